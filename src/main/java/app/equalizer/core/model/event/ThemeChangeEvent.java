package app.equalizer.core.model.event;

import com.zenlelor.library.model.color.BaseColorTheme;

/**
 * Posted when the colour theme changes; carries the new theme.
 */
public class ThemeChangeEvent {
    private final BaseColorTheme theme;

    public ThemeChangeEvent(BaseColorTheme theme) {
        this.theme = theme;
    }

    public BaseColorTheme getTheme() {
        return theme;
    }
}
