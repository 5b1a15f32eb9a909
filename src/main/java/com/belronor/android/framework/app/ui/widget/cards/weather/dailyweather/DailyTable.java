/*
 * Builds a weather card that lists one daily forecast row per kept day, with an optional headline
 * view above any row that has headlines bound to it. Each weather update filters the forecast map,
 * passes the kept days to the headline adapter and rebuilds the table. The adapter supplies each
 * row's color, its optional headline view and the headline that a row click opens. Row views are
 * cached in mDailyItemList and reused across rebuilds, while separators and headline views are
 * recreated each time. The adapter listens for headline updates only between onStart and onStop,
 * and the card itself is the HeadlinesContext those headlines run in.
 */
package com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wciv.android.weather.R;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.cards.weather.CardWeather;
import com.belronor.android.framework.app.utils.ReaderUtils;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.DailyForecastDataHolder;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.framework.utils.WSITimeZone;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class DailyTable extends CardWeather implements HeadlineItem.HeadlinesContext {
    private boolean isTablet = false;

    /**
     * Container the rows are added to. It is null until onViewCreated, and updateTable does
     * nothing while it is null.
     */
    private ViewGroup mDailyTable;
    /**
     * Time zone from the last non-empty update, passed to every row's update.
     */
    private WSITimeZone mWsiTimeZone;
    /**
     * Days currently shown, replaced as a whole on each non-empty update. Index i is used both for
     * row i and for adapter position i.
     */
    private List<DailyForecastDataHolder> mDailyData = new ArrayList<>();
    /**
     * Cache of row views. It only grows, so rows can be reused when the day count changes.
     */
    private final List<DailyRowItem> mDailyItemList = new ArrayList<>();

    /**
     * Created in the constructor with this card as its headlines context.
     */
    private final DailyHeadlineItemAdapter mDailyHeadlineItemAdapter;

    public DailyTable(Context context, String name) {
        super(context, name);
        isTablet = context.getResources().getBoolean(R.bool.isTablet);

        mDailyHeadlineItemAdapter = new DailyHeadlineItemAdapter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with the unregister call in onStop, so headline updates reach
        // the adapter only while the card is started.
        mWsiApp.getHeadlinesManager().registerHeadlinesUpdatesListener(mDailyHeadlineItemAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        mWsiApp.getHeadlinesManager().unregisterHeadlinesUpdatesListener(mDailyHeadlineItemAdapter);
    }

    @Override
    protected View createView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.card_wxdaily_table, container, false);
    }

    @Override
    protected void onViewCreated(ViewGroup container, final View view) {
        super.onViewCreated(container, view);

        // These lookups search mView, so they need the inflated view. The separator color comes
        // from the current scroll skin.
        mDailyTable = (ViewGroup)Ui.viewById(mView, R.id.card_daily_layout);
        View rowSepartor = Ui.viewById(mView, R.id.card_row_separator);
        rowSepartor.setBackgroundColor(mScrollSkin.cardSeparatorColor.value);

        // The arrow and the title holder both send clicks to this card's own listener.
        Ui.viewById(mView, R.id.imv_right_arrow).setOnClickListener(this);
        // The spoken title takes mMaxItems as its format argument.
        ReaderUtils.setContentDescriptionWithArgs(mTitleView, R.string.daily_table_title, mMaxItems);
    }

    @Override
    protected void setTitleHolderClickListener() {
        mTitleHolder.setOnClickListener(this);
    }

    @Override
    public WSIAppFragmentActivity getTargetActivity() {
        // Casts the view's context, which holds only while the card sits in a
        // WSIAppFragmentActivity.
        return ((WSIAppFragmentActivity)mView.getContext());
    }

    @Override
    public WSIAppComponentsProvider getComponentsProvider() {
        return mComponentsProvider;
    }

    @Override
    protected void onWeatherUpdated(WeatherInfo weatherInfo) {
        // Ignored before the view exists or when there is no data. A missing or empty forecast map
        // clears the table instead.
        if (mView == null || weatherInfo == null)
            return;

        // The adapter gets the new time zone before its data set is replaced.
        mDailyHeadlineItemAdapter.setTimeZone(weatherInfo.getWSITimeZone().getTimeZone());

        List<DailyForecastDataHolder> dailyForecastDataHolders = new ArrayList<>();
        SortedMap<Integer, DailyForecast> sortedMap = weatherInfo.getDailyForecasts();

        if (sortedMap != null && !sortedMap.isEmpty()) {
            // size is mMaxItems capped at the map size: 5 with 10 entries gives 5. It can be -1
            // only when mMaxItems is -1, and then every entry is kept, so 10 entries give 10.
            int size = Math.min(mMaxItems,sortedMap.entrySet().size());
            if (size == -1) {
                size = sortedMap.entrySet().size();
            }
            for (Map.Entry<Integer, DailyForecast> entry : sortedMap.entrySet()) {
                // Filters by day key, not by position: keys up to size are kept.
                if (entry.getKey() <= size) {
                    dailyForecastDataHolders.add(new DailyForecastDataHolder(0, entry.getValue()));
                }
            }

            mWsiTimeZone = weatherInfo.getWSITimeZone();
            mDailyData = dailyForecastDataHolders;
            // The same list object becomes mDailyData and goes to the adapter, and the table is
            // then rebuilt from it.
            mDailyHeadlineItemAdapter.updateDataSet(dailyForecastDataHolders);
            updateTable();
        } else {
            // An empty map empties the shown days and the table, while the cached rows are kept.
            clear();
        }
    }

    /**
     * Rebuilds the table from mDailyData. All children are removed first, then each day adds, in
     * order, a separator, an optional headline view and its row. Cached rows past the current day
     * count stay in mDailyItemList but are not added back.
     */
    private void updateTable() {
        if (mDailyTable != null) {
            mDailyTable.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            DailyRowItem rowItem = null;
            // Full-width separators one pixel high, placed between rows.
            LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            LinearLayout.LayoutParams headlineLayoutParam =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            View rowSeparator;
            View rootContainer;

            // With no cached rows every row is created fresh. The else branch does the same work
            // but reuses cached rows by index.
            if(mDailyItemList.isEmpty()) {
                for(int i = 0; i < mDailyData.size(); i++) {
                    DailyForecast forecast = mDailyData.get(i).dailyForecast;
                    rowItem = new DailyRowItem(layoutInflater, mDailyTable, this);
                    rowItem.update(forecast, mWsiTimeZone);
                    mDailyItemList.add(rowItem);

                    // A separator goes before every row except the first, so 7 days give 6
                    // separators.
                    if(i != 0) {
                        rowSeparator = getDividerView(mScrollSkin.cardSeparatorColor.value, separatorLayoutParams);
                        mDailyTable.addView(rowSeparator);
                    }

                    // The color comes from the adapter by position and is applied to the row
                    // container whether or not headlines are bound.
                    final int color = mDailyHeadlineItemAdapter.getItemColor(i);
                    // A bound headline view is added directly above its day's row.
                    if (mDailyHeadlineItemAdapter.isBoundHeadlines(i)) {
                        rootContainer = mDailyHeadlineItemAdapter.getView(i, mDailyTable, mScrollSkin);
                        mDailyTable.addView(rootContainer, headlineLayoutParam);
                    }
                    mDailyTable.addView(rowItem.getLayoutContainer(), headlineLayoutParam);
                    rowItem.getRowContainer().setBackgroundColor(color);

                    if(mDailyHeadlineItemAdapter.isBoundHeadlines(i)) {
                        // Copying into a LinkedList gives access to getLast, which throws
                        // NoSuchElementException on an empty list, so a bound position must have
                        // at least one headline. The row click opens the last bound headline with
                        // the INLINE_HOME_HEADLINE action.
                        LinkedList<HeadlineItem> headlineItems = new LinkedList<>(mDailyHeadlineItemAdapter.getBoundHeadlines(i));
                        final HeadlineItem headlineItem = headlineItems.getLast();
                        rowItem.getLayoutContainer().setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        headlineItem.performInteraction(DailyTable.this,
                                                Navigator.NavigationAction.INLINE_HOME_HEADLINE);
                                    }
                                });
                    } else {
                        // Copied into a final local so each listener keeps its own index. A click
                        // opens the DAILY destination at that position.
                        final int position = i;
                        rowItem.getLayoutContainer().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                Bundle bundle = new Bundle(1);
                                bundle.putInt("forecast_navigation_position", position);
                                mComponentsProvider.getNavigator()
                                        .navigateTo(DestinationEndPoint.DAILY, bundle, Navigator.NavigationAction.CLICK_VIA_CARD);
                            }
                        });
                    }

                    // Spoken position text, e.g. the third of 7 rows reads "3 of 7".
                    String description = rowItem.getLayoutContainer().getResources().getString(R.string.i_of_n, i + 1, mDailyData.size());
                    ReaderUtils.setClickAction(rowItem.getLayoutContainer(), R.string.extended_daily_forecast, description);
                }
            } else {
                for(int i = 0; i < mDailyData.size(); i++) {
                    DailyForecast forecast = mDailyData.get(i).dailyForecast;

                    // Reuses the cached row at this index and creates rows only past the cache: 5
                    // cached rows and 7 days create rows 5 and 6.
                    if(i < mDailyItemList.size()) {
                        rowItem = mDailyItemList.get(i);
                    } else {
                        rowItem = new DailyRowItem(layoutInflater, mDailyTable, this);
                        mDailyItemList.add(rowItem);
                    }

                    // Reused rows are refreshed with the new forecast and time zone before they
                    // are added again.
                    rowItem.update(forecast, mWsiTimeZone);

                    if(i != 0) {
                        rowSeparator = getDividerView(mScrollSkin.cardSeparatorColor.value, separatorLayoutParams);
                        mDailyTable.addView(rowSeparator);
                    }

                    final int color = mDailyHeadlineItemAdapter.getItemColor(i);
                    if (mDailyHeadlineItemAdapter.isBoundHeadlines(i)) {
                        rootContainer = mDailyHeadlineItemAdapter.getView(i, mDailyTable, mScrollSkin);
                        mDailyTable.addView(rootContainer, headlineLayoutParam);
                    }

                    mDailyTable.addView(rowItem.getLayoutContainer(), headlineLayoutParam);
                    rowItem.getRowContainer().setBackgroundColor(color);

                    // Click wiring matches the first-build branch: the last bound headline if
                    // there is one, otherwise daily navigation at this position.
                    if (mDailyHeadlineItemAdapter.isBoundHeadlines(i)) {
                        LinkedList<HeadlineItem> headlineItems = new LinkedList<>(mDailyHeadlineItemAdapter.getBoundHeadlines(i));
                        final HeadlineItem headlineItem = headlineItems.getLast();
                        rowItem.getLayoutContainer().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                headlineItem.performInteraction(DailyTable.this,
                                        Navigator.NavigationAction.INLINE_HOME_HEADLINE);
                            }
                        });
                    } else {
                        final int position = i;
                        rowItem.getLayoutContainer().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                Bundle bundle = new Bundle(1);
                                bundle.putInt("forecast_navigation_position", position);
                                mComponentsProvider.getNavigator()
                                        .navigateTo(DestinationEndPoint.DAILY, bundle, Navigator.NavigationAction.CLICK_VIA_CARD);
                            }
                        });
                    }

                    // Spoken position text, such as "2 of 5" for the second of five rows.
                    String description = rowItem.getLayoutContainer().getResources().getString(R.string.i_of_n, i + 1, mDailyData.size());
                    ReaderUtils.setClickAction(rowItem.getLayoutContainer(), R.string.extended_daily_forecast, description);
                }
            }
        }

    }

    /**
     * Empties the shown days and rebuilds, which leaves the table with no children.
     */
    private void clear() {
        mDailyData.clear();
        updateTable();
    }

    /**
     * Returns a new view on every call, because a View can have only one parent and each separator
     * needs its own.
     */
    private View getDividerView(int color, LinearLayout.LayoutParams layoutParams) {
        View view = new View(getContext());
        view.setBackgroundColor(color);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
