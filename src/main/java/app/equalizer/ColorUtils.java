package app.equalizer;

/**
 * Colour parsing for the hex field of ColorPickerDialog.
 */
public class ColorUtils {

    /**
     * Parses hex digits as typed, partial input included, and never throws: up to 6 digits are an
     * opaque RGB colour, 7 or 8 digits ARGB. Empty or invalid text gives opaque black.
     */
    public static int parseColor(String text) {
        String hex = text == null ? "" : text.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (hex.isEmpty() || hex.length() > 8) {
            return 0xff000000;
        }
        long value;
        try {
            value = Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return 0xff000000;
        }
        if (hex.length() <= 6) {
            return 0xff000000 | (int) value;
        }
        return (int) value;
    }
}
