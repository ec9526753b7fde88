package com.pridatra.catchtoy.callback;

/**
 * Result of a server call. The observers report failures through onFailure; callers override
 * onFailure or onError, so each passes on to the other unless overridden (the guard stops the
 * loop when neither is).
 */
public abstract class ResponseCallback {
    private boolean passing;

    public abstract void onSuccess(int code, String message, String data);

    public void onFailure(int code, String message) {
        if (passing) {
            return;
        }
        passing = true;
        try {
            onError(code, message);
        } finally {
            passing = false;
        }
    }

    public void onError(int code, String message) {
        if (passing) {
            return;
        }
        passing = true;
        try {
            onFailure(code, message);
        } finally {
            passing = false;
        }
    }
}
