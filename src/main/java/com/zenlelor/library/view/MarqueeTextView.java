/*
 * Single-line text view that scrolls its text once as a marquee. isSelected always reports true,
 * so the marquee runs without the view being selected or focused.
 */
package com.zenlelor.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 强制设置跑马灯
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The text makes one pass, then scrolling stops.
        setMarqueeRepeatLimit(1);
        setSingleLine();
    }

    @Override
    public boolean isSelected() {
        // 强制返回true，启用跑马灯
        return true;
    }
}
