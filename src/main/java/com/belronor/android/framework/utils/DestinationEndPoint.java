/*
 * Names the app's pages; the home screen uses DAILY's name as the daily card's id.
 */
package com.belronor.android.framework.utils;

/** The pages that the app opens. */
public enum DestinationEndPoint {
    DAILY, LIGHTNING, PRECIPITATION
}
