/*
 * Shows a product's comments in a pull-to-refresh list. The product id comes from the launching
 * intent's productId extra, defaulting to 1, and is given to the adapter. Pulling down calls the
 * adapter's refreshUp and pulling up calls refreshDown, each with the list view. initViews must
 * run before initEvents, because initEvents uses the adapter that initViews creates.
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

/**
 * 产品评论列表
 * 
 */
public class ProductCommentListActivity extends HeaderActivity {
	private PullToRefreshListView pullToRefreshListView;
	private DrivingSchoolDetailProductCommentListAdapter adapter;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		// Kept in a field so initViews can read productId.
		intent = getIntent();
		initViews();
		initEvents();
	}

	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_comment_list);
		adapter = new DrivingSchoolDetailProductCommentListAdapter(this,
				intent.getIntExtra("productId", 1));
	}

	private void initEvents() {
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
		// This Tools is the widget package's helper, a different class from the network Tools.
		Tools.initRefreshListView(this, pullToRefreshListView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.BOTH,
				R.string.ProductCommentListActivity_title);
	}
}
