/*
 * Shows a pull-to-refresh list of comments for one product, whose id comes from the launching
 * intent. The intent is read first, initViews builds the adapter from it, and initEvents then
 * wires pulling up and down to the adapter and attaches it to the list.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.DrivingSchoolDetailProductCommentListAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyProductCommentListActivity extends HeaderActivity {

    private PullToRefreshListView pullToRefreshListView;
    private DrivingSchoolDetailProductCommentListAdapter adapter;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list);
        intent = getIntent();
        initViews();
        initEvents();
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_comment_list);
        // A missing "productId" extra falls back to 1, so the screen loads that product's comments
        // rather than failing.
        adapter = new DrivingSchoolDetailProductCommentListAdapter(MyProductCommentListActivity.this
                , intent.getIntExtra("productId",1));
    }

    private void initEvents() {
        // BOTH lets pull-down call refreshUp and pull-up call refreshDown.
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
        // The adapter is attached after the refresh listener is set and before
        // Tools.initRefreshListView applies its shared list setup.
        pullToRefreshListView.setAdapter(adapter);
        Tools.initRefreshListView(this, pullToRefreshListView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, R.string.ProductCommentListActivity_title);
    }
}
