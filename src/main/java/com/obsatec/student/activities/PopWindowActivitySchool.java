/*
 * Drop-down list of driving schools built on SelectorPopupWindow: each DrivingSchool is labelled
 * by its schoolName, and picking one hands it to the OnSchoolSelector given to the constructor.
 */
package com.obsatec.student.activities;

import android.content.Context;

import com.obsatec.student.model.DrivingSchool;
import com.obsatec.student.widget.SelectorPopupWindow;

import java.util.List;

/**
 * 可投诉驾校的下拉列表，选中的驾校回调给OnSchoolSelector。
 */
public class PopWindowActivitySchool extends SelectorPopupWindow<DrivingSchool> {
    private OnSchoolSelector selector;

    public PopWindowActivitySchool(Context context, List<DrivingSchool> list, OnSchoolSelector selector) {
        super(context, list);
        this.selector = selector;
    }

    @Override
    protected String label(DrivingSchool item) {
        return item.schoolName;
    }

    @Override
    protected void onSelect(DrivingSchool item) {
        // Needs a non-null selector from the constructor; the DrivingSchool is passed on
        // unchanged.
        selector.select(item);
    }

    public interface OnSchoolSelector {
        void select(DrivingSchool drivingSchool);
    }
}
