// Stand-in for the banner ad service, which can't be had here: it puts no ad up.
package com.mivorio.dev623844.app884313;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    public static void show(Activity activity, LinearLayout adLayout) {
    }

    public static void setup(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }

    public static void onInterstitialDone() {
    }
}
