/*
 * Keeps a single line of text scrolling without end: the constructor sets marquee ellipsis with no
 * repeat limit (-1), and isFocused always returns true.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：一直处于获得焦点的状态，因此不用点击也会滚动。
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
