/*
 * Bare product-picking screen: the shared header gets the 选产品 title and a search icon on the
 * right, and the layout's list is prepared for pulling.
 */
package com.obsatec.student.activities;

import android.os.Bundle;

import com.obsatec.student.R;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FindProductNewActivity extends HeaderActivity {
    private PullToRefreshListView pullToRefreshListView;
    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderActivity.HeaderStyle.BOTH, "选产品");
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        right.setImageResource(R.drawable.search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_productnew);
        initViews();
    }

    private void initViews() {
        pullToRefreshListView= (PullToRefreshListView) findViewById(R.id.list);
        // Mode.BOTH allows pulling the list down from the top and up from the bottom.
        // Tools.initRefreshListView is applied after the mode is set.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        Tools.initRefreshListView(this, pullToRefreshListView);
    }
}
