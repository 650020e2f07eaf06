/*
 * Small centred text badge. It keeps a GradientDrawable background given in layout attributes and
 * otherwise creates an oval one with no colour set, which stays transparent until something
 * colours it.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Badge with the number of new apps in the app wall. Its background is a round
 * GradientDrawable, which the theme recolours (tag gift_count).
 */
public class AppWallCountView extends AppCompatTextView {

    public AppWallCountView(Context context) {
        this(context, null);
    }

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background from XML of any other drawable type is replaced.
        if (!(getBackground() instanceof GradientDrawable)) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            setBackground(background);
        }
        setGravity(Gravity.CENTER);
    }
}
