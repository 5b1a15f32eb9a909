/*
 * Kinds of push alert; each name, lower-cased after "push_", keys the user's on/off setting, so
 * renaming a constant changes its key.
 */
package com.belronor.android.framework.app.notification;

public enum PushNotificationType {
    LIGHTNING, PRECIPITATION_ALERT, PRECIPITATION_START_STOP
}
