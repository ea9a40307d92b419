/*
 * A list page for one product tab of the school given by schoolId. The Activity goes to the
 * adapter alongside the page context, and pull refresh comes from PullToRefreshListPage.
 */
package com.obsatec.student.widget;

import android.app.Activity;
import android.view.View;

import com.obsatec.student.adapter.ProductListMoreViewAdapter;
import com.obsatec.student.model.Types;

/**
 * One tab of a school's products.
 */
public class ProductMoreListPullToRefreshListView extends PullToRefreshListPage {

    public ProductMoreListPullToRefreshListView(View parent, Types.MyProductListTypes type, int schoolId, Activity context) {
        super(parent, new ProductListMoreViewAdapter(parent.getContext(), type, schoolId, context));
    }
}
