/*
 * Shows a pull-to-refresh list of activities that can be pulled from both ends. Pull-down calls
 * adapter.refreshUp and pull-up calls adapter.refreshDown, each given the list view.
 * Tools.initRefreshListView adds shared list setup once the adapter is attached.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.ActivityListViewAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ActivityListActivity extends HeaderActivity {
    private PullToRefreshListView pullToRefreshListView;
    private ActivityListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);
        initViews();
    }

    private void initViews()
    {
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.plv_activity_list);
        adapter = new ActivityListViewAdapter(this);
        // BOTH enables the pull-down and the pull-up gestures, which the listener below maps to
        // the adapter's two refresh calls.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // A final copy lets the anonymous listener refer to the list view.
        final PullToRefreshListView finalPlv = pullToRefreshListView;
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(finalPlv);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(finalPlv);
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        // Called after setAdapter, so the shared setup runs on a list that already has its
        // adapter.
        Tools.initRefreshListView(this, pullToRefreshListView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderActivity.HeaderStyle.LEFT,R.string.ActivityList_title);
    }
}
