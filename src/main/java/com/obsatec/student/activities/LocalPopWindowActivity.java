/*
 * Drop-down list of regions built on SelectorPopupWindow: each LocalSelector is labelled by its
 * name, and picking one passes the item to the OnRegionSelector given to the constructor.
 */
package com.obsatec.student.activities;

import android.content.Context;

import com.obsatec.student.model.LocalSelector;
import com.obsatec.student.widget.SelectorPopupWindow;

import java.util.List;

/**
 * 区域的下拉列表，选中的区域回调给OnRegionSelector。
 */
public class LocalPopWindowActivity extends SelectorPopupWindow<LocalSelector> {
    private OnRegionSelector selector;

    public LocalPopWindowActivity(Context context, List<LocalSelector> list, OnRegionSelector selector) {
        super(context, list);
        this.selector = selector;
    }

    @Override
    protected String label(LocalSelector item) {
        return item.name;
    }

    @Override
    protected void onSelect(LocalSelector item) {
        // Needs a non-null selector from the constructor; the item is passed on unchanged.
        selector.select(item);
    }

    public interface OnRegionSelector {
        void select(LocalSelector region);
    }
}
