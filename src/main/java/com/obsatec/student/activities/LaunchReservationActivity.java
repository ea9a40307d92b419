/*
 * Shows a pull-to-refresh list of reservations whose rows and data loading belong to
 * LaunchReservationListAdapter, built with the "reserveType" extra. Mode.BOTH lets the list be
 * pulled from either end: pulling down calls refreshUp and pulling up calls refreshDown, each
 * given the list view.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.LaunchReservationListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 发起预约界面
 */
public class LaunchReservationActivity extends HeaderActivity {
    private PullToRefreshListView pullToRefreshListView;
    private LaunchReservationListAdapter adapter;
    private Intent intent;
    private String reserveType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_reservation_layout);
        intent = getIntent();
        // The extra is passed to the adapter unchanged, including null when the caller sent none.
        reserveType = intent.getStringExtra("reserveType");
        initViews();
        initEvents();
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_launch_reservation_list);
        adapter = new LaunchReservationListAdapter(this,reserveType);
    }

    private void initEvents() {
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        final PullToRefreshListView finalPlv = pullToRefreshListView;
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(finalPlv);//刷新数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(finalPlv);
            }
        });
        // The adapter is attached after the refresh listener is set.
        pullToRefreshListView.setAdapter(adapter);//list的adapter
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.LaunchReservationActivity_title);
    }
}
