// Stand-in for Fabric Answers' login event (com.crashlytics.android.answers.LoginEvent), as
// LoginActivity calls it: putMethod(method), putCustomAttribute(key, value) and putSuccess(success).
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent {

    public LoginEvent() {
        super("login");
    }

    /** Login method (the platform). */
    public LoginEvent putMethod(String method) {
        put("method", method);
        return this;
    }

    /** Custom attribute. */
    public LoginEvent putCustomAttribute(String key, String value) {
        put(key, value);
        return this;
    }

    /** Whether the login succeeded. */
    public LoginEvent putSuccess(boolean success) {
        put("success", success);
        return this;
    }
}
