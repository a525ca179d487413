// Stand-in for the interstitial ad service, which can't be had here: it never has an ad loaded or
// ready, so InterstitialHelperBase.showThen runs each action at once.
package com.mivorio.dev623844.app884313;

import android.app.Activity;

public final class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isReadyToShow() {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected void reloadAd() {
    }

    @Override
    protected int getState() {
        return ActionTiming.AFTER_CLOSE_OR_FAILURE;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShowFrom(Activity callingActivity) {
        return false;
    }
}
