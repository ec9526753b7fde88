/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message). The served SDK 6.0.1 does not
 * load under Robolectric (its classes fail the JVM's bytecode check and need Umeng's common SDK),
 * so this keeps the device's aliases itself: add, delete and set work on a map kept per alias
 * type, and each answers the callback. No push service is reached: a message arrives when the caller
 * hands it to the registered handler (getMessageHandler), as the push service would.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {

    private static PushAgent instance;

    private final Map<String, Set<String>> aliases = new HashMap<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Adds the alias to those of its type. */
    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean ok = alias != null && aliasType != null;
        if (ok) {
            aliasesOf(aliasType).add(alias);
        }
        answer(callBack, ok);
    }

    /** Removes the alias from those of its type; false if it was not there. */
    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        answer(callBack, aliasType != null && aliasesOf(aliasType).remove(alias));
    }

    /** Makes the alias the only one of its type. */
    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean ok = alias != null && aliasType != null;
        if (ok) {
            aliasesOf(aliasType).clear();
            aliasesOf(aliasType).add(alias);
        }
        answer(callBack, ok);
    }

    /** The handler the push service hands messages to. */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    private synchronized Set<String> aliasesOf(String aliasType) {
        Set<String> set = aliases.get(aliasType);
        if (set == null) {
            set = new LinkedHashSet<>();
            aliases.put(aliasType, set);
        }
        return set;
    }

    private static void answer(UTrack.ICallBack callBack, boolean ok) {
        if (callBack != null) {
            callBack.onMessage(ok, ok ? "success" : "fail");
        }
    }
}
