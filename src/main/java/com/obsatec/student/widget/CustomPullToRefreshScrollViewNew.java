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
}
