package com.pridatra.catchtoy.callback;

/**
 * Same shape as ResponseCallback, so it goes straight into the AppApi methods.
 */
public abstract class RequestCallback extends ResponseCallback {
}
