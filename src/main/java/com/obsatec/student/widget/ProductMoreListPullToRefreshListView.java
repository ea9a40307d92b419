package com.obsatec.student.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.ProductListMoreViewAdapter;
import com.obsatec.student.adapter.ObsaTecListViewBaseAdapter;
import com.obsatec.student.model.Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Binds the list driving_school_plv inside parent to one tab of a school's products, with refresh
 * from both ends.
 */
public class ProductMoreListPullToRefreshListView {
    private View parent;
    private Types.MyProductListTypes type;
    private int schoolId;
    private Activity context;
    private PullToRefreshListView plv;
    private ObsaTecListViewBaseAdapter adapter;

    public ProductMoreListPullToRefreshListView(View parent, Types.MyProductListTypes type, int schoolId, Activity context) {
        this.type = type;
        this.parent = parent;
        this.schoolId = schoolId;
        this.context = context;
        init();
    }

    public View getParent() {
        return this.parent;
    }

    /**
     * The adapter that init bound to the list, so calls on it act on what the page shows.
     */
    public ObsaTecListViewBaseAdapter getAdapter() {
        return adapter;
    }

    public void init() {
        plv = (PullToRefreshListView) parent.findViewById(R.id.driving_school_plv);
        // BOTH enables pull-down and pull-up refresh.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ProductListMoreViewAdapter(parent.getContext(), type, schoolId, context);
        // Pull-down maps to refreshUp and pull-up to refreshDown; both pass plv to the adapter.
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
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
