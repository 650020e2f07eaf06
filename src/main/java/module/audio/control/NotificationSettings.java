/*
 * Caches whether notification access is granted. The setter records an answer. The getter reads
 * the system state through UiUtils, using the EffectManager instance's context, only while nothing
 * has been recorded yet.
 */
package module.audio.control;

import app.audio.engine.manager.EffectManager;
import app.equalizer.UiUtils;

/** Whether the app holds notification access, i.e. may read the active media session. */
public class NotificationSettings {
    /**
     * Null means not known yet. After a set or a first read, the cached value is returned and the
     * system is not asked again.
     */
    private static Boolean notificationListenerEnabled;

    public static void setNotificationListenerEnabled(boolean enabled) {
        notificationListenerEnabled = enabled;
    }

    /** Until set, read from the system. */
    public static boolean isNotificationListenerEnabled() {
        if (notificationListenerEnabled == null) {
            notificationListenerEnabled = UiUtils.isNotificationListenerEnabled(EffectManager.getInstance().getContext());
        }
        return notificationListenerEnabled;
    }
}
