/*
 * A list page whose adapter loads the driving schools of one filter type. Pull refresh at both
 * ends comes from PullToRefreshListPage.
 */
package com.obsatec.student.widget;

import android.view.View;

import com.obsatec.student.adapter.DrivingSchoolListViewAdapter;
import com.obsatec.student.model.Types;

/**
 * The driving school list of one filter tab.
 */
public class DrivingSchoolPullToRefreshListView extends PullToRefreshListPage {

    public DrivingSchoolPullToRefreshListView(View parent, Types.DrivingFilterType type) {
        super(parent, new DrivingSchoolListViewAdapter(parent.getContext(), type));
    }
}
