// Stand-in for Fabric Answers' share event (com.crashlytics.android.answers.ShareEvent), as
// ShareActivity calls it: putMethod(method) and putCustomAttribute(key, value).
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent {

    public ShareEvent() {
        super("share");
    }

    /** Share method (the platform). */
    public ShareEvent putMethod(String method) {
        put("method", method);
        return this;
    }

    /** Custom attribute. */
    public ShareEvent putCustomAttribute(String key, String value) {
        put(key, value);
        return this;
    }
}
