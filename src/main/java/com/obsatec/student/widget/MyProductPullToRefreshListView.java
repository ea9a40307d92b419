package com.obsatec.student.widget;

import android.view.View;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.MyProductAdapter;
import com.obsatec.student.adapter.ObsaTecListViewBaseAdapter;
import com.obsatec.student.model.Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Binds the list driving_school_plv inside parent to the student's orders of one tab, with
 * refresh from both ends.
 */
public class MyProductPullToRefreshListView {
    private View parent;
    private Types.MyProductListTypes type;
    private PullToRefreshListView plv;
    private ObsaTecListViewBaseAdapter adapter;

    public MyProductPullToRefreshListView(View parent, Types.MyProductListTypes type) {
        this.type = type;
        this.parent = parent;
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
        adapter = new MyProductAdapter(parent.getContext(), type);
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
