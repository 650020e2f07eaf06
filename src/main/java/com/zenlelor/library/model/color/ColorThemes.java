/*
 * Keeps a fixed palette of sixteen ARGB preset colours and turns them into BaseColorTheme objects,
 * either as the full preset list or as the one theme saved in a private preferences file. A saved
 * theme is a small JSON object that holds only its theme colour. loadSavedTheme and saveTheme must
 * therefore agree on the "themeColor" key and the "preference_color_theme" preference name. When
 * nothing is saved, or the stored text cannot be parsed, the first preset becomes the theme.
 */
package com.zenlelor.library.model.color;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.lb.library.ApplicationHolder;

public class ColorThemes {


    /**
     * Order matters: indexOfColor reports positions in this array, and createDefaultTheme relies
     * on index 0 being the default colour.
     */
    private static final int[] presetColors = new int[]{
            -13566111, -15736176, -16656686, -16723201,
            -11427841, -8297735, -3984385, -973334,
            -1490078, -634587, -29134, -18643,
            -860623, -5646330, -9710833, -10819460
    };

    /**
     * Uses a linear search with exact int equality, so a colour that differs only in its alpha
     * byte does not match.
     */
    public static int indexOfColor(int color) {
        for (int i = 0; i < presetColors.length; i++) {
            if (presetColors[i] == color) {
                return i;
            }
        }
        // A colour that is not in the palette yields 0, the same slot as the default preset,
        // rather than a not-found marker such as -1.
        return 0;
    }


    private static BaseColorTheme createDefaultTheme() {
        BaseColorTheme theme = new BaseColorTheme();
        theme.setThemeColor(presetColors[0]);
        return theme;
    }

    private static SharedPreferences getPreferences() {
        return ApplicationHolder.getInstance().getApplication().getSharedPreferences("color_theme", Context.MODE_PRIVATE);
    }

    /**
     * Both a missing preference and a JSONException (malformed text or no "themeColor" entry) fall
     * through to the default theme; the exception is only printed.
     */
    static BaseColorTheme loadSavedTheme() {
        SharedPreferences preferences = getPreferences();
        String json = preferences.getString("preference_color_theme", null);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                BaseColorTheme baseColorTheme = new BaseColorTheme();
                baseColorTheme.setThemeColor(jsonObject.getInt("themeColor"));
                return baseColorTheme;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return createDefaultTheme();
    }


    /**
     * Builds new theme objects on every call, so callers may change the returned themes without
     * affecting later calls.
     */
    public static List<BaseColorTheme> getPresetThemes() {
        List<BaseColorTheme> newColorThemes = new ArrayList<BaseColorTheme>(presetColors.length);
        for (int color : presetColors) {
            BaseColorTheme theme = new BaseColorTheme();
            theme.setThemeColor(color);
            newColorThemes.add(theme);
        }
        return newColorThemes;
    }

    /**
     * A null theme is ignored without any effect. apply() writes to disk in the background but
     * updates the in-memory preferences at once, so a loadSavedTheme right afterwards already sees
     * the new colour.
     */
    static void saveTheme(BaseColorTheme theme) {
        if (theme != null) {
            SharedPreferences preferences = getPreferences();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("themeColor", theme.getThemeColor());
                preferences.edit().putString("preference_color_theme", jsonObject.toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
