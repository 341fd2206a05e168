/*
 * setProgress clamps the value and requests a redraw, and onDraw scales the bar's width by
 * progress over 100, painted red.
 */
package com.sj33333.yimentong.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar filled from the left to the download progress (0-100).
 */
public class PdfProgressView extends View {

    private Paint paint = new Paint();
    private int progress;

    public PdfProgressView(Context context) {
        this(context, null);
    }

    public PdfProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#E53935"));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float division keeps fractional widths: a width of 300 at 33 draws 99 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
