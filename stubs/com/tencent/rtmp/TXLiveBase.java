// Stand-in for the Tencent live player SDK (com.tencent.rtmp), which is not served: SDK-wide log
// settings, kept and not used.
package com.tencent.rtmp;

public class TXLiveBase {
    private static boolean consoleEnabled;
    private static int logLevel;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
