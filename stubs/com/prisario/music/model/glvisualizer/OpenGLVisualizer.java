// Stand-in for the OpenGL music visualizer: a plain View that draws the last frame it was given in one of three styles.
package com.prisario.music.model.glvisualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class OpenGLVisualizer extends View {
    public static final int TYPE_COUNT = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type;
    private byte[] frame;
    private boolean paused = true;

    public OpenGLVisualizer(Context context) {
        this(context, null);
    }

    public OpenGLVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = ((type % TYPE_COUNT) + TYPE_COUNT) % TYPE_COUNT;
        invalidate();
    }

    /** Cycles to the next style. */
    public void toggle() {
        setType(type + 1);
    }

    /** Takes an 8-bit unsigned waveform frame of the given audio session and redraws. */
    public void processFrame(int sessionId, byte[] data) {
        if (paused) {
            return;
        }
        frame = data.clone();
        postInvalidate();
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void release() {
        paused = true;
        frame = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        byte[] data = frame;
        if (data == null || data.length < 2) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float centerY = height / 2f;
        if (type == 0) {
            // Bars: the mean amplitude of each slice of the frame.
            int bars = 32;
            int slice = Math.max(1, data.length / bars);
            float barWidth = width / (float) bars;
            for (int i = 0; i < bars; i++) {
                float sum = 0;
                for (int j = i * slice; j < Math.min(data.length, (i + 1) * slice); j++) {
                    sum += Math.abs((data[j] & 0xff) - 128);
                }
                float level = sum / slice / 128f;
                canvas.drawRect(i * barWidth + 2, height - level * height, (i + 1) * barWidth - 2, height, paint);
            }
        } else if (type == 1) {
            // Wave line across the view.
            float step = width / (float) (data.length - 1);
            for (int i = 0; i < data.length - 1; i++) {
                float y1 = centerY + ((data[i] & 0xff) - 128) / 128f * centerY;
                float y2 = centerY + ((data[i + 1] & 0xff) - 128) / 128f * centerY;
                canvas.drawLine(i * step, y1, (i + 1) * step, y2, paint);
            }
        } else {
            // Circle whose radius follows the frame's peak.
            int peak = 0;
            for (byte b : data) {
                peak = Math.max(peak, Math.abs((b & 0xff) - 128));
            }
            float radius = Math.min(width, height) / 4f * (1f + peak / 128f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(width / 2f, centerY, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
