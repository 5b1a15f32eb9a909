/*
 * Pairs a forecast with an int type that the caller chooses; both fields are final and public.
 */
package com.belronor.android.framework.app.weather;

/** A daily forecast as a list entry of the given type. */
public class DailyForecastDataHolder {
    public final int type;
    public final DailyForecast dailyForecast;

    public DailyForecastDataHolder(int type, DailyForecast dailyForecast) {
        this.type = type;
        this.dailyForecast = dailyForecast;
    }
}
