/*
 * Binds stored headlines to forecast days and builds each day's headline row. The manager pushes
 * headline lists into onHeadlinesUpdated, which only stores them. updateDataSet then matches them
 * against the days by calendar date in the set time zone. The bound lists stay as they were until
 * updateDataSet runs again, so the card must call it after each headlines update or time zone
 * change. Row views and colours are then read by position.
 */
package com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.cards.weather.ScrollSkin;
import com.belronor.android.framework.app.weather.DailyForecastDataHolder;
import com.wciv.android.weather.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Binds the current headlines to the forecast days whose dates hold their times, and makes the
 * headline rows shown above those days.
 */
public class DailyHeadlineItemAdapter implements HeadlinesManager.HeadlinesUpdatesListener {
    private final HeadlineItem.HeadlinesContext mHeadlinesContext;
    private List<HeadlineItem> mHeadlines = Collections.emptyList();
    /**
     * One list per day, in the order of the days given to updateDataSet; a position is an index
     * into it.
     */
    private final List<List<HeadlineItem>> mBoundHeadlines = new ArrayList<>();
    /**
     * Dates are matched in this zone, so setTimeZone must come before updateDataSet to take
     * effect.
     */
    private TimeZone mTimeZone = TimeZone.getDefault();

    public DailyHeadlineItemAdapter(HeadlineItem.HeadlinesContext headlinesContext) {
        mHeadlinesContext = headlinesContext;
    }

    @Override
    public void onHeadlinesUpdated(List<HeadlineItem> headlines) {
        mHeadlines = headlines;
    }

    public void setTimeZone(TimeZone timeZone) {
        mTimeZone = timeZone;
    }

    /** Binds each headline, in order, to the day whose date holds its time. */
    public void updateDataSet(List<DailyForecastDataHolder> days) {
        mBoundHeadlines.clear();
        // One calendar serves both the days and the headlines; the day's year and day of year are
        // copied to locals before the headline loop moves it.
        Calendar calendar = Calendar.getInstance(mTimeZone);
        for (DailyForecastDataHolder day : days) {
            calendar.setTime(day.dailyForecast.getDate());
            int year = calendar.get(Calendar.YEAR);
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            List<HeadlineItem> bound = new ArrayList<>();
            for (HeadlineItem headline : mHeadlines) {
                calendar.setTimeInMillis(headline.getTime());
                // Both year and day of year must match, since day of year alone repeats each year.
                // A headline at 23:30 in the zone binds to that day, and one 30 minutes later to
                // the next. A headline that matches no day is shown nowhere.
                if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.DAY_OF_YEAR) == dayOfYear) {
                    bound.add(headline);
                }
            }
            mBoundHeadlines.add(bound);
        }
    }

    public boolean isBoundHeadlines(int position) {
        return !getBoundHeadlines(position).isEmpty();
    }

    public List<HeadlineItem> getBoundHeadlines(int position) {
        // A position past the bound days, including one asked for before any updateDataSet, gets
        // an empty list rather than an exception.
        return position < mBoundHeadlines.size() ? mBoundHeadlines.get(position) : Collections.<HeadlineItem>emptyList();
    }

    /** The background of the day's row: marked when headlines are bound to it. */
    public int getItemColor(int position) {
        Context context = mHeadlinesContext.getTargetActivity();
        return context.getColor(isBoundHeadlines(position) ? R.color.daily_headline_row : R.color.daily_row);
    }

    /** A row with the day's headline titles, each opening its headline when tapped. */
    public View getView(int position, ViewGroup parent, ScrollSkin scrollSkin) {
        // A new row is built on every call, and an empty one when no headlines are bound.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        for (final HeadlineItem headline : getBoundHeadlines(position)) {
            TextView title = (TextView) inflater.inflate(R.layout.daily_headline_item, row, false);
            title.setText(headline.getTitle());
            title.setTextColor(scrollSkin.cardTextColor.value);
            // Opening a headline from here passes INLINE_HOME_HEADLINE, which Navigator sends with
            // the Intent.
            title.setOnClickListener(view -> headline.performInteraction(mHeadlinesContext,
                    Navigator.NavigationAction.INLINE_HOME_HEADLINE));
            row.addView(title);
        }
        return row;
    }
}
