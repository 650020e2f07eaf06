/*
 * Stores the app's settings in the equalizer_preference file through the getters and putters of
 * BasePreferences. One lazily created instance serves all callers. Each setting reads and writes
 * under a single key string, supplied by a private key method or written inline, and each read
 * supplies the default used while nothing is stored. getDegreesSpeed also moves an older integer
 * percentage into the float speed key the first time it finds one.
 */
package app.equalizer;

import com.lb.library.prefs.BasePreferences;

public class EqualizerPreference extends BasePreferences {

    private static EqualizerPreference instance;

    /**
     * Specify the preference file name.
     */
    private EqualizerPreference() {
        super("equalizer_preference");
    }

    /**
     * Key methods keep each stored name in one place; changing a returned string makes values
     * already saved under the old name unreachable.
     */
    private String lastSourceMusicPlayKey() {
        return "preference_last_source_music_play";
    }

    private String lightingEnableKey() {
        return "preference_lighting_enable";
    }

    private String notifyStyleKey() {
        return "preference_notify_style";
    }

    private String tabIndexKey() {
        return "preference_tab_index";
    }

    private String unlinkRadiusKey() {
        return "preference_unlink_radius";
    }

    private String useEnglishEnableKey() {
        return "preference_use_english_enable";
    }

    private String vibrateEnabledKey() {
        return "preference_vibrate_enabled";
    }

    private String allowedAppsKey() {
        return "preference_allowed_apps";
    }

    private String eqSwitchControlKey() {
        return "preference_eq_switch_control";
    }

    private String degreesSpeedKey() {
        return "preference_degrees_speed";
    }

    private String effectStyleKey() {
        return "preference_effect_style";
    }

    private String firstClickMaxVolumeKey() {
        return "preference_first_click_max_volume";
    }

    private String firstPermissionsKey() {
        return "preference_first_permissions";
    }

    private String firstSaveEffectKey() {
        return "preference_first_save_effect";
    }

    /**
     * The first caller builds the instance, and every later call returns that same object.
     */
    public static EqualizerPreference getInstance() {
        if (instance == null) {
            instance = new EqualizerPreference();
        }
        return instance;
    }


    /**
     * Lighting, vibration and the first-time flags read true until written; unlink radius, English
     * UI and allowed apps read false.
     */
    public boolean isLightingEnabled() {
        return getBoolean(lightingEnableKey(), true);
    }

    /**
     * Notification style, tab index and effect style all read 0 before any write.
     */
    public int getNotifyStyle() {
        return getInt(notifyStyleKey(), 0);
    }

    public int getTabIndex() {
        return getInt(tabIndexKey(), 0);
    }

    public boolean isUnlinkRadius() {
        return getBoolean(unlinkRadiusKey(), false);
    }

    public boolean isUseEnglishEnabled() {
        return getBoolean(useEnglishEnableKey(), false);
    }


    public boolean isFirstClickMaxVolume() {
        return getBoolean(firstClickMaxVolumeKey(), true);
    }

    public boolean isFirstPermissions() {
        return getBoolean(firstPermissionsKey(), true);
    }

    public boolean isVibrateEnabled() {
        return getBoolean(vibrateEnabledKey(), true);
    }

    /** The equalizer switch also turns bass boost and virtualizer off (settings row pref_eq_switch_control). */
    public boolean isEqSwitchControl() {
        return getBoolean(eqSwitchControlKey(), true);
    }

    /**
     * Setters hand the value straight to the BasePreferences putter with no range or value check.
     */
    public void setAllowedApps(boolean allowed) {
        putBoolean(allowedAppsKey(), allowed);
    }

    public void setDegreesSpeed(float speed) {
        putFloat(degreesSpeedKey(), speed);
    }

    public void setEffectStyle(int style) {
        putInt(effectStyleKey(), style);
    }

    public void setFirstClickMaxVolume(boolean value) {
        putBoolean(firstClickMaxVolumeKey(), value);
    }

    public void setFirstPermissions(boolean value) {
        putBoolean(firstPermissionsKey(), value);
    }

    public void setFirstSaveEffect(boolean value) {
        putBoolean(firstSaveEffectKey(), value);
    }

    public void setLastSourceMusicPlay(String last) {
        putString(lastSourceMusicPlayKey(), last);
    }

    public void setLightingEnable(boolean enabled) {
        putBoolean(lightingEnableKey(), enabled);
    }

    public void setNotifyStyle(int styleIndex) {
        putInt(notifyStyleKey(), styleIndex);
    }


    public void setTabIndex(int index) {
        putInt(tabIndexKey(), index);
    }

    public void setUnlinkRadius(boolean unlinkRadius) {
        putBoolean(unlinkRadiusKey(), unlinkRadius);
    }

    public void setVibrateEnabled(boolean enabled) {
        putBoolean(vibrateEnabledKey(), enabled);
    }


    public boolean isAllowedApps() {
        return getBoolean(allowedAppsKey(), false);
    }

    /**
     * The migration runs only once: a legacy value of 34 is stored as 0.34f, and the legacy key is
     * reset to -1 so later calls skip to the plain read. The 0.34f default applies only when
     * neither key holds a value.
     */
    public float getDegreesSpeed() {
        // Migrate the legacy percentage value into the degrees speed key
        int legacyPercent = getInt("preference_animation_speed", -1);
        if (legacyPercent != -1) {
            putInt("preference_animation_speed", -1);
            putFloat(degreesSpeedKey(), legacyPercent / 100f);
        }
        return getFloat(degreesSpeedKey(), 0.34f);
    }


    public int getEffectStyle() {
        return getInt(effectStyleKey(), 0);
    }

    public boolean isFirstSaveEffect() {
        return getBoolean(firstSaveEffectKey(), true);
    }


    /**
     * Returns null when nothing has been stored yet, so callers must handle null.
     */
    public String getLastSourceMusicPlay() {
        return getString(lastSourceMusicPlayKey(), null);
    }

    // Edge lighting preset colours: off until a preset swatch is chosen.
    public boolean isEdgePresetColorEnabled() {
        return getBoolean("preference_edge_preset_color_enable", false);
    }

    public void setEdgePresetColorEnabled(boolean enabled) {
        putBoolean("preference_edge_preset_color_enable", enabled);
    }

    public int getEdgePresetColorIndex() {
        return getInt("preference_edge_preset_color_index", 0);
    }

    public void setEdgePresetColorIndex(int index) {
        putInt("preference_edge_preset_color_index", index);
    }
}
