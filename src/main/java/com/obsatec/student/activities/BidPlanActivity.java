/*
 * Shows a pull-to-refresh list of bid plans for one product, refreshable from both ends. The
 * product id from the launching intent goes to BidPlanListAdapter together with this activity.
 * Pull-down calls refreshUp and pull-up calls refreshDown on that adapter.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.BidPlanListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BidPlanActivity extends HeaderActivity {
    private PullToRefreshListView pullToRefreshListView;
    private BidPlanListAdapter adapter;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bid_paln_layout);
        // The intent is kept so initViews can read the product id from it.
        intent = getIntent();
        initViews();
    }

    private void initViews()
    {
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.plv_bid_plan_list);
        // A missing productId extra defaults to 1. The activity is passed twice, once as the
        // context and once as the adapter's third argument.
        adapter = new BidPlanListAdapter(this,intent.getIntExtra("productId",1),this);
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
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the left (back) button is shown with the bid plan title.
        initHeaderStyle(HeaderActivity.HeaderStyle.LEFT, R.string.BidPlanActivity_title);
    }

}
