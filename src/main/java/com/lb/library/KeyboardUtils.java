/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager.
 */
package com.lb.library;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * May be called before the view is attached: the request is posted.
     */
    public static void showKeyboard(final View view, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Focus is requested now and again in the posted runnable, because showSoftInput has no
        // effect unless the view has focus in an attached window.
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token; a view that is not attached has none, and then nothing
            // is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
