/*
 * Builds the same icon-over-label column as the select item, centred horizontally, but with no
 * selection colouring. After construction only the icon background can be changed, through the
 * single setter.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Edge-lighting button that tunes a value: icon over a label.
 */
public class ShapeTuneItemView extends LinearLayout {

    private final ImageView iconView;

    public ShapeTuneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new AppCompatImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The label lives only in the view tree and no field keeps it, so this class offers no way
        // to change its text or colour.
        TextView textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIconBackground(Drawable drawable) {
        iconView.setBackground(drawable);
    }
}
