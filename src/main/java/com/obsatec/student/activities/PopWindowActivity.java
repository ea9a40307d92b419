/*
 * Drop-down list of coaches built on SelectorPopupWindow: each Coach is labelled by its
 * teacherName, and picking one hands it to the OnCoachSelector given to the constructor.
 */
package com.obsatec.student.activities;

import android.content.Context;

import com.obsatec.student.model.Coach;
import com.obsatec.student.widget.SelectorPopupWindow;

import java.util.List;

/**
 * 可投诉教练的下拉列表，选中的教练回调给OnCoachSelector。
 */
public class PopWindowActivity extends SelectorPopupWindow<Coach> {
    private OnCoachSelector selector;

    public PopWindowActivity(Context context, List<Coach> list, OnCoachSelector selector) {
        super(context, list);
        this.selector = selector;
    }

    @Override
    protected String label(Coach item) {
        return item.teacherName;
    }

    @Override
    protected void onSelect(Coach item) {
        // Needs a non-null selector; the Coach is passed on unchanged.
        selector.select(item);
    }

    public interface OnCoachSelector {
        void select(Coach coach);
    }
}
