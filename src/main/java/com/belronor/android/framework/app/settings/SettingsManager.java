/*
 * Hands out settings objects keyed by class, creating each one lazily by reflection with the
 * stored context and caching it. Later calls with the same class return the same instance.
 */
package com.belronor.android.framework.app.settings;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives one settings object per settings class, each made with the application context.
 */
public class SettingsManager {
    private final Context mContext;
    private final Map<Class<?>, Object> mSettings = new HashMap<>();

    public SettingsManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that two threads asking at once for a new class still end up with a single
     * instance.
     */
    public synchronized <T> T getSettings(Class<T> settingsClass) {
        Object settings = mSettings.get(settingsClass);
        if (settings == null) {
            try {
                // The class needs a public constructor taking a Context; otherwise the reflective
                // failure comes back wrapped in IllegalArgumentException.
                settings = settingsClass.getConstructor(Context.class).newInstance(mContext);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No settings " + settingsClass.getName(), e);
            }
            mSettings.put(settingsClass, settings);
        }
        return settingsClass.cast(settings);
    }
}
