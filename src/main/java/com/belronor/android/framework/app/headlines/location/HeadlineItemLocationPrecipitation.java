/*
 * Wraps one precipitation push report as a location headline item. The long title comes only from
 * the prepared title key and the location. The short title and the description are both the
 * report's message for that location, and the icon name comes from the report. The lifetime starts
 * at the report's received time and ends expirationTimeMillis later. Interaction forwards the
 * report's coordinates and marks the item viewed, and notifications follow either of two
 * precipitation push settings.
 */
package com.belronor.android.framework.app.headlines.location;

import android.content.Context;
import android.os.Bundle;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.AbstractHeadlineItemImpl;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinePreparedLocationInfo;
import com.belronor.android.framework.app.notification.PrecipitationAbstractPushInfo;
import com.belronor.android.framework.app.notification.PushNotificationType;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;

public class HeadlineItemLocationPrecipitation extends HeadlineItemLocationImpl {

    /**
     * Source report, used for coordinates, the icon name and tie-breaking in doCompareTo.
     */
    private final PrecipitationAbstractPushInfo mPrecipitationInfo;
    private final WSIApp mWsiApp;

    public HeadlineItemLocationPrecipitation(Context context,
                                             HeadlinePreparedLocationInfo headInfo,
                                             PrecipitationAbstractPushInfo precipitationInfo,
                                             WSIApp wsiApp, int index,
                                             WSILocation wsiLocation) {
        // The id is used exactly as the report returns it. For example, a report received at
        // 2,000,000 ms with a 1,800,000 ms expiration gives an end time of 3,800,000 ms.
        super(headInfo,
                precipitationInfo.getUniqueId(),
                AbstractHeadlineItemImpl.getLocalizedTitleForLocation(context, headInfo.localizedTitleKey, wsiLocation),
                precipitationInfo.getMessage(context, wsiLocation), 
                precipitationInfo.getReceivedTime(),
                precipitationInfo.getReceivedTime() + headInfo.expirationTimeMillis,
                index, wsiLocation);
        
        // getMessage is called a second time here, so the description and the short title come
        // from two separate calls with the same context and location.
        setDescription(precipitationInfo.getMessage(context, wsiLocation));
        mWsiApp = wsiApp;
        mPrecipitationInfo = precipitationInfo;
        
        // mIconName is an inherited field; here it takes the report's weather icon name.
        mIconName = precipitationInfo.getWxIconName();
    }


    /**
     * Does nothing without a host context. When a report is present, its latitude and longitude go
     * into the bundle. The item is marked viewed before the bundle overload runs.
     */
    @Override
    protected void doPerformInteraction(HeadlineItem.HeadlinesContext headlinesContext, Navigator.NavigationAction fromAction, boolean x) {
        if (headlinesContext != null) {
            
            Bundle bundleParams = new Bundle(2);
            if (mPrecipitationInfo != null) {
                bundleParams.putDouble("headline_item_latidue", mPrecipitationInfo.getLatitude());
                bundleParams.putDouble("headline_item_longitude", mPrecipitationInfo.getLongitude());
            }

            mWsiApp.getHeadlinesManager().markHeadlineViewed(this);
            doPerformInteraction(bundleParams, headlinesContext);
        }
    }

    /**
     * True only when a report is present and at least one of the two precipitation push types is
     * enabled.
     */
    @Override
    public boolean isNotificationRequired(WSIApp appContext) {
        return mPrecipitationInfo != null && isNotificationEnabled(appContext);
    }

    @Override
    public boolean isImportant(WSIApp appContext) {
        return mPrecipitationInfo != null;
    }

    /**
     * Either switch is enough: with start/stop off and the alert type on, the result is still
     * true.
     */
    @Override
    public boolean isNotificationEnabled(WSIApp appContext) {
        WSIAppNotificationSettings notificationSettings = appContext.getSettingsManager().getSettings(
                WSIAppNotificationSettings.class);
        boolean isStartEnabled = notificationSettings.getPushAlerstSettings().isPushAlertsTypeEnabled(PushNotificationType.PRECIPITATION_ALERT);
        boolean isStopEnabled = notificationSettings.getPushAlerstSettings().isPushAlertsTypeEnabled(PushNotificationType.PRECIPITATION_START_STOP);
        return isStartEnabled || isStopEnabled;
    }

    /**
     * The base order decides first. Precipitation info order is used only to break a tie between
     * two precipitation items, and any other tie returns 0.
     */
    @Override
    protected int doCompareTo(HeadlineItem other) {
        final int superCompareResult = super.doCompareTo(other);

        if (superCompareResult == 0) {
            if (other instanceof HeadlineItemLocationPrecipitation) {
                final PrecipitationAbstractPushInfo otherPrecipitationInfo =
                        ((HeadlineItemLocationPrecipitation)other).mPrecipitationInfo;

                if (mPrecipitationInfo != null && otherPrecipitationInfo != null) {
                    return mPrecipitationInfo.compareTo(otherPrecipitationInfo);
                }
            }
        }
        return superCompareResult;
    }

    /**
     * Fixed type code for precipitation items; lightning items return 1.
     */
    @Override
    public int getHeadlineDataType() {
        return 2;
    }
}
