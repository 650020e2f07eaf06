// A stand-in for the update service: the server query answers that there is no update; the reminder setting is real and stored.
package app.audio.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;
import com.lb.library.MainHandler;
import com.lb.library.MarketUtils;
import com.lb.library.ToastUtil;

public class UpdateManager {
    private static final String PREFS = "update_preference";
    private static final String KEY_REMINDER = "preference_update_reminder";
    private static UpdateManager instance;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Answers on the main thread. There is no update server here, so the answer is always "no
     * update".
     */
    public void queryUpdate(Context context, Callback callback) {
        MainHandler.getInstance().post(() -> callback.onResult(new UpdateInfo(false)));
    }

    /**
     * Asks for an update: when there is one the app's own market listing opens, otherwise the
     * user is told the version is current.
     */
    public void checkUpdate(Activity activity) {
        queryUpdate(activity, info -> {
            if (info.hasUpdate()) {
                MarketUtils.openMarket(activity, MarketUtils.getMarketLink(activity.getPackageName()));
            } else {
                ToastUtil.show(activity, "You are using the latest version");
            }
        });
    }

    public boolean isReminderEnabled() {
        return getPreferences().getBoolean(KEY_REMINDER, true);
    }

    public void setReminderEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_REMINDER, enabled).apply();
    }

    private SharedPreferences getPreferences() {
        return ApplicationHolder.getInstance().getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface Callback {
        void onResult(UpdateInfo info);
    }

    public static class UpdateInfo {
        private final boolean hasUpdate;

        public UpdateInfo(boolean hasUpdate) {
            this.hasUpdate = hasUpdate;
        }

        public boolean hasUpdate() {
            return hasUpdate;
        }
    }
}
