/*
 * Tests InterstitialHelperBase.showThen under each ActionTiming mode, using a Helper whose timing
 * and readiness are fixed, and counts how often one shared action runs. Each test calls showThen,
 * then onAdClosed or onAdFailed, and checks that the action ran exactly once or not yet. The last
 * test sends playback states to the base class's static receiver through localBroadcastManager,
 * then checks the static awaitingAudioItem and pendingAudio fields.
 */
package com.mivorio.dev623844.app884313;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /**
     * A helper whose timing mode and readiness the test sets.
     */
    private static final class Helper extends InterstitialHelperBase {
        /**
         * Returned by getState, so it selects the timing mode; ready answers every readiness check
         * alike.
         */
        final int state;
        final boolean ready;

        Helper(int state, boolean ready) {
            this.state = state;
            this.ready = ready;
        }

        @Override
        protected boolean isReadyToShow() {
            return ready;
        }

        @Override
        protected boolean isAvailable() {
            return ready;
        }

        @Override
        protected void reloadAd() {
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isLoaded() {
            return ready;
        }

        @Override
        protected boolean canShowFrom(Activity callingActivity) {
            return ready;
        }
    }

    /**
     * JUnit builds a new test instance for each method, so every test starts with zero runs.
     */
    private int runs;
    private final Runnable action = () -> runs++;

    @Test
    public void beforeTheAdTheActionRunsOnceAtOnce() {
        Helper helper = new Helper(ActionTiming.BEFORE_AD, true);
        assertTrue(helper.showThen(action));
        assertEquals(1, runs);
        helper.onAdClosed();
        assertEquals(1, runs);
    }

    @Test
    public void withoutWaitingTheActionRunsOnceWhileTheAdShows() {
        Helper helper = new Helper(ActionTiming.WITHOUT_WAITING, true);
        assertTrue(helper.showThen(action));
        assertEquals(1, runs);
        helper.onAdClosed();
        helper.onAdFailed();
        assertEquals(1, runs);
    }

    @Test
    public void anAdThatIsNotReadyLetsTheActionRunAtOnce() {
        // With the ad not ready, showThen returns false yet still runs the action, so a caller
        // never loses it.
        Helper helper = new Helper(ActionTiming.AFTER_CLOSE, false);
        assertFalse(helper.showThen(action));
        assertEquals(1, runs);
    }

    @Test
    public void afterCloseTheActionWaitsForTheCloseAndNotAFailure() {
        Helper helper = new Helper(ActionTiming.AFTER_CLOSE, true);
        assertTrue(helper.showThen(action));
        // In AFTER_CLOSE a failure alone releases nothing; only the close does, and a second close
        // does not run the action again.
        helper.onAdFailed();
        assertEquals(0, runs);
        helper.onAdClosed();
        helper.onAdClosed();
        assertEquals(1, runs);
    }

    @Test
    public void afterCloseOrFailureAFailureRunsTheActionOnce() {
        Helper helper = new Helper(ActionTiming.AFTER_CLOSE_OR_FAILURE, true);
        assertTrue(helper.showThen(action));
        assertEquals(0, runs);
        // In this mode the first of failure or close runs the action, and the later close is
        // ignored.
        helper.onAdFailed();
        helper.onAdClosed();
        assertEquals(1, runs);
    }

    /**
     * The receiver's action and both extra names are hidden as "", so one extra holds the state
     * and no item can ride beside it: the Paused branch keeps what that extra holds (no item).
     */
    @Test
    public void theReceiverTakesOnlyTheFirstPausedStateWhileOneIsAwaited() {
        Navigator.getHelper(RuntimeEnvironment.getApplication());
        // Sets the static flag directly so the receiver treats the next Paused state as the
        // awaited one.
        InterstitialHelperBase.awaitingAudioItem = true;

        // Playing leaves the wait open; only Paused ends it.
        broadcast(PlaybackStates.PlaybackState.Playing);
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        broadcast(PlaybackStates.PlaybackState.Paused);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        assertNull(InterstitialHelperBase.pendingAudio);

        // Once the wait is over, a further Paused broadcast must not overwrite pendingAudio, which
        // the same instance check proves.
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pendingAudio = kept;
        broadcast(PlaybackStates.PlaybackState.Paused);
        assertSame(kept, InterstitialHelperBase.pendingAudio);
    }

    private static void broadcast(PlaybackStates.PlaybackState state) {
        // The state travels as its enum name string.
        InterstitialHelperBase.localBroadcastManager.sendBroadcast(new Intent("").putExtra("", state.name()));
        // LocalBroadcastManager delivers on the main looper, so idling it runs the receiver before
        // the assertions read the static fields.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
