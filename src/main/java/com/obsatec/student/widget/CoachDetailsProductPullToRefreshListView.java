/*
 * Wires the pull-to-refresh list inside a given parent view to a product adapter picked by
 * coach-detail type, and routes pulls from either end to that adapter. The constructor stores its
 * arguments and runs init at once; init finds the list, enables both pull directions, builds the
 * adapter, registers the refresh listener and attaches the adapter. The loading itself happens in
 * the adapter, which gets the list view with each call.
 */
package com.obsatec.student.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.CoachDetailListViewAdapterProduct;
import com.obsatec.student.adapter.ObsaTecListViewBaseAdapter;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CoachDetailsProductPullToRefreshListView {
    private View parent;
    private Types.CoachDetailTypes type;
    private int teacherId;
    private int isSchoolDetails;
    private PullToRefreshListView plv;
    private Activity context;
    private ObsaTecListViewBaseAdapter adapter;

    public CoachDetailsProductPullToRefreshListView(View parent, Types.CoachDetailTypes type, int teacherId, int isSchoolDetails, Activity context) {
        this.type = type;
        this.parent = parent;
        this.teacherId = teacherId;
        this.isSchoolDetails = isSchoolDetails;
        this.context = context;
        init();
    }

    public View getParent() {
        return this.parent;
    }


    /**
     * Each of the four handled types builds the same CoachDetailListViewAdapterProduct with the
     * same arguments, taking its context from parent while the activity is passed separately. Any
     * other type leaves the result null, which init stores and attaches.
     */
    public ObsaTecListViewBaseAdapter getAdapter() {
        ObsaTecListViewBaseAdapter<Product> adapter = null;
        switch (type) {
            case FILTER_COACH_DETAILS_PACKAGE:
                adapter = new CoachDetailListViewAdapterProduct(parent.getContext(), type, teacherId, isSchoolDetails, context);
                break;
            case FILTER_COACH_DETAILS_TIME:
                adapter = new CoachDetailListViewAdapterProduct(parent.getContext(), type, teacherId, isSchoolDetails, context);
                break;
            case FILTER_DETAILS_COACH_CUSTOM:
                adapter = new CoachDetailListViewAdapterProduct(parent.getContext(), type, teacherId, isSchoolDetails, context);
                break;
            case FILTER_DETAILS_COACH_ALL:
                adapter = new CoachDetailListViewAdapterProduct(parent.getContext(), type, teacherId, isSchoolDetails, context);
                break;
        }
        return adapter;
    }

    public void init() {
        // parent must contain a PullToRefreshListView with id driving_school_plv, or plv is null
        // and setMode throws NullPointerException.
        plv = (PullToRefreshListView) parent.findViewById(R.id.driving_school_plv);
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        // Both refresh callbacks read this field, so it is set before the listener and adapter are
        // attached.
        adapter = getAdapter();
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A pull from the top calls refreshUp and a pull from the bottom calls
                // refreshDown, each given plv.
                adapter.refreshUp(plv);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(plv);
            }
        });
        plv.setAdapter(adapter);
    }
}
