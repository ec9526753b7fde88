package com.pridatra.catchtoy.helper;

import android.content.Context;
import android.os.PowerManager;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.util.Logger;

/**
 * 设备唤醒管理 获取锁和解锁
 * Holds one partial wake lock that keeps the CPU running while the screen may be off.
 */
public class WakeLockHelper {
    private static final String TAG = WakeLockHelper.class.getSimpleName();
    private static WakeLockHelper instance;
    private PowerManager.WakeLock wakeLock = null;

    private WakeLockHelper(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock((PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "come_in_lv_home");
    }

    /**
     * Created lazily under the class lock, using the application context.
     */
    public static WakeLockHelper getInstance() {
        synchronized (WakeLockHelper.class) {
            if (instance == null) {
                instance = new WakeLockHelper(AppContext.getInstance());
            }
            return instance;
        }
    }

    public void acquireWakeLock() {
        if (wakeLock != null) {
            // No timeout, so the lock stays held until releaseWakeLock().
            wakeLock.acquire();
            Logger.info(TAG, "Acquire wakelock");
        }
    }

    public void releaseWakeLock() {
        // The lock is kept for the next acquire; releasing one that is not held does nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Logger.info(TAG, "Release wakelock");
        }
    }
}
