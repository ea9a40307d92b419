/*
 * A list page whose adapter loads the student's orders for one tab type. Pull refresh at both ends
 * comes from PullToRefreshListPage.
 */
package com.obsatec.student.widget;

import android.view.View;

import com.obsatec.student.adapter.MyProductAdapter;
import com.obsatec.student.model.Types;

/**
 * The student's orders of one tab.
 */
public class MyProductPullToRefreshListView extends PullToRefreshListPage {

    public MyProductPullToRefreshListView(View parent, Types.MyProductListTypes type) {
        super(parent, new MyProductAdapter(parent.getContext(), type));
    }
}
