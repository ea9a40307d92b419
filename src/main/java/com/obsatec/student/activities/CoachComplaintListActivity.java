/*
 * Lists the complaints filed against one coach, with pull-to-refresh at both ends of the list and
 * loading left to the adapter. The adapter is built with the coach id taken from the launching
 * intent. A back-to-top image on the header's right smooth-scrolls the list to its first row when
 * tapped. onCreate sets the layout and reads the intent before building the views, and builds the
 * views before wiring their events.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.CoachDetailsComplaintListAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 教练详情页的投诉列表
 */
public class CoachComplaintListActivity extends HeaderActivity {

	private CoachDetailsComplaintListAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;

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
		adapter = new CoachDetailsComplaintListAdapter(this,
				intent.getIntExtra("coachId", 1));
	}

	private void initEvents() {
		pullToRefreshListView.setMode(Mode.BOTH);
		final PullToRefreshListView finalPlv = pullToRefreshListView;
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull from the top calls refreshUp and a pull from the bottom calls
						// refreshDown; each receives the list view.
						adapter.refreshUp(finalPlv);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						adapter.refreshDown(finalPlv);
					}
				});
		pullToRefreshListView.setAdapter(adapter);
		// Tools is handed the list view after its mode, listener and adapter have been set.
		Tools.initRefreshListView(this, pullToRefreshListView);
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		// right is the header's right-side view inherited from HeaderActivity; the back-to-top
		// image is set after the superclass setup has run.
		right.setImageResource(R.drawable.back_to_top);
	}
	
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		// getRefreshableView returns the ListView wrapped by the pull-to-refresh view, and
		// position 0 is its first row.
		pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The header style and title are set again on every onStart.
		initHeaderStyle(HeaderStyle.BOTH, "投诉列表");
	}
}
