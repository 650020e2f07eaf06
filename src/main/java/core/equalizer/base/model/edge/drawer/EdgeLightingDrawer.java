/*
 * Turns an EdgeShape, a size and a colour list into cached paths, a sweep shader and icon
 * positions, then paints them each frame. Every setter that changes geometry or colours calls
 * rebuild, which clears the cache and computes it again. setDegrees, setDecorateDrawable and
 * setMaskEnabled only store a value that draw reads. draw turns the shader about the centre, fills
 * the band, stamps the icons in the gradient, and can black out the area beyond the outer corners.
 * Nothing is drawn until width, height and a non-empty colour list are all set.
 */
package core.equalizer.base.model.edge.drawer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Build;

import core.equalizer.base.model.edge.shape.EdgeShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints the edge light: a sweep gradient turned by the angle, filling the band between the outer
 * and the inner rounded rect; the border icons stamped along the band in the same gradient; and,
 * with the mask on, black outside the outer rect so the light follows rounded screen corners.
 */
public class EdgeLightingDrawer {

    private EdgeShape shape;
    private int width;
    private int height;
    /**
     * Rotation in degrees about the window centre. It is applied only in draw, so animating it
     * needs no rebuild.
     */
    private float degrees;
    private int[] colors;
    private Drawable decorateDrawable;
    private boolean maskEnabled;
    private boolean smallWindowMode;

    private final Path outerPath = new Path();
    private final Path innerPath = new Path();
    /**
     * Centre points of the border icons, filled by rebuild.
     */
    private final List<float[]> stamps = new ArrayList<>();
    /**
     * Icon side in px: three band widths, at least 1.
     */
    private int stampSize;
    private SweepGradient shader;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EdgeLightingDrawer(EdgeShape shape) {
        this.shape = shape;
        paint.setStyle(Paint.Style.FILL);
    }

    public EdgeShape getShape() {
        return shape;
    }

    public void setShape(EdgeShape shape) {
        // Rebuilds only when the shape differs by value, going by EdgeShape.equals; an equal shape
        // keeps the cached paths.
        if (this.shape == null || !this.shape.equals(shape)) {
            this.shape = shape;
            rebuild();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Always rebuilds, even when the size is unchanged.
        rebuild();
    }

    public void setDegrees(float degrees) {
        this.degrees = degrees;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // The array is kept by reference; changes made to it later take effect only at the next
        // rebuild, which copies it.
        rebuild();
    }

    public void setDecorateDrawable(Drawable decorateDrawable) {
        this.decorateDrawable = decorateDrawable;
    }

    public void setMaskEnabled(boolean maskEnabled) {
        this.maskEnabled = maskEnabled;
    }

    /**
     * A window smaller than the screen (a preview) gets the band scaled by its width over the
     * screen width, and no mask.
     */
    public void setSmallWindowMode(boolean smallWindowMode) {
        if (this.smallWindowMode != smallWindowMode) {
            this.smallWindowMode = smallWindowMode;
            rebuild();
        }
    }

    private void rebuild() {
        outerPath.reset();
        innerPath.reset();
        stamps.clear();
        shader = null;
        if (width <= 0 || height <= 0 || shape == null) {
            return;
        }
        float scale = 1f;
        if (smallWindowMode) {
            // Example: a 540 px preview on a 1080 px screen gives a scale of 0.5, which halves the
            // band width and radii. The scale never goes above 1.
            scale = Math.min(1f, width / (float) Resources.getSystem().getDisplayMetrics().widthPixels);
        }
        float edge = shape.getEdgeWidth() * scale;
        // The inner rect is inset by the band width on every side; clipping it out in draw leaves
        // only the band.
        outerPath.addRoundRect(new RectF(0, 0, width, height), radii(shape.getOutTopRadius() * scale, shape.getOutBottomRadius() * scale), Path.Direction.CW);
        innerPath.addRoundRect(new RectF(edge, edge, width - edge, height - edge), radii(shape.getInTopRadius() * scale, shape.getInBottomRadius() * scale), Path.Direction.CW);

        if (colors != null && colors.length > 0) {
            // colors[0] again at the end closes the loop without a seam, and gives SweepGradient
            // the two colours it needs from a single one.
            int[] loop = new int[colors.length + 1];
            System.arraycopy(colors, 0, loop, 0, colors.length);
            loop[colors.length] = colors[0];
            // Null positions spread the colours evenly round the centre.
            shader = new SweepGradient(width / 2f, height / 2f, loop, null);
        }

        // Icon positions along the middle of the band, one every two icon sizes.
        float half = edge / 2f;
        // The middle path sits half a band in, with radii averaged between the outer and inner
        // ones, so the icons are centred on the band.
        Path middle = new Path();
        middle.addRoundRect(new RectF(half, half, width - half, height - half),
                radii((shape.getOutTopRadius() + shape.getInTopRadius()) * scale / 2f, (shape.getOutBottomRadius() + shape.getInBottomRadius()) * scale / 2f), Path.Direction.CW);
        PathMeasure measure = new PathMeasure(middle, true);
        // Example: a 15 px band gives 45 px icons, placed every 90 px along the path.
        stampSize = Math.max(1, Math.round(edge * 3));
        float length = measure.getLength();
        // Stopping before the full length keeps the closed path's end from repeating its start
        // point.
        for (float d = 0; d < length; d += stampSize * 2) {
            float[] pos = new float[2];
            measure.getPosTan(d, pos, null);
            stamps.add(pos);
        }
    }

    private static float[] radii(float top, float bottom) {
        // Path radii run top-left, top-right, bottom-right, bottom-left as x,y pairs, so top and
        // bottom each fill four slots.
        return new float[]{top, top, top, top, bottom, bottom, bottom, bottom};
    }

    public void draw(Canvas canvas) {
        if (width <= 0 || height <= 0 || shader == null) {
            return;
        }
        // Turning the shader's matrix about the centre rotates the gradient without touching the
        // paths.
        matrix.setRotate(degrees, width / 2f, height / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        canvas.save();
        // Clipping out the inner path first makes the outer fill cover only the band.
        clipOut(canvas, innerPath);
        canvas.drawPath(outerPath, paint);
        canvas.restore();

        if (decorateDrawable != null && !stamps.isEmpty()) {
            // The icons are drawn into a layer, then the gradient is kept only where they are.
            int layer = canvas.saveLayer(0, 0, width, height, null);
            // Integer half size; each icon's bounds are centred on its stamp point after that
            // point is cut to int.
            int r = stampSize / 2;
            for (float[] pos : stamps) {
                decorateDrawable.setBounds((int) pos[0] - r, (int) pos[1] - r, (int) pos[0] + r, (int) pos[1] + r);
                decorateDrawable.draw(canvas);
            }
            // SRC_IN keeps the gradient only where the layer already has icon pixels, with their
            // alpha, so the icons take on the band colours.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawRect(0, 0, width, height, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
        // After each draw the paint is left with no shader and no xfermode.
        paint.setShader(null);

        // Skipped in small window mode, so a preview is not blackened round its corners.
        if (maskEnabled && !smallWindowMode) {
            canvas.save();
            clipOut(canvas, outerPath);
            canvas.drawColor(Color.BLACK);
            canvas.restore();
        }
    }

    @SuppressWarnings("deprecation")
    private static void clipOut(Canvas canvas, Path path) {
        // clipOutPath exists from Android O; on older versions, clipPath with DIFFERENCE gives the
        // same clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(path);
        } else {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }
    }
}
