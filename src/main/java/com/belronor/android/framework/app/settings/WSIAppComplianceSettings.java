/*
 * Reads the user's "do not sell" choice from the default shared preferences. A resource boolean
 * supplies the value while the user has not chosen.
 */
package com.belronor.android.framework.app.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import com.wciv.android.weather.R;

public class WSIAppComplianceSettings {
    private final Context mContext;

    public WSIAppComplianceSettings(Context context) {
        mContext = context;
    }

    /** The user's "do not sell my information" choice. */
    public boolean getDoNotSell() {
        // The preferences are read on every call, so a change shows at once; nothing is cached
        // here.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("do_not_sell", mContext.getResources().getBoolean(R.bool.do_not_sell_default));
    }
}
