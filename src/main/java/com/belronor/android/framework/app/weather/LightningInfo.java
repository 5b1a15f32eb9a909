/*
 * Holds one strike's fixed values and sorts strikes by distance. The id breaks ties between
 * strikes at equal distances, so different strikes compare as equal only if their ids also match.
 */
package com.belronor.android.framework.app.weather;

import java.util.Date;

/**
 * A lightning strike near a location. Strikes are ordered nearest first, then by id.
 */
public class LightningInfo implements Comparable<LightningInfo> {
    private final long mUniqueId;
    private final double mDistanceMiles;
    private final Date mValidDateUtc;
    private final double mLatitude;
    private final double mLongitude;

    public LightningInfo(long uniqueId, double distanceMiles, Date validDateUtc, double latitude, double longitude) {
        mUniqueId = uniqueId;
        mDistanceMiles = distanceMiles;
        mValidDateUtc = validDateUtc;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public long getUniqueId() {
        return mUniqueId;
    }

    public double getDistanceMiles() {
        return mDistanceMiles;
    }

    public Date getValidDateUtc() {
        return mValidDateUtc;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public int compareTo(LightningInfo other) {
        // Double.compare orders -0.0 before 0.0 and NaN after every number, so the ordering is
        // total even for odd distances.
        int result = Double.compare(mDistanceMiles, other.mDistanceMiles);
        // Example: strikes at 3 and 9 miles give a negative result; two strikes at 3 miles with
        // ids 2 and 5 also give a negative result.
        return result != 0 ? result : Long.compare(mUniqueId, other.mUniqueId);
    }
}
