// Stand-in for circleprogress' DonutProgress (stubs/): the served release lacks setProgress(float).
// Draws a donut ring filled for the progress (0-100) with the percentage in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private float progress = 0;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Passes attrs only to View and reads none of the library's donut XML attributes, so colours
     * and sizes are fixed here.
     */
    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.DKGRAY);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        RectF oval = new RectF(stroke, stroke, size - stroke, size - stroke);
        ring.setStrokeWidth(stroke);
        ring.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ring);
        ring.setColor(Color.rgb(33, 150, 243));
        canvas.drawArc(oval, -90, 360 * progress / 100, false, ring);
        text.setTextSize(size / 6);
        canvas.drawText(progress + "%", size / 2, size / 2 + text.getTextSize() / 3, text);
    }
}
