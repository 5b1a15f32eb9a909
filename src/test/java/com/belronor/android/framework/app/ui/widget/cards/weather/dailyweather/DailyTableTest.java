/*
 * Drives the daily forecast card under Robolectric: each test builds the card inside a real
 * activity through show, feeds it forecasts made by weather, and inspects the row container. Rows
 * alternate with separators, so n shown days give 2n−1 children. A lightning headline that falls
 * on a shown day adds one more child, placed above that day's row. show must run before
 * setWeatherInfo, because it creates the card view, looks up the row container and starts the
 * table. Clicks are checked through the next Intent the activity started.
 */
package com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlinePreparedLocationInfo;
import com.belronor.android.framework.app.headlines.location.HeadlineItemLocationLightning;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.LightningInfo;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSITimeZone;
import com.wciv.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DailyTableTest {
    /**
     * Milliseconds per day; TODAY floors the current time to a multiple of it, which is midnight
     * UTC, so forecasts built from it fall on whole UTC days.
     */
    private static final long DAY = 86_400_000L;
    private static final long TODAY = System.currentTimeMillis() / DAY * DAY;
    /**
     * JUnit makes a new instance for every test method, so each test gets a fresh activity and
     * table; setup has already created, started and resumed the activity.
     */
    private final WSIAppFragmentActivity activity = Robolectric.buildActivity(WSIAppFragmentActivity.class).setup().get();
    private final DailyTable table = new DailyTable(activity, "daily");
    private ViewGroup card;
    private ViewGroup rows;

    /**
     * The maximum is set before createCardView. The tests pass -1 for no limit: with it, four days
     * give all seven children. onStart comes last, after the card is attached to the container.
     */
    private void show(int maxItems) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        table.setMaxItems(maxItems);
        card = (ViewGroup) table.createCardView(container);
        container.addView(card);
        rows = card.findViewById(R.id.card_daily_layout);
        table.onStart();
    }

    /**
     * Builds forecasts keyed 1..days, where day i is TODAY plus i days with high 60+i and low
     * 40+i, all in UTC; in weather(3) the second day has high 61 and low 41. A negative count
     * hands WeatherInfo a null map instead of an empty one.
     */
    private static WeatherInfo weather(int days) {
        SortedMap<Integer, DailyForecast> forecasts = new TreeMap<>();
        for (int i = 0; i < days; i++) {
            forecasts.put(i + 1, new DailyForecast(new Date(TODAY + i * DAY), 60 + i, 40 + i, "Phrase " + i));
        }
        return new WeatherInfo(new WSITimeZone(TimeZone.getTimeZone("UTC")), days < 0 ? null : forecasts);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Registers, with the app's headlines manager, a lightning headline for the location named
     * Home at the given time, 2 miles away at latitude 32.5 and longitude -80.5.
     */
    private void addLightning(long time) {
        WSIApp app = WSIApp.from(activity);
        app.getHeadlinesManager().addHeadline(new HeadlineItemLocationLightning(app,
                new HeadlinePreparedLocationInfo("headline_lightning_title", "headline_lightning_short_title",
                        DAY, DestinationEndPoint.LIGHTNING),
                new LightningInfo(time, 2, new Date(time), 32.5, -80.5), app, 0, new WSILocation("Home")));
    }

    @Test
    public void showsRowsUpToTheMaximum() {
        // With a maximum of 2 and three forecasts, only day, separator, day show, so child 2 is
        // the second day and its description counts against the two days shown.
        show(2);
        table.setWeatherInfo(weather(3));
        assertEquals("Daily forecast, up to 2 days", card.findViewById(R.id.card_title).getContentDescription());
        assertEquals(3, rows.getChildCount());
        View second = rows.getChildAt(2);
        assertEquals(60 + 1 + "°", text(second, R.id.daily_high));
        assertEquals("41°", text(second, R.id.daily_low));
        assertEquals("Phrase 1", text(second, R.id.daily_phrase));
        // Midday of the second day is formatted in the default zone, which keeps the weekday equal
        // to the UTC one for any zone within twelve hours of UTC.
        assertEquals(new java.text.SimpleDateFormat("EEEE").format(new Date(TODAY + DAY + DAY / 2)), text(second, R.id.daily_day));
        assertEquals("2 of 2", second.getContentDescription());
        assertEquals(activity.getColor(R.color.card_separator), ((ColorDrawable) rows.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void newWeatherRefillsReusingRows() {
        show(-1);
        table.setWeatherInfo(weather(3));
        assertEquals(5, rows.getChildCount());
        View first = rows.getChildAt(0);
        // Shrinking to two days keeps the very same first row object, so rows are reused rather
        // than recreated; growing to four then adds rows and relabels the kept first row as 1 of
        // 4.
        table.setWeatherInfo(weather(2));
        assertEquals(3, rows.getChildCount());
        assertSame(first, rows.getChildAt(0));
        table.setWeatherInfo(weather(4));
        assertEquals(7, rows.getChildCount());
        assertEquals("Phrase 3", text(rows.getChildAt(6), R.id.daily_phrase));
        assertEquals("1 of 4", first.getContentDescription());
        assertEquals("4 of 4", rows.getChildAt(6).getContentDescription());
        // Zero forecasts and a null forecast map both empty the container, the null map even right
        // after four days were shown.
        table.setWeatherInfo(weather(0));
        assertEquals(0, rows.getChildCount());
        table.setWeatherInfo(weather(4));
        table.setWeatherInfo(weather(-1));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void tapOnDayOrTitleOpensDaily() {
        show(-1);
        table.setWeatherInfo(weather(3));
        // Child 2 is the second day, so the navigation position is its zero-based index 1.
        rows.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.wciv.android.weather.action.DAILY", intent.getAction());
        assertEquals(1, intent.getIntExtra("forecast_navigation_position", -1));
        assertEquals("CLICK_VIA_CARD", intent.getStringExtra("navigation_action"));
        // The title holder and the arrow each start one Intent, and the loop reads them back in
        // click order.
        card.findViewById(R.id.card_title_holder).performClick();
        card.findViewById(R.id.imv_right_arrow).performClick();
        for (int i = 0; i < 2; i++) {
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.wciv.android.weather.action.DAILY", intent.getAction());
            assertEquals("CLICK_VIA_CARD", intent.getStringExtra("navigation_action"));
        }
    }

    @Test
    public void headlineShowsAboveItsDayAndOpens() {
        // One strike falls at midday of the second day and one ten days ahead, beyond the three
        // forecast days.
        addLightning(TODAY + DAY + DAY / 2);
        addLightning(TODAY + 10 * DAY);
        show(-1);
        table.setWeatherInfo(weather(3));
        // Five day and separator children plus one headline, which sits at index 2, between the
        // first separator and the second day; the strike ten days out gets no row.
        assertEquals(6, rows.getChildCount());
        TextView headline = (TextView) ((ViewGroup) rows.getChildAt(2)).getChildAt(0);
        assertEquals("Lightning 2.0 miles from Home", headline.getText().toString());
        View day = rows.getChildAt(3);
        assertEquals(activity.getColor(R.color.daily_headline_row),
                ((ColorDrawable) day.findViewById(R.id.daily_row).getBackground()).getColor());
        // Both headlines are in the notification list, including the one that has no row.
        assertEquals(2, shadowOf(activity.getSystemService(NotificationManager.class)).size());
        // Tapping the headline text and tapping its day row open the same lightning screen with
        // the strike's coordinates.
        for (View tapped : new View[]{headline, day}) {
            tapped.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.wciv.android.weather.action.LIGHTNING", intent.getAction());
            assertEquals(32.5, intent.getDoubleExtra("headline_item_latidue", 0), 0);
            assertEquals(-80.5, intent.getDoubleExtra("headline_item_longitude", 0), 0);
            assertEquals("INLINE_HOME_HEADLINE", intent.getStringExtra("navigation_action"));
        }
        // After those taps, one of the two notifications has been removed.
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).size());
        // The first day, which has no headline, still keeps a click listener.
        assertTrue(rows.getChildAt(0).hasOnClickListeners());
    }
}
