/*
 * Inflates one row of the daily card and keeps its text views. update() fills them from a
 * forecast: a weekday name in the forecast's time zone, high and low through a temperature string,
 * and a phrase.
 */
package com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.utils.WSITimeZone;
import com.wciv.android.weather.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One day's row of the daily card: day, high, low and phrase.
 */
public class DailyRowItem {
    private final View mLayoutContainer;
    private final View mRowContainer;
    private final TextView mDay;
    private final TextView mHigh;
    private final TextView mLow;
    private final TextView mPhrase;

    public DailyRowItem(LayoutInflater inflater, ViewGroup parent, DailyTable dailyTable) {
        // Inflated without attaching, so the caller must add getLayoutContainer() to a parent
        // itself.
        mLayoutContainer = inflater.inflate(R.layout.daily_row_item, parent, false);
        mRowContainer = mLayoutContainer.findViewById(R.id.daily_row);
        mDay = mLayoutContainer.findViewById(R.id.daily_day);
        mHigh = mLayoutContainer.findViewById(R.id.daily_high);
        mLow = mLayoutContainer.findViewById(R.id.daily_low);
        mPhrase = mLayoutContainer.findViewById(R.id.daily_phrase);
    }

    /** Shows the forecast, its day named in the time zone. */
    public void update(DailyForecast forecast, WSITimeZone timeZone) {
        // A new formatter each call, since SimpleDateFormat keeps state and is not thread-safe;
        // "EEEE" gives the full weekday name in the device's locale.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        // Names the day in the forecast's zone, so a date near midnight shows the weekday of that
        // place, not of the device's zone.
        dayFormat.setTimeZone(timeZone.getTimeZone());
        mDay.setText(dayFormat.format(forecast.getDate()));
        // The value is the format argument of the temperature string, so the resource sets the
        // unit sign and rounding.
        mHigh.setText(mHigh.getResources().getString(R.string.temperature, forecast.getHigh()));
        mLow.setText(mLow.getResources().getString(R.string.temperature, forecast.getLow()));
        mPhrase.setText(forecast.getPhrase());
    }

    public View getLayoutContainer() {
        return mLayoutContainer;
    }

    public View getRowContainer() {
        return mRowContainer;
    }
}
