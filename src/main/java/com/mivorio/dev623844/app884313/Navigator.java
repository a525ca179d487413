/*
 * Holds one app-wide interstitial helper in a static field and routes screen starts through it.
 * start hands the helper a Runnable that starts the Intent, so the helper decides when the screen
 * opens. getHelper fills the helper's shared static state on its first call.
 */
package com.mivorio.dev623844.app884313;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Starts screens through the app's interstitial helper, which it makes on first use.
 */
public final class Navigator {
    private static InterstitialHelperBase helper;

    static void start(final Activity activity, final Intent intent) {
        // The screen starts only from inside this Runnable, when showThen runs it.
        getHelper(activity).showThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    static InterstitialHelperBase getHelper(Context context) {
        // On the first call only, the shared fields of InterstitialHelperBase are filled from the
        // application context rather than the activity, so no activity sits in static state. They
        // are set before the helper is made.
        if (helper == null) {
            InterstitialHelperBase.appContext = context.getApplicationContext();
            InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
            helper = new InterstitialHelper();
        }
        return helper;
    }
}
