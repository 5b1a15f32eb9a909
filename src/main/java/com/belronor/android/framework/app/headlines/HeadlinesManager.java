/*
 * Keeps headlines by id and passes the unexpired ones, sorted, to every registered listener after
 * each add. A newly added headline gets one system notification when it is unexpired, not yet
 * viewed and asks for one. Viewed ids are stored in private preferences, and marking a headline
 * viewed cancels its notification by the same tag.
 */
package com.belronor.android.framework.app.headlines;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.wciv.android.weather.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the current headlines in their order, tells its listeners of each change and posts a
 * notification for a new headline that requires one. Viewed headlines are remembered, and their
 * notifications cleared.
 */
public class HeadlinesManager {
    /**
     * Used both to create the channel and to build notifications, so the two must match.
     */
    private static final String CHANNEL_ID = "headlines";

    public interface HeadlinesUpdatesListener {
        void onHeadlinesUpdated(List<HeadlineItem> headlines);
    }

    private final WSIApp mApp;
    private final NotificationManager mNotificationManager;
    private final SharedPreferences mViewed;
    /**
     * Keyed by id, so a headline with an existing id replaces the old one; getHeadlines sorts
     * anyway, so insertion order does not set the displayed order.
     */
    private final Map<String, HeadlineItem> mHeadlines = new LinkedHashMap<>();
    /**
     * A set, so registering one listener twice gives it one callback per change; the callback
     * order among listeners is unspecified.
     */
    private final Set<HeadlinesUpdatesListener> mListeners = new HashSet<>();

    public HeadlinesManager(WSIApp app) {
        mApp = app;
        // Only the presence of an id is checked; the stored value is the time it was viewed.
        mViewed = app.getSharedPreferences("viewed_headlines", WSIApp.MODE_PRIVATE);
        mNotificationManager = app.getSystemService(NotificationManager.class);
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                app.getString(R.string.headlines_channel), NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** Adds or replaces the headline with its id; a new, unviewed one notifies when it requires it. */
    public void addHeadline(HeadlineItem item) {
        // put returns the previous item for the id, so a replacement is not new and never notifies
        // again.
        boolean isNew = mHeadlines.put(item.getId(), item) == null;
        // Cheap local checks run first, and the item's own isNotificationRequired runs only when
        // the others pass.
        if (isNew && !isExpired(item) && !mViewed.contains(item.getId()) && item.isNotificationRequired(mApp)) {
            String text = item instanceof AbstractHeadlineItemImpl
                    ? ((AbstractHeadlineItemImpl) item).getDescription() : null;
            // The (id, 0) pair is the tag and number that markHeadlineViewed cancels.
            mNotificationManager.notify(item.getId(), 0, new Notification.Builder(mApp, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_headline)
                    .setContentTitle(item.getTitle())
                    .setContentText(text)
                    .build());
        }
        // Listeners are told of every add, replacements included.
        notifyListeners();
    }

    /** The headlines that have not expired, in their order. */
    public List<HeadlineItem> getHeadlines() {
        List<HeadlineItem> result = new ArrayList<>();
        for (HeadlineItem item : mHeadlines.values()) {
            if (!isExpired(item)) {
                result.add(item);
            }
        }
        // Collections.sort is stable, so headlines that compare equal keep their insertion order.
        Collections.sort(result);
        return result;
    }

    public void markHeadlineViewed(HeadlineItem item) {
        // apply writes in the background; the id still counts as viewed for later adds in this
        // process. Listeners are not told.
        mViewed.edit().putLong(item.getId(), System.currentTimeMillis()).apply();
        mNotificationManager.cancel(item.getId(), 0);
    }

    /** Registers the listener, which gets the current headlines at once. */
    public void registerHeadlinesUpdatesListener(HeadlinesUpdatesListener listener) {
        mListeners.add(listener);
        listener.onHeadlinesUpdated(getHeadlines());
    }

    public void unregisterHeadlinesUpdatesListener(HeadlinesUpdatesListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners() {
        List<HeadlineItem> headlines = getHeadlines();
        // Iterating over a copy lets a listener unregister during its callback without a
        // ConcurrentModificationException.
        for (HeadlinesUpdatesListener listener : new ArrayList<>(mListeners)) {
            listener.onHeadlinesUpdated(headlines);
        }
    }

    private static boolean isExpired(HeadlineItem item) {
        // At equality the headline already counts as expired: expiration 1000 with the current
        // time 1000 gives true.
        return item.getExpirationTime() <= System.currentTimeMillis();
    }
}
