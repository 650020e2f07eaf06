/*
 * Sets an EditText's maximum length without losing its other input filters.
 */
package com.lb.library;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EditTextUtils {

    /**
     * Replaces any length filter and keeps the other filters.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : editText.getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        // Added last, after the kept filters, so the length limit applies to the text those
        // filters produce.
        filters.add(new InputFilter.LengthFilter(maxLength));
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }
}
