/*
 * Process-wide flag that marks whether the ad list was started; destroy clears it exactly as
 * setIsStartedAdList(false) does.
 */
package com.brabelor.lib;

/**
 * State of one ad list session.
 */
public class BrabelorSession {
    private static boolean sIsStartedAdList = false;

    public static void setIsStartedAdList(boolean isStarted) {
        sIsStartedAdList = isStarted;
    }

    public static void destroy() {
        sIsStartedAdList = false;
    }
}
