/*
 * Same string drop-down as its parent; OnRegionSelector only extends OnProductSelector and adds no
 * method, so it just narrows which listener the constructor accepts.
 */
package com.obsatec.student.activities;

import android.content.Context;

import java.util.List;

/**
 * 订单筛选选项的下拉列表，与ProductPopWindowActivity相同，选中的文字回调给OnRegionSelector。
 */
public class RegionPopWindowActivity extends ProductPopWindowActivity {

    public RegionPopWindowActivity(Context context, List<String> list, OnRegionSelector selector) {
        super(context, list, selector);
    }

    public interface OnRegionSelector extends OnProductSelector {
    }
}
