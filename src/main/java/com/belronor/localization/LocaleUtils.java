/*
 * Looks up a string resource by its name.
 */
package com.belronor.localization;

import android.content.Context;

public class LocaleUtils {
    /** The string resource named key in the user's locale, or the default where there is none. */
    public static String getName(Context context, String key, String defaultValue) {
        // getIdentifier returns 0 for unknown names, and a null key skips the lookup, so both give
        // the default.
        int id = key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? defaultValue : context.getString(id);
    }
}
