/*
 * Narrows the inherited product list to childType 2 by setting the search model's type right after
 * the parent constructor has run.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 先付后学页面使用的产品列表：未搜索时列出先付后学（childType 2）的产品，搜索后按搜索条件列出。
 */
public class CustomPullToRefreshScrollViewNew extends CustomPullToRefreshScrollView {

    public CustomPullToRefreshScrollViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        sm.productChildreType = "2";
    }
}
