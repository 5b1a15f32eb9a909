/*
 * Runs Robolectric tests against the real app object for lightning and precipitation headlines and
 * for the headlines manager. Helpers build items with fixed lifetimes, and set() writes the
 * preferences the items read. The tests check titles, expirations, notification switches,
 * ordering, expiry and notification clean-up. Preferences are written with commit(), so each
 * assertion that follows sees the change.
 */
package com.belronor.android.framework.app.headlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.location.HeadlineItemLocationLightning;
import com.belronor.android.framework.app.headlines.location.HeadlineItemLocationPrecipitation;
import com.belronor.android.framework.app.notification.PrecipitationAbstractPushInfo;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.weather.LightningInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadlinesTest {
    /**
     * Fixed once per class load, so all items in a test share one time base.
     */
    private static final long NOW = System.currentTimeMillis();
    private final WSIApp app = (WSIApp) RuntimeEnvironment.getApplication();
    private final WSILocation location = new WSILocation("Charleston");
    /**
     * Lightning headlines live 600000 ms, ten minutes, in these tests.
     */
    private final HeadlinePreparedLocationInfo lightningInfo = new HeadlinePreparedLocationInfo(
            "headline_lightning_title", "headline_lightning_short_title", 600_000, DestinationEndPoint.LIGHTNING);
    /**
     * Precipitation headlines live 3000 ms and have no short-title key.
     */
    private final HeadlinePreparedLocationInfo precipitationInfo = new HeadlinePreparedLocationInfo(
            "headline_precipitation_title", null, 3_000, DestinationEndPoint.PRECIPITATION);

    private HeadlineItemLocationLightning lightning(long id, double miles, long time) {
        // The latitude 1 and longitude 2 only fill the constructor; the assertions do not depend
        // on them.
        return new HeadlineItemLocationLightning(app, lightningInfo, new LightningInfo(id, miles, new Date(time), 1, 2),
                app, 0, location);
    }

    private HeadlineItemLocationPrecipitation precipitation(String id, long time) {
        return new HeadlineItemLocationPrecipitation(app, precipitationInfo,
                new PrecipitationAbstractPushInfo(id, time, "rain", 1, 2) {
                    @Override
                    public String getMessage(Context context, WSILocation wsiLocation) {
                        return "Rain in 10 minutes at " + wsiLocation.getName();
                    }
                }, app, 0, location);
    }

    /**
     * Only Boolean and String values occur, so any non-Boolean value is cast to String.
     */
    private void set(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    @Test
    public void lightningHeadline() {
        HeadlineItemLocationLightning item = lightning(7, 2.25, 1_000_000);
        assertEquals("7", item.getId());
        // A distance of 2.25 miles shows as "2.3" in both titles.
        assertEquals("Lightning 2.3 miles from Charleston", item.getTitle());
        assertEquals("Lightning 2.3 mi away", item.getShortTitle());
        assertEquals(item.getTitle(), item.getDescription());
        // The expiration is the strike time plus its lifetime: 1000000 + 600000.
        assertEquals(1_600_000, item.getExpirationTime());
        assertEquals(1, item.getHeadlineDataType());
        assertTrue(item.isImportant(app));
        assertTrue(item.isNotificationRequired(app));
        set("push_lightning", false);
        assertFalse(item.isNotificationRequired(app));
        set("distance_units", "km");
        // With km chosen, 2.25 miles is 3.621024 km and shows as "3.6 km"; time 0 suffices since
        // only the text is checked.
        assertEquals("Lightning 3.6 km away", lightning(7, 2.25, 0).getShortTitle());
    }

    @Test
    public void precipitationHeadline() {
        HeadlineItemLocationPrecipitation item = precipitation("p1", 5_000);
        assertEquals("Precipitation near Charleston", item.getTitle());
        assertEquals("Rain in 10 minutes at Charleston", item.getShortTitle());
        assertEquals(item.getShortTitle(), item.getDescription());
        assertEquals("rain", item.getIconName());
        // The push time plus its lifetime: 5000 + 3000.
        assertEquals(8_000, item.getExpirationTime());
        assertEquals(2, item.getHeadlineDataType());
        assertTrue(item.isImportant(app));
        set("push_precipitation_alert", false);
        // With push_precipitation_start_stop still on, a notification is still required, so either
        // switch alone keeps it.
        assertTrue(item.isNotificationRequired(app));
        set("push_precipitation_start_stop", false);
        // With both precipitation switches off, no notification is required.
        assertFalse(item.isNotificationRequired(app));
        set("push_precipitation_alert", true);
        set("push_lightning", false);
        // push_lightning does not affect precipitation: with the alert switch back on,
        // notifications are enabled.
        assertTrue(item.isNotificationEnabled(app));
    }

    @Test
    public void orderIsTimeThenTheirOwnOrder() {
        HeadlineItem far = lightning(1, 9, 10);
        HeadlineItem near = lightning(2, 3, 10);
        HeadlineItem pushA = precipitation("a", 10);
        HeadlineItem pushB = precipitation("b", 10);
        // An earlier time sorts first whatever the distance: time 5 at 20 miles comes before time
        // 10 at 3 miles.
        assertTrue(lightning(3, 20, 5).compareTo(near) < 0);
        // At equal times, lightning items order by distance, 3 miles before 9.
        assertTrue(near.compareTo(far) < 0);
        // At equal times, precipitation items order by id, "a" before "b".
        assertTrue(pushA.compareTo(pushB) < 0);
        // At equal times, items of different kinds compare as equal.
        assertEquals(0, far.compareTo(pushB));
    }

    @Test
    public void withoutContextNothingHappens() {
        HeadlinesManager manager = app.getHeadlinesManager();
        HeadlineItem item = lightning(5, 1, NOW);
        manager.addHeadline(item);
        // A null context makes the interaction do nothing, so the notification posted by
        // addHeadline remains.
        item.performInteraction(null, Navigator.NavigationAction.INLINE_HOME_HEADLINE);
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void managerNotifiesListsAndClears() {
        HeadlinesManager manager = app.getHeadlinesManager();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        List<List<HeadlineItem>> updates = new ArrayList<>();
        manager.registerHeadlinesUpdatesListener(updates::add);
        // One second in the future, so it sorts after the current strike.
        HeadlineItem later = precipitation("later", NOW + 1000);
        HeadlineItem current = lightning(1, 1, NOW);
        // It is 700000 ms old, past its 600000 ms lifetime, so the manager drops it.
        HeadlineItem expired = lightning(2, 1, NOW - 700_000);
        manager.addHeadline(later);
        manager.addHeadline(expired);
        manager.addHeadline(current);
        // The list has no expired item and is ordered by time.
        assertEquals(Arrays.asList(current, later), manager.getHeadlines());
        // Three adds give four listener calls, and the last call carries the final list.
        assertEquals(4, updates.size());
        assertEquals(manager.getHeadlines(), updates.get(3));
        // Only the two live headlines post notifications.
        assertEquals(2, shadowOf(notifications).size());
        // Marking a headline viewed removes its notification and leaves the precipitation one,
        // whose title is read from the "android.title" extra.
        manager.markHeadlineViewed(current);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Precipitation near Charleston", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString("android.title"));
    }
}
