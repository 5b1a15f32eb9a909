/*
 * Gives location headlines their destination from a shared HeadlinePreparedLocationInfo, with the
 * titles and times passed to the base class. A helper formats a mileage with the app's distance
 * string for subclasses to build texts with.
 */
package com.belronor.android.framework.app.headlines.location;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.AbstractHeadlineItemImpl;
import com.belronor.android.framework.app.headlines.HeadlinePreparedLocationInfo;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.wciv.android.weather.R;

/**
 * Base of headlines about one of the user's locations (index, location), already named in their
 * titles, that open the prepared destination.
 */
public abstract class HeadlineItemLocationImpl extends AbstractHeadlineItemImpl {
    private final HeadlinePreparedLocationInfo mPreparedInfo;

    protected HeadlineItemLocationImpl(HeadlinePreparedLocationInfo preparedInfo, String id, String title,
                                       String shortTitle, long time, long expirationTime, int index,
                                       WSILocation location) {
        super(id, title, shortTitle, time, expirationTime);
        mPreparedInfo = preparedInfo;
    }

    /** The distance in miles, e.g. 2.25 gives "2.3 miles". */
    public static String getDistanceMilesString(double miles, WSIApp wsiApp) {
        // The mileage is the format argument of the string resource, so the resource decides
        // rounding and units wording.
        return wsiApp.getString(R.string.distance_miles, miles);
    }

    @Override
    protected DestinationEndPoint getDestination() {
        // AbstractHeadlineItemImpl.doPerformInteraction(Bundle, ...) navigates here.
        return mPreparedInfo.destination;
    }
}
