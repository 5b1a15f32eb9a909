/*
 * Immutable set of values shared by every location headline of one kind: keys for the localized
 * long and short titles, a time in milliseconds and the destination that the headline opens.
 */
package com.belronor.android.framework.app.headlines;

import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * What a kind of location headline is made with: its title keys, lifetime and destination.
 */
public class HeadlinePreparedLocationInfo {
    public final String localizedTitleKey;
    public final String localizedShortTitleKey;
    public final long expirationTimeMillis;
    /**
     * HeadlineItemLocationImpl.getDestination returns this, so each headline built from this info
     * opens the same destination.
     */
    public final DestinationEndPoint destination;

    public HeadlinePreparedLocationInfo(String localizedTitleKey, String localizedShortTitleKey,
                                        long expirationTimeMillis, DestinationEndPoint destination) {
        this.localizedTitleKey = localizedTitleKey;
        this.localizedShortTitleKey = localizedShortTitleKey;
        this.expirationTimeMillis = expirationTimeMillis;
        this.destination = destination;
    }
}
