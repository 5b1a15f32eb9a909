/*
 * Formats a mile distance in the unit the user chose.
 */
package com.belronor.wxlib.utils;

import android.content.res.Resources;

import com.belronor.wxlib.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.wciv.android.weather.R;

public class StringsHelper {
    private static final double KILOMETERS_PER_MILE = 1.609344;

    /** The distance in the user's unit, e.g. 2.0 miles gives "2 mi", or "3.2 km" in kilometres. */
    public static String applyDistanceUnitsForMilesValue(Resources resources, double miles,
                                                         WSIMapMeasurementUnitsSettings settings) {
        // The km branch converts before formatting: 2.25 miles gives 3.621024 as the distance_km
        // argument. The mi branch passes the miles unchanged.
        return settings.isDistanceKilometers()
                ? resources.getString(R.string.distance_km, miles * KILOMETERS_PER_MILE)
                : resources.getString(R.string.distance_mi, miles);
    }
}
