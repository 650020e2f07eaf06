/*
 * Draws one preset swatch as a rounded-square outline filled with a vertical color gradient, with
 * a white-tinted selector drawable on top while selected. Clicks hand the swatch's colors,
 * position and group number to a listener that the parent group sets. Layout geometry is computed
 * in onSizeChanged; the gradient shader is built lazily in onDraw and rebuilt by setEdgeColors
 * once it exists.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lb.library.DensityUtil;
import com.zenlelor.library.model.color.ThemeViewApplier;

import lighting.EdgeColorPresets;

import music.equalizer.volume.sound.booster.R;

public class EdgeColorView extends View implements View.OnClickListener
{
    private RectF         bounds  = new RectF();
    private Paint         paint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int           cornerRadius;
    private Drawable      selectorDrawable;
    private int[]         edgeColors;
    private int           position;
    private int           groupNum;
    /**
     * Stays null until the first draw that has colors, which lets onDraw build it after bounds are
     * known.
     */
    LinearGradient        shader;
    private OnEdgeColorViewClickListener listener;

    public EdgeColorView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public EdgeColorView(Context context, AttributeSet attrs, int
            defaultStyle)
    {
        super(context, attrs, defaultStyle);

        // Stroke style means only the rounded outline is painted, carrying the gradient.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 5));
        cornerRadius = DensityUtil.dp2px(context, 4);
        setOnClickListener(this);

        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.lighting_preset_color_select);
        if (drawable != null)
        {
            // mutate gives this view its own drawable state, so tinting it does not recolor other
            // users of the same resource.
            selectorDrawable = DrawableCompat.wrap(drawable).mutate();
        }
        if (selectorDrawable != null)
        {
            DrawableCompat.setTint(selectorDrawable, Color.WHITE);
        }
    }

    public void setOnEdgeColorViewClickListener(OnEdgeColorViewClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            // v is this swatch, so the listener can mark it selected directly.
            listener.onEdgeColorSelected(v, edgeColors, position, groupNum);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (shader == null && edgeColors != null)
        {
            // The gradient runs from the top to the bottom of the swatch bounds, with stop
            // positions chosen by EdgeColorPresets for the number of colors.
            shader = new LinearGradient(0, bounds.top, 0, bounds.bottom, edgeColors, EdgeColorPresets
                    .getGradientPositions(edgeColors.length), Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
        // Without colors nothing but the optional selector is drawn.
        if (shader != null)
        {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
        if (isSelected() && selectorDrawable != null)
        {
            selectorDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The swatch square is 70% of the shorter side, centered. Example: w=100, h=60 gives side
        // 42 and bounds (29, 9, 71, 51).
        float side = 0.7f * Math.min(w, h);
        this.bounds.left = (w - side) / 2;
        this.bounds.top = (h - side) / 2;
        this.bounds.right = (w + side) / 2;
        this.bounds.bottom = (h + side) / 2;
        if (selectorDrawable != null)
        {
            // The selector is about 1/2.7 of the shorter side, centered. With h=60, size is (int)
            // 22.2 = 22, giving bounds (39, 19, 61, 41).
            int size = (int) (Math.min(w, h) / 2.7);
            selectorDrawable.setBounds((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        }

    }

    public void setGroupNum(int groupNum)
    {
        this.groupNum = groupNum;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setEdgeColors(int[] edgeColors)
    {
        this.edgeColors = edgeColors;
        // An existing shader is rebuilt immediately; otherwise onDraw creates it. invalidate then
        // repaints with the new colors.
        if (shader != null)
        {
            shader = new LinearGradient(0, bounds.top, 0, bounds.bottom, this.edgeColors,
                                        EdgeColorPresets.getGradientPositions(edgeColors.length), Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (selectorDrawable != null)
        {
            // Disabled swatches tint the selector with the current theme's disabled color instead
            // of white.
            DrawableCompat.setTint(selectorDrawable, enabled ? Color.WHITE : ThemeViewApplier.getInstance()
                                                                           .getCurrentTheme().getDisabledColor());
        }
    }

    public interface OnEdgeColorViewClickListener
    {
        /**
         * Receives the clicked swatch, its colors, its index within the group and the group
         * number.
         */
        void onEdgeColorSelected(View v, int[] edgeColors, int position, int group);
    }
}
