// Stand-in for Fabric Answers' invite event under its obfuscated name com.crashlytics.android.a.w, as
// BindInviteCodeActivity calls it: a(method) and a(key, value).
package com.crashlytics.android.a;

import com.crashlytics.android.answers.AnswersEvent;

public class w extends AnswersEvent {

    public w() {
        super("invite");
    }

    /** Invite method. */
    public w a(String method) {
        put("method", method);
        return this;
    }

    /** Custom attribute. */
    public w a(String key, String value) {
        put(key, value);
        return this;
    }
}
