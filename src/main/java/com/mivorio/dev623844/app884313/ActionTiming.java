/*
 * Names the four points at which an interstitial helper may run its pending action, as int
 * constants numbered 0 to 3.
 */
package com.mivorio.dev623844.app884313;

/**
 * When an interstitial helper runs its pending action, as InterstitialHelperBase.getState()
 * returns it.
 */
public final class ActionTiming {
    public static final int BEFORE_AD = 0;
    public static final int WITHOUT_WAITING = 1;
    public static final int AFTER_CLOSE = 2;
    public static final int AFTER_CLOSE_OR_FAILURE = 3;
}
