/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler (com.umeng.message): the handler an app registers
 * with PushAgent.setMessageHandler. The push service hands it each message that is to show as a
 * notification; an app that overrides dealWithNotificationMessage posts its own notification.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** A message to show as a notification. The stand-in has no notification of its own to post. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
