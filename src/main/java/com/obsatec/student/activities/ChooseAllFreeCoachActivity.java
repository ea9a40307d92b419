/*
 * Shows a pull-to-refresh coach list built by ChooseAllFreeCoachListAdapter from the task numbers,
 * scheduling time, task type and old school id in the launching intent. onCreate reads those
 * extras, initViews creates the list and adapter, and initEvents wires the refresh listener and
 * attaches the adapter. initViews must run first because initEvents uses both objects it creates.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.ChooseAllFreeCoachListAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ChooseAllFreeCoachActivity extends HeaderActivity {
    private PullToRefreshListView pullToRefreshListView;
    private ChooseAllFreeCoachListAdapter adapter;

    private Intent intent;
    private Bundle bundle;
    private String taskNoList,schedulingTime;
    private int taskType,oldSchoolId;
    private String timeList;
    private int orderId,productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_coach_layout);
        intent = getIntent();
        // Missing string extras come back as null and go to the adapter unchanged.
        taskNoList = intent.getStringExtra("taskNoList");
        schedulingTime = intent.getStringExtra("schedulingTime");
        // Missing int extras default to 0 for both taskType and oldSchoolId.
        taskType = intent.getIntExtra("taskType",0);
        oldSchoolId = intent.getIntExtra("oldSchoolId",0);
        initViews();
        initEvents();
    }

    private void initViews()
    {
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.plv_choose_coach_list);
        // This only creates the adapter; initEvents attaches it and sets up refreshing.
        adapter = new ChooseAllFreeCoachListAdapter(this,taskNoList,schedulingTime,taskType,oldSchoolId);
    }

    private void initEvents()
    {
        // BOTH enables pull-down, which calls refreshUp, and pull-up, which calls refreshDown.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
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
        // Runs after setAdapter, so the shared setup works on a list that already has its adapter.
        Tools.initRefreshListView(this, pullToRefreshListView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the left (back) button is shown with the coach-choice title.
        initHeaderStyle(HeaderActivity.HeaderStyle.LEFT, R.string.ChooseAllFreeCoachActivity_title);
    }
}
