// Stand-in for Fabric Answers' invite event (com.crashlytics.android.answers.InviteEvent), with the methods
// BindInviteCodeActivity calls.
package com.crashlytics.android.answers;

public class InviteEvent extends AnswersEvent {

    public InviteEvent() {
        super("invite");
    }

    public InviteEvent putMethod(String method) {
        put("method", method);
        return this;
    }

    public InviteEvent putCustomAttribute(String key, String value) {
        put(key, value);
        return this;
    }
}
