// Stand-in for Fabric Answers under its obfuscated name com.crashlytics.android.a.b, as LoginActivity,
// ShareActivity and BindInviteCodeActivity call it: c() is the instance, a(event) logs the event.
// Not served; events only go to the device log.
package com.crashlytics.android.a;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.AnswersEvent;

public class b extends Answers {
    private static b instance;

    public static synchronized b c() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public void a(AnswersEvent event) {
        log(event);
    }
}
