// Stand-in for the prisario app wall's drawer entry: with no gifts offered it stays hidden.
package com.prisario.appwall;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context) {
        this(context, null);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /** A short shake to draw the eye to the entry. */
    public void playAnimation() {
        ObjectAnimator.ofFloat(this, "rotation", 0f, -8f, 8f, -4f, 4f, 0f).setDuration(500).start();
    }
}
