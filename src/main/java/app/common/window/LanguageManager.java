package app.common.window;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The in-app "use English" switch: while the callback says so, every screen and
 * the application resources run in English; otherwise in the system language. A screen created
 * in the other state is recreated when it resumes.
 */
public class LanguageManager {

    public interface Callback {
        boolean shouldApply();
    }

    private static Callback callback;
    private static final Map<Activity, Boolean> createdStates = new WeakHashMap<>();

    public static void setCallback(Callback callback) {
        LanguageManager.callback = callback;
    }

    private static boolean shouldApply() {
        return callback != null && callback.shouldApply();
    }

    private static Locale getLocale() {
        return shouldApply() ? Locale.ENGLISH : Resources.getSystem().getConfiguration().locale;
    }

    public static Context attachContext(Context context) {
        if (!shouldApply()) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(getLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        createdStates.put(activity, shouldApply());
    }

    public static void onActivityResume(Activity activity) {
        Boolean created = createdStates.get(activity);
        if (created != null && created != shouldApply()) {
            createdStates.put(activity, shouldApply());
            activity.recreate();
        }
    }

    public static void onActivityDestroy(Activity activity) {
        createdStates.remove(activity);
    }

    /** A configuration change resets the locale, so it is applied again. */
    public static void onActivityConfigurationChanged(Activity activity, Configuration configuration) {
        if (shouldApply()) {
            applyLocale(activity.getResources());
        }
    }

    public static void onAppConfigurationChanged(Application application, Configuration configuration) {
        if (shouldApply()) {
            applyLocale(application.getResources());
        }
    }

    public static void resetApplication(Application application) {
        applyLocale(application.getResources());
    }

    /** After the switch changed: the application and the calling screen take the new language. */
    public static void refresh(Activity activity) {
        applyLocale(activity.getApplicationContext().getResources());
        createdStates.put(activity, shouldApply());
        activity.recreate();
    }
}
