/*
 * Returns the display metrics of the context's resources.
 */
package com.belronor.android.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class WSIAppDisplayMetrics {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
