// Stand-in for Fabric Answers' share event (com.crashlytics.android.answers.ShareEvent), with the methods
// ShareActivity calls.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent {

    public ShareEvent() {
        super("share");
    }

    public ShareEvent putMethod(String method) {
        put("method", method);
        return this;
    }

    public ShareEvent putCustomAttribute(String key, String value) {
        put(key, value);
        return this;
    }
}
