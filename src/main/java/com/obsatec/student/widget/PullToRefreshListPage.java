package com.obsatec.student.widget;

import android.view.View;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.ObsaTecListViewBaseAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * One page of a filter pager: binds the list driving_school_plv inside parent to its adapter,
 * with refresh from both ends.
 */
public class PullToRefreshListPage {
    private View parent;
    private ObsaTecListViewBaseAdapter adapter;

    protected PullToRefreshListPage(View parent, ObsaTecListViewBaseAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
        init();
    }

    public View getParent() {
        return this.parent;
    }

    /**
     * The adapter bound to the list, so calls on it act on what the page shows.
     */
    public ObsaTecListViewBaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Reloads the list from page one.
     */
    public void refresh() {
        adapter.refreshUp(null);
    }

    private void init() {
        final PullToRefreshListView plv = (PullToRefreshListView) parent.findViewById(R.id.driving_school_plv);
        plv.setMode(PullToRefreshBase.Mode.BOTH);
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
