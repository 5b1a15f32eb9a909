/*
 * Wraps one lightning strike report as a location headline item. The constructor turns the
 * strike's distance into a long title and a unit-aware short title. It sets the item's lifetime
 * from the report's valid time plus the prepared info's expiration. On interaction the item
 * forwards the strike's coordinates and marks itself viewed. Ordering uses the stored
 * LightningInfo, and notification checks read the LIGHTNING push setting.
 */
package com.belronor.android.framework.app.headlines.location;

import android.content.Context;
import android.os.Bundle;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.AbstractHeadlineItemImpl;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinePreparedLocationInfo;
import com.belronor.android.framework.app.notification.PushNotificationType;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.weather.LightningInfo;
import com.belronor.wxlib.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.wxlib.utils.StringsHelper;

public class HeadlineItemLocationLightning extends HeadlineItemLocationImpl {

    /**
     * Source report, kept for the coordinates passed on interaction and for breaking ties in
     * doCompareTo.
     */
    private final LightningInfo mLightningInfo;
    private final WSIApp mWsiApp;

    public HeadlineItemLocationLightning(Context context, HeadlinePreparedLocationInfo headlinePreparedLocationInfo,
                                         LightningInfo lightningInfo, WSIApp wsiApp, int index, WSILocation wsiLocation) {
        // The id is the report's unique id as text. The long title is built from the miles string
        // and the short title from the miles value formatted with the map measurement-unit
        // settings. The start is the valid time in ms and the end adds expirationTimeMillis: a
        // valid time of 1,000,000 ms with an expiration of 3,600,000 ms gives an end of 4,600,000
        // ms.
        super(headlinePreparedLocationInfo,
                String.valueOf(lightningInfo.getUniqueId()),
                AbstractHeadlineItemImpl.getLocalizedTitle(context,
                        HeadlineItemLocationImpl.getDistanceMilesString(lightningInfo.getDistanceMiles(), wsiApp),
                        headlinePreparedLocationInfo.localizedTitleKey,
                        wsiLocation),
                AbstractHeadlineItemImpl.getLocalizedTitle(context,
                        StringsHelper.applyDistanceUnitsForMilesValue(
                                wsiApp.getResources(),
                                lightningInfo.getDistanceMiles(),
                                wsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class)),
                        headlinePreparedLocationInfo.localizedShortTitleKey,
                        wsiLocation),
                lightningInfo.getValidDateUtc().getTime(),
                lightningInfo.getValidDateUtc().getTime() + headlinePreparedLocationInfo.expirationTimeMillis,
                index, wsiLocation);
        // The description repeats the long title, read back after super has stored it.
        setDescription(getTitle());
        mWsiApp = wsiApp;
        mLightningInfo = lightningInfo;
    }


    /**
     * Does nothing without a host context. The item is marked viewed in the headlines manager
     * before the bundle overload is called.
     */
    @Override
    protected void doPerformInteraction(HeadlineItem.HeadlinesContext headlinesContext, Navigator.NavigationAction fromAction, boolean x) {
        if (headlinesContext != null) {

            // Capacity 2 matches the two coordinate entries.
            Bundle bundleParams = new Bundle(2);
            if (mLightningInfo != null) {
                bundleParams.putDouble("headline_item_latidue", mLightningInfo.getLatitude());
                bundleParams.putDouble("headline_item_longitude", mLightningInfo.getLongitude());
            }

            mWsiApp.getHeadlinesManager().markHeadlineViewed(this);
            doPerformInteraction(bundleParams, headlinesContext);
        }
    }

    /**
     * True only when a report is present and lightning push alerts are switched on in the
     * notification settings.
     */
    @Override
    public boolean isNotificationRequired(WSIApp appContext) {
        return mLightningInfo != null && isNotificationEnabled(appContext);
    }

    @Override
    public boolean isImportant(WSIApp appContext) {
        return mLightningInfo != null;
    }

    /**
     * Reads the per-type push alert switch. Only the LIGHTNING type counts here, whereas
     * precipitation items accept either of two types.
     */
    @Override
    public boolean isNotificationEnabled(WSIApp appContext) {
        WSIAppNotificationSettings notificationSettings =
                appContext.getSettingsManager().getSettings(WSIAppNotificationSettings.class);

        return notificationSettings.getPushAlerstSettings().isPushAlertsTypeEnabled(PushNotificationType.LIGHTNING);
    }

    /**
     * Orders by the base comparison first. Only a tie between two lightning items falls through to
     * LightningInfo's own order, so a tie with any other item type stays 0.
     */
    @Override
    protected int doCompareTo(HeadlineItem other) {
        int superCompareResult = super.doCompareTo(other);

        if (superCompareResult == 0) {
            // Compare lightning info objects.
            if (other instanceof HeadlineItemLocationLightning) {
                LightningInfo otherLightningInfo = ((HeadlineItemLocationLightning) other).mLightningInfo;

                if (mLightningInfo != null && otherLightningInfo != null) {
                    return mLightningInfo.compareTo(otherLightningInfo);
                }
            }
        }
        return superCompareResult;
    }

    /**
     * Fixed type code for lightning items; precipitation items return 2.
     */
    @Override
    public int getHeadlineDataType() {
        return 1;
    }
}
