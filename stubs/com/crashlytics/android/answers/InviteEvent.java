// Stand-in for Fabric Answers' invite event (com.crashlytics.android.answers.InviteEvent), as
// BindInviteCodeActivity calls it: putMethod(method) and putCustomAttribute(key, value).
package com.crashlytics.android.answers;

public class InviteEvent extends AnswersEvent {

    public InviteEvent() {
        super("invite");
    }

    /** Invite method. */
    public InviteEvent putMethod(String method) {
        put("method", method);
        return this;
    }

    /** Custom attribute. */
    public InviteEvent putCustomAttribute(String key, String value) {
        put(key, value);
        return this;
    }
}
