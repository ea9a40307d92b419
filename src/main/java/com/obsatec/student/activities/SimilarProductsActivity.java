/*
 * Lists products similar to the one whose productId arrives in the launching intent, using
 * SimilarProductsListViewAdapter inside a pull-to-refresh list. Pulling down calls the adapter's
 * refreshUp and pulling up calls its refreshDown, each given the list view. The right header
 * button opens a sort popup, and the chosen label comes back through select, which hands it to the
 * adapter's search. A result for request code 10003 with RESULT_OK triggers refreshUp with no list
 * view.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.SimilarProductsListViewAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**相似产品列表展示
 */
public class SimilarProductsActivity extends HeaderActivity implements ProductPopWindowActivity.OnProductSelector {
    private PullToRefreshListView pullToRefreshListView;
    private SimilarProductsListViewAdapter adapter;
    private List<String> list_product;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.similar_products_layout);
        // The intent must be stored before initViews runs, because initViews reads productId from
        // it.
        intent = getIntent();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderActivity.HeaderStyle.BOTH, R.string.SimilarProductsActivity_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            adapter.refreshUp(null);
        }
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_similar_products_list);
        // If the productId extra is missing, the id falls back to 1.
        adapter = new SimilarProductsListViewAdapter(this, intent.getIntExtra("productId", 1));
        // BOTH enables both the pull-down and the pull-up gesture, so both callbacks below can
        // fire.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        /*下拉刷新操作*/
        final PullToRefreshListView finalPlv = pullToRefreshListView;
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(finalPlv);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(finalPlv);
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        Tools.initRefreshListView(this, pullToRefreshListView);
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // A fresh list is built on every click. The four labels sort by enrollment count, price,
        // rating and review count.
        list_product = new ArrayList<String>();
        list_product.add("报名数排序");
        list_product.add("价格排序");
        list_product.add("评分排序");
        list_product.add("评价数排序");
        ProductPopWindowActivity productPopWindowActivity = new ProductPopWindowActivity(SimilarProductsActivity.this, list_product, SimilarProductsActivity.this);
        productPopWindowActivity.showPopupWindow(view);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.screening_product_details);
    }

    @Override
    public void select(String region) {
        // Forwards the popup's selection string to the adapter's search without changing it.
        adapter.search(region);
    }
}
