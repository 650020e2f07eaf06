/*
 * Square image view that shows its image as a circle. onMeasure makes the view a square of its
 * smaller side, and onSizeChanged builds a path of the area outside the inscribed circle. draw
 * erases that area from an offscreen layer after the normal drawing.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundAngleImageView extends AppCompatImageView {

    private Paint paint;
    private Path clipPath;
    private RectF contentRect;

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // DST_OUT clears what is already drawn wherever this opaque paint lands, so the white
        // itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clipPath = new Path();
        // EVEN_ODD over the circle plus the rect of the whole view fills only where exactly one of
        // them covers: the corners outside the circle, so only those are erased.
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        contentRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer keeps the erase to this view's pixels. Drawn straight onto the
        // parent's canvas, it would also clear whatever lies beneath the corners.
        int canvasLayerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // Background and image are rendered into the layer before the corners are cut.
        super.draw(canvas);
        canvas.drawPath(clipPath, paint);
        canvas.restoreToCount(canvasLayerId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified side (e.g. inside a scrolling parent) takes the other side's size.
        int width = ImageView.getDefaultSize(MeasureSpec.getSize(heightMeasureSpec), widthMeasureSpec);
        int height = ImageView.getDefaultSize(MeasureSpec.getSize(widthMeasureSpec), heightMeasureSpec);
        setMeasuredDimension(width, height);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // A 200 by 150 measure becomes 150 by 150.
        int realWidth = Math.min(width, height);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentRect.setEmpty();
        contentRect.set(0, 0, w, h);
        clipPath.reset();
        // A radius of w / 2 fits because onMeasure makes w equal h.
        clipPath.addCircle(w / 2f, h / 2f, w / 2f, Path.Direction.CCW);
        clipPath.addRect(contentRect, Path.Direction.CCW);
    }

}
