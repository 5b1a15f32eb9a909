/*
 * Turns a destination into an Intent aimed at this app's own package, adds the caller's bundle and
 * the navigation action as extras, and starts it from the held activity. A missing target activity
 * is logged and dropped rather than thrown.
 */
package com.belronor.android.framework.app.ui.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * Opens the app's destinations from an activity, as Intents with the action
 * "com.wciv.android.weather.action." + destination, its bundle as extras and the navigation action.
 */
public class Navigator {
    public static final String ACTION_PREFIX = "com.wciv.android.weather.action.";
    public static final String EXTRA_NAVIGATION_ACTION = "navigation_action";

    public enum NavigationAction {
        INLINE_HOME_HEADLINE, CLICK_VIA_CARD
    }

    private final Activity mActivity;

    public Navigator(Activity activity) {
        mActivity = activity;
    }

    public void navigateTo(DestinationEndPoint destination, Bundle bundle, NavigationAction action) {
        // setPackage keeps resolution to activities of this app, whatever other apps declare for
        // the action.
        Intent intent = new Intent(ACTION_PREFIX + destination.name())
                .setPackage(mActivity.getPackageName())
                .putExtra(EXTRA_NAVIGATION_ACTION, action == null ? null : action.name());
        if (bundle != null) {
            // The bundle is added after the action extra, so a bundle key "navigation_action"
            // would replace it.
            intent.putExtras(bundle);
        }
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure ends here: the caller is not told and the user sees no page.
            Log.w("Navigator", "No page for " + destination);
        }
    }
}
