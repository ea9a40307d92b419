/*
 * Stand-in for the woozzu IndexableListView sample (never published to a registry): a ListView
 * whose fast scroll is an index bar along its right edge. The bar shows the sections of the
 * adapter's SectionIndexer; touching or dragging on a section scrolls to
 * getPositionForSection(section). setFastScrollEnabled turns the bar on and off.
 */
package com.woozzu.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexableListView extends ListView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private boolean indexEnabled;
    private boolean indexing;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 24 * density;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled;
        invalidate();
    }

    private Object[] sections() {
        ListAdapter adapter = getAdapter();
        if (!indexEnabled || !(adapter instanceof SectionIndexer)) {
            return null;
        }
        Object[] sections = ((SectionIndexer) adapter).getSections();
        return sections == null || sections.length == 0 ? null : sections;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Object[] sections = sections();
        if (sections != null) {
            float step = (float) getHeight() / sections.length;
            float x = getWidth() - barWidth / 2;
            for (int i = 0; i < sections.length; i++) {
                canvas.drawText(String.valueOf(sections[i]), x, step * i + (step + paint.getTextSize()) / 2, paint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sections() != null && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - barWidth) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touching or dragging on the bar only moves the list in this stub; the woozzu sample's
        // index scroller also shows the touched section's letter in a box over the middle of the
        // list while the finger stays down.
        Object[] sections = sections();
        if (sections != null && (indexing || ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - barWidth)) {
            int action = ev.getAction();
            indexing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            int section = (int) (ev.getY() * sections.length / getHeight());
            section = Math.max(0, Math.min(sections.length - 1, section));
            setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
