/*
 * Groups the notification settings; the push settings object is created once with the
 * constructor's context and shared through its getter. Each push type's on/off state is read from
 * the default shared preferences, with a resource boolean as the value for types that the user has
 * not set.
 */
package com.belronor.android.framework.app.settings.notification;

import android.content.Context;
import android.preference.PreferenceManager;

import com.belronor.android.framework.app.notification.PushNotificationType;
import com.wciv.android.weather.R;

import java.util.Locale;

public class WSIAppNotificationSettings {
    private final PushAlertsSettings mPushAlertsSettings;

    public WSIAppNotificationSettings(Context context) {
        mPushAlertsSettings = new PushAlertsSettings(context);
    }

    public PushAlertsSettings getPushAlerstSettings() {
        return mPushAlertsSettings;
    }

    public static class PushAlertsSettings {
        private final Context mContext;

        PushAlertsSettings(Context context) {
            mContext = context;
        }

        /** The user's choice for the push type, under the key "push_" + its lower-case name. */
        public boolean isPushAlertsTypeEnabled(PushNotificationType type) {
            // PRECIPITATION_ALERT reads "push_precipitation_alert". Locale.US keeps the lowering
            // fixed, since under a Turkish locale LIGHTNING would lower to a dotless ı.
            return PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getBoolean("push_" + type.name().toLowerCase(Locale.US),
                            mContext.getResources().getBoolean(R.bool.push_alerts_default));
        }
    }
}
