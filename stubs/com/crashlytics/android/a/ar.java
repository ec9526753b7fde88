// Stand-in for Fabric Answers' share event under its obfuscated name com.crashlytics.android.a.ar, as
// ShareActivity calls it: a(method) and a(key, value).
package com.crashlytics.android.a;

import com.crashlytics.android.answers.AnswersEvent;

public class ar extends AnswersEvent {

    public ar() {
        super("share");
    }

    /** Share method (the platform). */
    public ar a(String method) {
        put("method", method);
        return this;
    }

    /** Custom attribute. */
    public ar a(String key, String value) {
        put(key, value);
        return this;
    }
}
