// Stand-in for Fabric Answers' login event (com.crashlytics.android.answers.LoginEvent), with the methods
// LoginActivity calls.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent {

    public LoginEvent() {
        super("login");
    }

    public LoginEvent putMethod(String method) {
        put("method", method);
        return this;
    }

    public LoginEvent putCustomAttribute(String key, String value) {
        put(key, value);
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        put("success", success);
        return this;
    }
}
