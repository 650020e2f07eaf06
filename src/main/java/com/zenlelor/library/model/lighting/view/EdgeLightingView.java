/*
 * Draws an animated coloured border through an EdgeLightingDrawer that is picked by shape.
 * Colours, decoration drawable, mask flag and small-window flag are cached in fields so they can
 * be replayed onto a new drawer whenever setShape swaps it. Each setter also forwards its value at
 * once to the current drawer, if there is one. A self-reposting runnable advances a rotation angle
 * every 30 ms and invalidates the view. The visibility callbacks start it when both the view and
 * its window are visible and stop it otherwise.
 */
package com.zenlelor.library.model.lighting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.content.res.AppCompatResources;

import core.equalizer.base.model.edge.EdgeColorProvider;
import core.equalizer.base.model.edge.drawer.EdgeLightingDrawer;
import core.equalizer.base.model.edge.drawer.EdgeLightingDrawerFactory;
import core.equalizer.base.model.edge.shape.EdgeShape;
import core.equalizer.base.model.edge.shape.EdgeShapes;
import app.equalizer.EqualizerPreference;

import com.lb.library.ObjectUtil;
import com.lb.library.progress.ProgressUtils;

public class EdgeLightingView extends View {

    private int[] colors;
    private EdgeLightingDrawer drawer;
    private boolean maskEnabled;
    private Drawable decorateDrawable;
    private boolean visible;
    private boolean windowVisible;
    private float degrees;
    private float degreesSpeed;
    private boolean smallWindowMode;

    /**
     * Adds degreesSpeed on each tick and wraps past 360: 350 + 15.4 gives 365.4, which becomes
     * 5.4. The runnable reposts itself even when there is no drawer, so the loop keeps running
     * until stopAnimation removes it.
     */
    private final Runnable animationRunnable = new Runnable() {

        @Override
        public void run() {
            degrees += degreesSpeed;
            if (degrees > 360f) {
                degrees -= 360f;
            }
            if (drawer != null) {
                drawer.setDegrees(degrees);
                invalidate();
            }
            postDelayed(this, 30);
        }
    };

    public EdgeLightingView(Context context) {
        this(context, null);
    }

    public EdgeLightingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // visible is seeded from the current visibility so that the first
        // onWindowVisibilityChanged can start the animation on its own; windowVisible starts
        // false.
        visible = getVisibility() == VISIBLE;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void updateAnimation() {
        if (windowVisible && visible) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * setShape runs first so that a drawer exists and each later setter forwards straight to it. A
     * border_style of 0 means no decoration. Any other value is used directly as an index into
     * LightingBorderIcons, so it must stay below that table's length.
     */
    public void applyThemeSettings() {
        setShape(EdgeShapes.getDefaultShape());
        setColors(EdgeColorProvider.getInstance().getColors());
        setDegreesSpeed(EqualizerPreference.getInstance().getDegreesSpeed());
        int borderStyle = EqualizerPreference.getInstance().getInt("border_style", 0);
        setDecorateDrawable(borderStyle != 0 ? AppCompatResources.getDrawable(getContext(), LightingBorderIcons.getBorderIconId(borderStyle)) : null);
        setSmallWindowMode(false);
        setMaskEnable(true);
    }

    /**
     * Removing the runnable first keeps a second copy from being queued; two copies would advance
     * the angle twice per 30 ms and double the speed.
     */
    public void startAnimation() {
        removeCallbacks(animationRunnable);
        post(animationRunnable);
    }

    public void stopAnimation() {
        removeCallbacks(animationRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawer != null) {
            drawer.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped. When setShape builds a new drawer, it applies the current size
        // to that drawer itself.
        if (drawer != null && w > 0 && h > 0) {
            drawer.setSize(w, h);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = getVisibility() == VISIBLE;
        updateAnimation();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        updateAnimation();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (drawer != null) {
            drawer.setColors(colors);
        }
    }

    public void setDecorateDrawable(Drawable decorateDrawable) {
        this.decorateDrawable = decorateDrawable;
        if (drawer != null) {
            drawer.setDecorateDrawable(decorateDrawable);
        }
    }

    /**
     * 10800 is 360 × 30, so with one tick every 30 ms the interpolated value is the time in
     * milliseconds for one full turn. For example, 300 gives 36 degrees per tick and 7000 about
     * 1.54. The decelerated progress is inverted first: a progress of 0.5 decelerates to 0.75 and
     * becomes 0.25. A progress of zero or less stops the rotation.
     */
    public void setDegreesSpeed(float speedProgress) {
        this.degreesSpeed = speedProgress > 0 ? 10800f / ProgressUtils.interpolate(300, 7000, 1 - new DecelerateInterpolator().getInterpolation(speedProgress)) : 0;
    }

    public void setMaskEnable(boolean maskEnabled) {
        this.maskEnabled = maskEnabled;
        if (drawer != null) {
            drawer.setMaskEnabled(maskEnabled);
        }
    }

    public void setShape(EdgeShape shape) {
        // A drawer is created only when there is none or the shape differs. The new drawer
        // receives every cached setting, including the current angle so the rotation does not
        // jump. setShape is still applied when the existing drawer is reused.
        if (drawer == null || !ObjectUtil.isEqual(drawer.getShape(), shape)) {
            drawer = EdgeLightingDrawerFactory.create(shape);
            drawer.setDegrees(degrees);
            drawer.setMaskEnabled(maskEnabled);
            drawer.setSmallWindowMode(smallWindowMode);
            if (colors != null) {
                drawer.setColors(colors);
            }
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                drawer.setSize(w, h);
            }
            if (decorateDrawable != null) {
                drawer.setDecorateDrawable(decorateDrawable);
            }
        }
        drawer.setShape(shape);
    }

    public void setSmallWindowMode(boolean smallWindowMode) {
        this.smallWindowMode = smallWindowMode;
        if (drawer != null) {
            drawer.setSmallWindowMode(smallWindowMode);
        }
    }
}
