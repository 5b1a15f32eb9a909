/*
 * Holds what is common to a received precipitation push: its unique id, its time of receipt, an
 * icon name and its coordinates. Subclasses supply the text for a given location. Ordering is by
 * receipt time, and equal times fall back to the id so distinct pushes never compare equal.
 */
package com.belronor.android.framework.app.notification;

import android.content.Context;

import com.belronor.android.framework.app.settings.location.WSILocation;

/**
 * A received precipitation push. Each kind of push gives its own message. Pushes are ordered by
 * received time, then id.
 */
public abstract class PrecipitationAbstractPushInfo implements Comparable<PrecipitationAbstractPushInfo> {
    private final String mUniqueId;
    private final long mReceivedTime;
    private final String mWxIconName;
    private final double mLatitude;
    private final double mLongitude;

    protected PrecipitationAbstractPushInfo(String uniqueId, long receivedTime, String wxIconName,
                                            double latitude, double longitude) {
        mUniqueId = uniqueId;
        mReceivedTime = receivedTime;
        mWxIconName = wxIconName;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public abstract String getMessage(Context context, WSILocation location);

    public String getUniqueId() {
        return mUniqueId;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }

    public String getWxIconName() {
        return mWxIconName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public int compareTo(PrecipitationAbstractPushInfo other) {
        int result = Long.compare(mReceivedTime, other.mReceivedTime);
        // With equal times the id decides: two pushes received at 1000, with ids "a" and "b", put
        // "a" first. Only the same time and the same id give 0, so a sorted set keeps both pushes
        // in the other cases. A null id throws here when the times tie.
        return result != 0 ? result : mUniqueId.compareTo(other.mUniqueId);
    }
}
