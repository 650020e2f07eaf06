/*
 * Guide overlay. It paints a translucent mask, clears a blurred circle over each anchor view,
 * draws the tip circle drawable in that hole, and places tips1 and tips2 beside the first and
 * second anchors. setBackgroundColor sets the mask colour, and setPadding(int) enlarges each hole
 * and the gap to its tip. Anchor positions are read in window coordinates and drawn unchanged, so
 * the holes line up when the overlay sits at the window origin.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;

import music.equalizer.volume.sound.booster.R;

public class MainGuideBgFrameLayout extends FrameLayout {

    /**
     * positionTip indexes this array by anchor position, so at most two anchors may be passed to
     * setAnchorView.
     */
    private final static int[] tipIds = new int[] { R.id.tips1, R.id.tips2 };
    private int maskColor = 0xc8000000;
    private View[] anchorViews;
    /**
     * One reused two-int buffer per anchor, filled by getLocationInWindow on every draw.
     */
    private int[][] anchorLocations;
    private final Rect clipRect = new Rect();
    private int padding;
    private final Drawable tipDrawable;
    private final Paint paint;

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tipDrawable = AppCompatResources.getDrawable(context, R.drawable.gide_tips_circle);
        // 核心1：初始化镂空画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        // 镂空核心：使用CLEAR模式擦除背景
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Softens the hole's edge inward over 10 pixels.
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        // 核心2：使用软件绘制层
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false); // 禁用默认绘制优化（必开）
    }

    /**
     * 绘制PNG镂空
     */
    private void drawAnchorHighlight(View anchorView, int[] location, Canvas canvas) {
        anchorView.getLocationInWindow(location);
        int viewX = location[0];
        int viewY = location[1];
        int viewW = anchorView.getWidth();
        int viewH = anchorView.getHeight();
        int centerX = viewX + viewW / 2;
        int centerY = viewY + viewH / 2;
        // A 40 by 30 anchor with padding 8 gets a radius of 20 + 8 = 28, which makes a hole 56
        // across.
        int radius = Math.max(viewW, viewH) / 2 + padding;
        canvas.drawCircle(centerX, centerY, radius, paint);
        int imageW = radius * 2;
        int imageH = radius * 2;
        clipRect.setEmpty();
        clipRect.set(0, 0, imageW, imageH);
        int drawX = centerX - clipRect.width() / 2;
        int drawY = centerY - clipRect.height() / 2;
        clipRect.offsetTo(drawX, drawY);
        // 裁剪绘制PNG（圆形PNG适配镂空）
        if (tipDrawable != null) {
            tipDrawable.setBounds(clipRect);
            tipDrawable.draw(canvas);
        }
    }

    private void positionTip(View anchorView, int[] location, int index) {
        View tipView = findViewById(tipIds[index]);
        if (tipView != null) {
            tipView.setX(location[0]);
            // The first tip goes below its anchor and the second goes above, each separated by
            // padding. The second tip needs tipView to be laid out so its height is known.
            tipView.setY(index == 0 ? location[1] + anchorView.getHeight() + padding : location[1] - tipView.getHeight() - padding);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A mask colour of 0 falls back to the default, so a fully transparent mask cannot be set.
        canvas.drawColor(maskColor == 0 ? 0xc8000000 : maskColor);
        if (anchorViews != null) {
            for (int i = 0; i < anchorViews.length; i++) {
                drawAnchorHighlight(anchorViews[i], anchorLocations[i], canvas);
                positionTip(anchorViews[i], anchorLocations[i], i);
            }
        }
    }

    public void setAnchorView(View[] anchorViews) {
        this.anchorViews = anchorViews;
        // Passing null clears the anchors, and onDraw then paints only the mask.
        if (anchorViews != null) {
            anchorLocations = new int[anchorViews.length][];
            for (int i = 0; i < anchorViews.length; i++) {
                anchorLocations[i] = new int[2];
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the colour feeds only the mask. Nothing is invalidated here, so
        // the change appears at the next draw.
        maskColor = color;
    }

    /**
     * This is an overload, not View.setPadding, so the layout padding stays unchanged.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

}
