package app.equalizer;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class HexInputHelper {

    /**
     * Lets the field take only hex digits, shown upper-case, at most 8 (AARRGGBB).
     */
    public static void applyHexFilter(EditText editText) {
        InputFilter hexOnly = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')) {
                        builder.append(Character.toUpperCase(c));
                    }
                }
                String result = builder.toString();
                // null keeps the source as it is.
                return result.contentEquals(source.subSequence(start, end)) ? null : result;
            }
        };
        editText.setFilters(new InputFilter[]{hexOnly, new InputFilter.LengthFilter(8)});
    }
}
