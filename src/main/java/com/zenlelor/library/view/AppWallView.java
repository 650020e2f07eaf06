/*
 * Assembled in code as a frame whose gift icon fills it, with a badge pinned to the top-end
 * corner. The view is its own click listener: on a click it walks up the context chain to an
 * Activity and hands that Activity to AppWallManager's singleton.
 */
package com.zenlelor.library.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.appwall.AppWallManager;

import music.equalizer.volume.sound.booster.R;

/**
 * Title-bar gift button: the gift icon (tag gift_image) with a new-apps badge (tag gift_count).
 * A click opens the app wall.
 */
public class AppWallView extends FrameLayout implements View.OnClickListener {

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView image = new AppCompatImageView(context);
        image.setImageResource(R.drawable.vector_gift);
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setTag("gift_image");
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The badge is a square of 14 dp converted to pixels, for example 36 px at density 2.625,
        // because the int cast drops the .75.
        int badgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        AppWallCountView count = new AppWallCountView(context);
        count.setTag("gift_count");
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        // The app wall reports no new apps, so the badge stays hidden.
        count.setVisibility(GONE);
        addView(count, new LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.END));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // A view's context may be a wrapper such as a themed context. The loop unwraps base
        // contexts until it reaches the first Activity or a context that is not a wrapper.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // When the chain holds no Activity, the click does nothing.
        if (context instanceof Activity) {
            AppWallManager.getInstance().open((Activity) context);
        }
    }
}
