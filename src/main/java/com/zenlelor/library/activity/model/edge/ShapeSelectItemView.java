/*
 * Builds its two children in code when inflated: a wrap_content icon view stacked above a centred
 * label, with the column centred horizontally. Callers style it through two setters, one for the
 * icon background and one for the label colours, and after that drive it only through the view's
 * selected state.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Selectable edge-lighting shape choice: icon over a label. Its selected state reaches both,
 * so the theme's state lists show which shape is chosen.
 */
public class ShapeSelectItemView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public ShapeSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The icon is added first and the label second, and that order of addView calls sets their
        // vertical order.
        iconView = new AppCompatImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIconBackground(Drawable drawable) {
        iconView.setBackground(drawable);
    }

    /**
     * Pass a state list that has a selected colour; a single colour makes the label look the same
     * whether the shape is chosen or not.
     */
    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
    }
}
