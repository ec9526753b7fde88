// Stand-in for Fabric Answers (com.crashlytics.android.answers.Answers): analytics events.
// Not served; each event is written to the device log, nothing is sent over the network.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static Answers instance;

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }

    public void logShare(ShareEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logInvite(InviteEvent event) {
        log(event);
    }

    private void log(AnswersEvent event) {
        Log.i(TAG, String.valueOf(event));
    }
}
