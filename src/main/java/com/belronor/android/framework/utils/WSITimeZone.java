/*
 * Wraps the java.util TimeZone of a forecast's location.
 */
package com.belronor.android.framework.utils;

import java.util.TimeZone;

/** The time zone of a forecast's location. */
public class WSITimeZone {
    private final TimeZone mTimeZone;

    public WSITimeZone(TimeZone timeZone) {
        mTimeZone = timeZone;
    }

    public TimeZone getTimeZone() {
        return mTimeZone;
    }
}
