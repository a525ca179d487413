/*
 * Base activity that picks the theme from isDetailActivity before the window exists and leaves
 * layout, title and screen type to subclasses. setupActivity applies layout, then title. The
 * nested SettingMatcher and InterstitialGate turn an ad setting into a yes or no: the gate allows
 * an interstitial for every setting the matcher does not call none.
 */
package com.mivorio.dev623844.app884313;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It sets the theme before the window is made, and setupActivity()
 * sets the screen's layout and title.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether an ad setting names no interstitial at all.
     */
    public static class SettingMatcher {
        public boolean matches(Activity activity, String setting) {
            // Only the exact string none matches. Null or any other spelling does not, since
            // equals is called on the literal and the activity is not consulted.
            return "none".equals(setting);
        }
    }

    /**
     * Decides whether an interstitial may be shown for a setting; "none" means never.
     */
    public static class InterstitialGate {
        private final SettingMatcher matcher = new SettingMatcher();

        public boolean shouldShow(Activity activity, String setting) {
            // Any setting but none, including null, lets the interstitial show.
            return !matcher.matches(activity, setting);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    protected final void setupActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
    }

    protected abstract void setContentLayout();

    protected abstract String getActivityType();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    /**
     * The defaults below describe a root, non-detail screen with no interstitial; subclasses
     * override what differs.
     */
    protected boolean matchesNoneSetting() {
        return false;
    }

    protected boolean isRootActivity() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean shouldShowInterstitial() {
        return false;
    }

    public void refreshAds() {
    }

    public int getThemeResId() {
        // A screen that overrides isDetailActivity to return true gets the detail theme; all
        // others get AppTheme.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }
}
