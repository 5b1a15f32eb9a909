/*
 * Holds a headline's fixed texts and times and carries out its interaction through the activity's
 * Navigator. performInteraction stores the navigation action and hands off to the subclass hook.
 * The subclass then calls doPerformInteraction(Bundle, ...), which sends the stored action along
 * with getDestination(). Ordering is fixed through a final compareTo that delegates to an
 * overridable doCompareTo.
 */
package com.belronor.android.framework.app.headlines;

import android.content.Context;
import android.os.Bundle;

import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.localization.LocaleUtils;

/**
 * Base of headlines: their texts and times, the interaction that opens their destination, and
 * the base order (older first).
 */
public abstract class AbstractHeadlineItemImpl implements HeadlineItem {
    private final String mId;
    private final String mTitle;
    private final String mShortTitle;
    private final long mTime;
    private final long mExpirationTime;
    private String mDescription;
    /**
     * Set only by performInteraction; if the bundle overload runs before any interaction,
     * Navigator receives a null action.
     */
    private Navigator.NavigationAction mFromAction;
    protected String mIconName;

    protected AbstractHeadlineItemImpl(String id, String title, String shortTitle, long time, long expirationTime) {
        mId = id;
        mTitle = title;
        mShortTitle = shortTitle;
        mTime = time;
        mExpirationTime = expirationTime;
    }

    /** The localized format named by key, filled with the value and the location's name. */
    public static String getLocalizedTitle(Context context, String value, String key, WSILocation location) {
        // The value fills the format's first placeholder and the location's name the second: "%s
        // in %s" with "90°" and a location named "Austin" gives "90° in Austin". A format with
        // fewer placeholders ignores the extra arguments.
        return String.format(LocaleUtils.getName(context, key, key), value, location.getName());
    }

    /** The localized format named by key, filled with the location's name. */
    public static String getLocalizedTitleForLocation(Context context, String key, WSILocation location) {
        return String.format(LocaleUtils.getName(context, key, key), location.getName());
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getShortTitle() {
        return mShortTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getIconName() {
        return mIconName;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public long getExpirationTime() {
        return mExpirationTime;
    }

    protected abstract DestinationEndPoint getDestination();

    @Override
    public void performInteraction(HeadlinesContext headlinesContext, Navigator.NavigationAction fromAction) {
        mFromAction = fromAction;
        // The stored action must be in place before the hook runs, because the hook may reach
        // doPerformInteraction(Bundle, ...), which reads it; the hook always receives false from
        // this path.
        doPerformInteraction(headlinesContext, fromAction, false);
    }

    protected abstract void doPerformInteraction(HeadlinesContext headlinesContext,
                                                 Navigator.NavigationAction fromAction, boolean x);

    /** Opens the headline's destination with the bundle, from the last interaction's action. */
    protected void doPerformInteraction(Bundle bundle, HeadlinesContext headlinesContext) {
        // Navigator is taken from the context's components provider, so the target activity must
        // already have built it.
        headlinesContext.getComponentsProvider().getNavigator().navigateTo(getDestination(), bundle, mFromAction);
    }

    @Override
    public final int compareTo(HeadlineItem other) {
        return doCompareTo(other);
    }

    protected int doCompareTo(HeadlineItem other) {
        // Long.compare avoids the overflow that subtracting two millisecond times could cause;
        // headlines with equal times compare as 0.
        return Long.compare(getTime(), other.getTime());
    }
}
