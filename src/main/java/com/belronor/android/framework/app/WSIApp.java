/*
 * Creates one SettingsManager and one HeadlinesManager when the process starts and hands them out
 * through getters, so every caller shares the same pair. from() reaches them from any Context, and
 * getWindow() finds the hosting Activity's window by unwrapping contexts.
 */
package com.belronor.android.framework.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.settings.SettingsManager;

/**
 * The application: owns the settings and the headlines of the app.
 */
public class WSIApp extends Application {
    private SettingsManager mSettingsManager;
    private HeadlinesManager mHeadlinesManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings are built before headlines, so anything done during HeadlinesManager
        // construction can already read settings through this app.
        mSettingsManager = new SettingsManager(this);
        mHeadlinesManager = new HeadlinesManager(this);
    }

    public SettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    public HeadlinesManager getHeadlinesManager() {
        return mHeadlinesManager;
    }

    /**
     * The cast needs the manifest's application class to be WSIApp; any other Application makes
     * this throw ClassCastException.
     */
    public static WSIApp from(Context context) {
        return (WSIApp) context.getApplicationContext();
    }

    /**
     * The window of the Activity behind the context, or null when there is none.
     */
    public static Window getWindow(Context context) {
        // Wrappers such as themed contexts may nest, so each base context is checked in turn until
        // an Activity turns up or the chain ends in a non-wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
