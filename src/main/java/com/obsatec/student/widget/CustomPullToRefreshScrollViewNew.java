package com.obsatec.student.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 先付后学页面使用的产品列表，与CustomPullToRefreshScrollView相同。
 */
public class CustomPullToRefreshScrollViewNew extends CustomPullToRefreshScrollView {

    public CustomPullToRefreshScrollViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullToRefreshScrollViewNew(Context context, Mode mode) {
        super(context, mode);
    }

    public CustomPullToRefreshScrollViewNew(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public CustomPullToRefreshScrollViewNew(Context context) {
        super(context);
    }
}
