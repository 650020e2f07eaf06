/*
 * A single callback that hands WindowInsets to whoever registered it.
 */
package com.lb.library.translucent;

import android.view.WindowInsets;

public interface InsetsListener {
    void onApplyInsets(WindowInsets insets);
}
