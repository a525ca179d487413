/*
 * Reads the app's id from the integer resource app_id.
 */
package com.mivorio.dev623844.app884313;

import android.content.Context;

public final class AppConfig {
    static int getAppId(Context context) {
        return context.getResources().getInteger(R.integer.app_id);
    }
}
