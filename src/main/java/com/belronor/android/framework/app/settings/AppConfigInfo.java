/*
 * Debug switches: a public flag that any code can set at run time, and a check of the Android log
 * level for the app's tag.
 */
package com.belronor.android.framework.app.settings;

import android.util.Log;

public class AppConfigInfo {
    /** Shows more of what goes wrong, such as playback errors, on screen. */
    public static boolean DEBUG_SHOW_MORE = false;

    /** True when debug logging of the app is switched on (adb shell setprop log.tag.WSIApp DEBUG). */
    public static boolean isDebugConsole() {
        // Android's default level for a tag is INFO, so this is false until the property lowers
        // it.
        return Log.isLoggable("WSIApp", Log.DEBUG);
    }
}
