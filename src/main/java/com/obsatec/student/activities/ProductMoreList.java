/*
 * Lists a driving school's products in a pull-to-refresh list that initViews builds on create.
 * schoolId comes from the intent extra, defaulting to 0, and is given to the adapter. The
 * adapter's refreshUp runs on pull-down and refreshDown on pull-up, each given the list view.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.DrivingSchoolDetailProductMoreListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 驾校产品列表
 * 
 */
public class ProductMoreList extends HeaderActivity {
	private PullToRefreshListView pullToRefreshListView;
	private DrivingSchoolDetailProductMoreListAdapter adapter;
	private int schoolId;

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.BOTH, R.string.ProductMoreList_title);
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		// Looks up the inherited right header button and gives it the back-to-top image.
		right = (ImageButton) findViewById(R.id.right);
		right.setImageResource(R.drawable.back_to_top);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_more_list);
		// Must be read before initViews, which passes it to the adapter.
		schoolId = getIntent().getIntExtra("schoolId", 0);
		initViews();
	}

	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_product_list);
		adapter = new DrivingSchoolDetailProductMoreListAdapter(this, schoolId);

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); // 允许上下拉
		// A final copy of the list view for the anonymous listener to pass to the adapter.
		final PullToRefreshListView finalPlv = pullToRefreshListView;
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> listViewPullToRefreshBase) {
						adapter.refreshUp(finalPlv);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> listViewPullToRefreshBase) {
						adapter.refreshDown(finalPlv);
					}
				});
		pullToRefreshListView.setAdapter(adapter);
	}
}
