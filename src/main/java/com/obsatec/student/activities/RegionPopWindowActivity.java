package com.obsatec.student.activities;

import android.content.Context;

import com.obsatec.student.widget.SelectorPopupWindow;

import java.util.List;

/**
 * 订单筛选选项的下拉列表，选中的文字回调给OnRegionSelector。
 */
public class RegionPopWindowActivity extends SelectorPopupWindow<String> {
    private OnRegionSelector selector;

    public RegionPopWindowActivity(Context context, List<String> list, OnRegionSelector selector) {
        super(context, list);
        this.selector = selector;
    }

    @Override
    protected String label(String item) {
        return item;
    }

    @Override
    protected void onSelect(String item) {
        selector.select(item);
    }

    public interface OnRegionSelector {
        void select(String region);
    }
}
