// Stand-in for AudioRecordView of the AudioRecordView library (com.visualizer.amplitude, not
// served). Draws the amplitudes it is handed as vertical bars, the newest on the right; older
// bars drop off the left edge once the width is full.
package com.visualizer.amplitude;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AudioRecordView extends View {
    /** The largest amplitude of 16-bit audio; it fills the whole height. */
    private static final float MAX_AMPLITUDE = Short.MAX_VALUE;

    private final Paint chunkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float chunkWidth;
    private final float chunkSpace;
    private final float chunkMinHeight;
    private final List<Integer> amplitudes = new ArrayList<>();

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        chunkWidth = 2 * density;
        chunkSpace = 1 * density;
        chunkMinHeight = 2 * density;
        chunkPaint.setStrokeWidth(chunkWidth);
        chunkPaint.setStrokeCap(Paint.Cap.ROUND);
        chunkPaint.setColor(Color.RED);
    }

    public int getChunkColor() {
        return chunkPaint.getColor();
    }

    public void setChunkColor(int color) {
        chunkPaint.setColor(color);
        postInvalidate();
    }

    /**
     * Adds one amplitude as the newest bar. May be called from any thread.
     */
    public void update(int amplitude) {
        synchronized (amplitudes) {
            amplitudes.add(Math.abs(amplitude));
            int room = (int) (getWidth() / (chunkWidth + chunkSpace)) + 1;
            while (amplitudes.size() > Math.max(room, 1)) {
                amplitudes.remove(0);
            }
        }
        postInvalidate();
    }

    /**
     * Clears the bars, for a new recording.
     */
    public void recreate() {
        synchronized (amplitudes) {
            amplitudes.clear();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() - chunkWidth / 2;
        synchronized (amplitudes) {
            for (int i = amplitudes.size() - 1; i >= 0 && x >= 0; i--) {
                float height = Math.max(chunkMinHeight,
                        Math.min(1f, amplitudes.get(i) / MAX_AMPLITUDE) * getHeight());
                canvas.drawLine(x, centerY - height / 2, x, centerY + height / 2, chunkPaint);
                x -= chunkWidth + chunkSpace;
            }
        }
    }
}
