/*
 * Describes a headline as the manager and the daily card use it: identity, title, time, expiry and
 * a type code. performInteraction opens the headline within a HeadlinesContext, and the
 * notification checks are answered per app. The Comparable order sets the order of the lists
 * handed to listeners.
 */
package com.belronor.android.framework.app.headlines;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;

/**
 * A headline of the app: a titled, timed item that the user can open. Headlines are ordered by
 * compareTo.
 */
public interface HeadlineItem extends Comparable<HeadlineItem> {

    /** Where a headline opens: the activity and its components. */
    interface HeadlinesContext {
        /**
         * Used as the Context for colours in DailyHeadlineItemAdapter.
         */
        WSIAppFragmentActivity getTargetActivity();

        WSIAppComponentsProvider getComponentsProvider();
    }

    String getId();

    String getTitle();

    /** The time that the headline is about, in ms since the epoch. */
    long getTime();

    /**
     * HeadlinesManager treats a headline as expired once this is at or before the current time in
     * ms.
     */
    long getExpirationTime();

    int getHeadlineDataType();

    /**
     * The action is passed through to Navigator as an extra of the opening Intent.
     */
    void performInteraction(HeadlinesContext headlinesContext, Navigator.NavigationAction fromAction);

    boolean isNotificationRequired(WSIApp appContext);

    boolean isImportant(WSIApp appContext);

    boolean isNotificationEnabled(WSIApp appContext);
}
