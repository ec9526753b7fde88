// Stand-in for Fabric Answers' login event under its obfuscated name com.crashlytics.android.a.as, as
// LoginActivity calls it: a(method), a(key, value) and a(success).
package com.crashlytics.android.a;

import com.crashlytics.android.answers.AnswersEvent;

public class as extends AnswersEvent {

    public as() {
        super("login");
    }

    /** Login method (the platform). */
    public as a(String method) {
        put("method", method);
        return this;
    }

    /** Custom attribute. */
    public as a(String key, String value) {
        put(key, value);
        return this;
    }

    /** Whether the login succeeded. */
    public as a(boolean success) {
        put("success", success);
        return this;
    }
}
