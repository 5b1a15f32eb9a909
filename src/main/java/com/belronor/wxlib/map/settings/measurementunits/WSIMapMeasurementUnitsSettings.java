/*
 * Reads the user's distance unit from the app's default shared preferences.
 */
package com.belronor.wxlib.map.settings.measurementunits;

import android.content.Context;
import android.preference.PreferenceManager;

import com.wciv.android.weather.R;

public class WSIMapMeasurementUnitsSettings {
    private final Context mContext;

    public WSIMapMeasurementUnitsSettings(Context context) {
        mContext = context;
    }

    /** True when the user shows distances in kilometres ("km"), false for miles ("mi"). */
    public boolean isDistanceKilometers() {
        // The preference is read on every call, so a change takes effect at once; any stored value
        // other than "km" counts as miles.
        return "km".equals(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("distance_units", mContext.getString(R.string.distance_units_default)));
    }
}
