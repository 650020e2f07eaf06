/*
 * Draws up to maxCount colour dots in one row, one per EdgeEntity in list order, each filled and
 * then ringed in light grey. It measures itself to exactly that row plus padding. The defaults of
 * 4dp radius, 2dp spacing and five dots can be overridden by XML attributes, and setPreviewColors
 * replaces the list.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.library.entity.EdgeEntity;
import com.lb.library.DensityUtil;

import music.equalizer.volume.sound.booster.R;

import java.util.ArrayList;
import java.util.List;

public class EdgeLightColorPreView extends View {

    /**
     * Owned copy, changed only through setPreviewColors. Items past maxCount are kept but are
     * neither drawn nor measured.
     */
    private final List<EdgeEntity> previewColors = new ArrayList<>();
    // 圆点半径、间距、最大显示个数
    private int dotRadius = 4;
    private int dotSpacing = 2;
    private int maxCount = 5;
    private Paint paint;

    public EdgeLightColorPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public EdgeLightColorPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The defaults are converted to pixels first so they can serve as the fallback for
        // getDimension, whose values are already in pixels. Without attrs the converted defaults
        // stand.
        dotRadius = DensityUtil.dp2px(context, dotRadius);
        dotSpacing = DensityUtil.dp2px(context, dotSpacing);
        if (attrs != null) {
            // 解析XML自定义属性（可自定义圆半径、间距、最大显示个数）
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EdgeLightColorPreView);
            dotRadius = (int) array.getDimension(R.styleable.EdgeLightColorPreView_dot_radius, dotRadius);
            dotSpacing = (int) array.getDimension(R.styleable.EdgeLightColorPreView_dot_spacing, dotSpacing);
            maxCount = array.getInt(R.styleable.EdgeLightColorPreView_dot_count, maxCount);
            array.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        // In pixels, not dp; onDraw insets the ring by half of this width.
        paint.setStrokeWidth(2);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + dotRadius;
        float top = getPaddingTop() + dotRadius;
        for (int i = 0; i < previewColors.size() && i < maxCount; i++) {
            // Each centre moves by one diameter plus one spacing. With radius 8 and spacing 4, the
            // centres sit at left, left + 20 and left + 40.
            float centerX = left + i * (dotRadius * 2 + dotSpacing);
            EdgeEntity edgeEntity = previewColors.get(i);
            paint.setColor(edgeEntity.getColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, top, dotRadius, paint);
            paint.setColor(0xffdcdcdc);
            paint.setStyle(Paint.Style.STROKE);
            // The ring's radius is reduced by half the stroke width so the stroke stays inside the
            // dot. For example, radius 8 with stroke 2 draws at 7, covering 6 to 8.
            canvas.drawCircle(centerX, top, dotRadius - paint.getStrokeWidth() / 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is replaced below without consulting the parent's spec, so the view
        // is measured as its content plus padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();
        int realCount = Math.min(previewColors.size(), maxCount);
        int contentWidth = 0;
        int contentHeight = 0;
        if (realCount > 0) {
            // Three dots of radius 8 with spacing 4 give 3 * 16 + 2 * 4 = 56 wide and 16 high.
            // With no dots, only the padding remains.
            contentWidth = realCount * dotRadius * 2 + (realCount - 1) * dotSpacing;
            contentHeight = dotRadius * 2;
        }
        int width = paddingHorizontal + contentWidth;
        int height = paddingVertical + contentHeight;
        setMeasuredDimension(width, height);
    }

    /**
     * Copies the given items and clears the dots on null. Layout is requested because the dot
     * count sets the view's size, and a redraw because the colours change at the same size.
     */
    public void setPreviewColors(List<EdgeEntity> previewColors) {
        this.previewColors.clear();
        if (previewColors != null) {
            this.previewColors.addAll(previewColors);
        }
        requestLayout();
        invalidate();
    }

}
