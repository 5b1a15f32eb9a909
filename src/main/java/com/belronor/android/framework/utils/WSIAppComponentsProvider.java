/*
 * Holds the Navigator given at construction and hands it out.
 */
package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.ui.navigation.Navigator;

public class WSIAppComponentsProvider {
    private final Navigator mNavigator;

    public WSIAppComponentsProvider(Navigator navigator) {
        mNavigator = navigator;
    }

    public Navigator getNavigator() {
        return mNavigator;
    }
}
