/*
 * Draws the current progress number in red above the thumb. The constructor sets up the paint and
 * raises the top padding to make room for the text, and onDraw draws the number over the bar.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 在滑块上方显示当前数值的SeekBar。
 */
public class NumberSeekBar extends SeekBar {
    private Paint paint;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#e84c3d"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        // 顶部留出数字的位置
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (paint.getTextSize() * 1.5f),
                getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The text follows the thumb across the track. With width 300, max 100 and progress 25, it
        // is centred 75 pixels past the left padding. A max of 0 keeps it at the left edge and
        // avoids dividing by zero.
        float x = getPaddingLeft() + (getMax() > 0 ? width * getProgress() / (float) getMax() : 0);
        canvas.drawText(String.valueOf(getProgress()), x, paint.getTextSize(), paint);
    }
}
