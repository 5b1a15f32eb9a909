/*
 * Bundles a location's time zone with its forecasts keyed by day number. The map is kept as
 * passed, so its sort order and contents are the caller's.
 */
package com.belronor.android.framework.app.weather;

import com.belronor.android.framework.utils.WSITimeZone;

import java.util.SortedMap;

/** The weather of a location: its time zone and daily forecasts by day number from 1. */
public class WeatherInfo {
    private final WSITimeZone mWSITimeZone;
    private final SortedMap<Integer, DailyForecast> mDailyForecasts;

    public WeatherInfo(WSITimeZone timeZone, SortedMap<Integer, DailyForecast> dailyForecasts) {
        mWSITimeZone = timeZone;
        // The home screen fills keys 1, 2, 3 and so on, one per input day, and a missing daily
        // list gives an empty map.
        mDailyForecasts = dailyForecasts;
    }

    public WSITimeZone getWSITimeZone() {
        return mWSITimeZone;
    }

    public SortedMap<Integer, DailyForecast> getDailyForecasts() {
        return mDailyForecasts;
    }
}
