/*
 * Immutable holder of a location's display name, which headline titles format in.
 */
package com.belronor.android.framework.app.settings.location;

/**
 * A location of the user, named in headline titles.
 */
public class WSILocation {
    private final String mName;

    public WSILocation(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
