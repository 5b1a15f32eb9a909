/*
 * Builds, in onCreate, the components provider that the activity's cards and headlines navigate
 * through, with a Navigator bound to this activity.
 */
package com.belronor.android.framework.app.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;

/**
 * Activity of the app: gives its cards the components they work with.
 */
public class WSIAppFragmentActivity extends FragmentActivity {
    private WSIAppComponentsProvider mComponentsProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate; until then the getter returns null, so CardWeather
        // objects must be constructed after this activity's onCreate.
        mComponentsProvider = new WSIAppComponentsProvider(new Navigator(this));
    }

    public WSIAppComponentsProvider getComponentsProvider() {
        return mComponentsProvider;
    }
}
