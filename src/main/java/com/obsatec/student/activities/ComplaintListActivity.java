/*
 * Shows student complaints for the school id passed in the intent as a list that can be pulled
 * from either end, under a header titled for complaints. onCreate loads the layout, reads the id
 * and creates the adapter with it, and onStart then sets a header with both buttons.
 * initHeaderView swaps the right button's image for a back-to-top icon, and onRightClick scrolls
 * the inner list smoothly to its first entry. Pulling down calls the adapter's refreshUp and
 * pulling up calls refreshDown, each given the list view.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.ComplaintListViewAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 展示学员投诉
 */
public class ComplaintListActivity extends HeaderActivity {

	private ComplaintListViewAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	private int schoolId;

	@Override
	protected void onStart() {
		super.onStart();
		this.initHeaderStyle(HeaderActivity.HeaderStyle.BOTH, "投诉列表");
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		this.right = (ImageButton) this.findViewById(R.id.right);
		this.right.setImageResource(R.drawable.back_to_top);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_list);

		// The id is 0 when no "schoolId" extra is supplied. It must be read before initViews,
		// because the adapter receives it in its constructor.
		schoolId = getIntent().getIntExtra("schoolId", 0);
		initViews();
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		// Scrolls the ListView held inside the pull-to-refresh wrapper, not the wrapper itself,
		// back to its first row.
		pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
	}

	private void initViews() {
		// 获取list组件
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_coach_list);
		adapter = new ComplaintListViewAdapter(this, schoolId);

		// Enabling both ends is what lets the pull-down and pull-up callbacks below fire.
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
		Tools.initRefreshListView(this, pullToRefreshListView);
	}
}
