package com.mivorio.dev623844.app884313;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Base for interstitial helpers. It holds one pending action and runs it before the ad, without
 * waiting, or after the ad closes or fails, depending on getState().
 */
public abstract class InterstitialHelperBase {

    static Context appContext;

    static LocalBroadcastManager localBroadcastManager;

    static AudioServiceReceiver audioReceiver;

    /**
     * While awaitingAudioItem is true, the receiver stores the next paused item in pendingAudio
     * and then clears the flag, so only one item is captured.
     */
    static boolean awaitingAudioItem;
    static AudioItem pendingAudio;

    /**
     * Action to run once the ad flow allows it
     */
    private Runnable pendingAction;

    /**
     * Safe to call repeatedly: it does nothing once audioReceiver is null. A receiver that was
     * never registered is only logged.
     */
    static void unregisterAudioReceiver() {
        if (audioReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException iae) {
                Log.e(InterstitialHelperBase.class.getSimpleName(), "IllegalArgumentException calling unRegisterReceiver: " + iae.getMessage());
                iae.printStackTrace();
            }
            audioReceiver = null;
        }
    }

    /**
     * Runs pending action if non-null, then clears it
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            // Cleared after running so later close or failure callbacks don't repeat the action.
            pendingAction = null;
        }
    }

    protected abstract boolean isReadyToShow();

    protected abstract boolean isAvailable();

    protected abstract void reloadAd();

    /**
     * Returns the current action timing mode, one of the ActionTiming constants
     */
    protected abstract int getState();

    protected void onDismissed() {
    }

    /**
     * Runs the pending action if the mode waits for the ad to close
     */
    protected final void onAdClosed() {

        if (this.getState() == ActionTiming.AFTER_CLOSE ||
                this.getState() == ActionTiming.AFTER_CLOSE_OR_FAILURE) {
            runPendingAction();
        }

        AdBanner.onInterstitialDone();
    }

    /**
     * Runs the pending action if the mode also allows it after a failure
     */
    protected final void onAdFailed() {

        if (this.getState() == ActionTiming.AFTER_CLOSE_OR_FAILURE) {
            runPendingAction();
        }

        AdBanner.onInterstitialDone();
    }

    protected abstract boolean isLoaded();

    /**
     * Stores the action and returns whether the ad is ready to show.
     * The action runs right away if the ad is not ready or the mode does not wait for the ad.
     */
    public final boolean showThen(Runnable action) {

        // Replaces any earlier action that has not run yet.
        pendingAction = action;

        // In BEFORE_AD mode the action runs here, so the check below finds it already cleared and
        // does not run it again.
        if (this.getState() == ActionTiming.BEFORE_AD) {
            runPendingAction();
            AdBanner.onInterstitialDone();
        }

        boolean isReadyToShow = this.isReadyToShow();
        // When the ad is not ready, or the mode doesn't wait, the action runs now. The return
        // value tells the caller whether to show the ad.
        if (!isReadyToShow ||
                this.getState() == ActionTiming.WITHOUT_WAITING) {
            runPendingAction();
            AdBanner.onInterstitialDone();
        }
        return isReadyToShow;
    }

    protected abstract boolean canShowFrom(Activity callingActivity);

    /*
     * Receives playback state broadcasts and keeps the paused audio item when one is awaited.
     */
    @SuppressWarnings("WeakerAccess")
    public static class AudioServiceReceiver
            extends BroadcastReceiver {

        /**
         * Method called when a BroadcastReceiver receives an Intent broadcast.
         *
         * @param context The Context in which the receiver is running.
         * @param intent  The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents are ignored.
            if (intent == null) {
                return;
            }

            if ("".equals(intent.getAction())) {

                PlaybackStates.PlaybackState state = PlaybackStates.PlaybackState.valueOf(intent.getStringExtra(""));
                switch (state) {

                    case Paused:
                        if (awaitingAudioItem) {
                            pendingAudio = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;
                    default:
                }
            }
        }
    }

    boolean isEnabled = true;
}
