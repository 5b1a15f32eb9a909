/*
 * Holds one day's forecast as immutable values, set once by the constructor. In the home screen
 * the date is midnight of that day in the location's time zone, and high and low are the input's
 * integers unchanged.
 */
package com.belronor.android.framework.app.weather;

import java.util.Date;

/** The forecast of one day: its date (the day's start), high, low and phrase. */
public class DailyForecast {
    private final Date mDate;
    private final int mHigh;
    private final int mLow;
    private final String mPhrase;

    public DailyForecast(Date date, int high, int low, String phrase) {
        mDate = date;
        mHigh = high;
        mLow = low;
        mPhrase = phrase;
    }

    public Date getDate() {
        return mDate;
    }

    public int getHigh() {
        return mHigh;
    }

    public int getLow() {
        return mLow;
    }

    public String getPhrase() {
        return mPhrase;
    }
}
