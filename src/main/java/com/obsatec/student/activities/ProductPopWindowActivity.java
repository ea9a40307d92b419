/*
 * Drop-down list of plain strings built on SelectorPopupWindow: each option is its own label, and
 * the picked string goes to the OnProductSelector given to the constructor.
 */
package com.obsatec.student.activities;

import android.content.Context;

import com.obsatec.student.widget.SelectorPopupWindow;

import java.util.List;

/**
 * 排序、距离等选项的下拉列表，选中的文字回调给OnProductSelector。
 */
public class ProductPopWindowActivity extends SelectorPopupWindow<String> {
    private OnProductSelector selector;

    public ProductPopWindowActivity(Context context, List<String> list, OnProductSelector selector) {
        super(context, list);
        this.selector = selector;
    }

    @Override
    protected String label(String item) {
        // Strings need no mapping, so the shown text is exactly what select receives.
        return item;
    }

    @Override
    protected void onSelect(String item) {
        selector.select(item);
    }

    public interface OnProductSelector {
        void select(String region);
    }
}
