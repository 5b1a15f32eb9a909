/*
 * Reads the default video ad tag URL from the default shared preferences. A string resource is the
 * fallback when the key is unset, and the result is wrapped in a StringURL.
 */
package com.belronor.android.framework.app.settings.advertising;

import android.content.Context;
import android.preference.PreferenceManager;

import com.belronor.wxlib.utils.StringURL;
import com.wciv.android.weather.R;

public class WSIAppAdvertisingSettings {
    private final Context mContext;

    public WSIAppAdvertisingSettings(Context context) {
        mContext = context;
    }

    /** The ad tag of videos that name none. */
    public StringURL getVideoAdsURL() {
        // Read on every call, so an edited preference takes effect on the next video without
        // restarting.
        return new StringURL(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("video_ads_url", mContext.getString(R.string.video_ads_url_default)));
    }
}
