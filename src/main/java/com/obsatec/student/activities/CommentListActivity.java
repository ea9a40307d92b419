/*
 * Lists student comments for the school id taken from the intent in a pull-to-refresh list, under
 * a header with a title and a right button. onCreate sets the layout, reads the id and builds the
 * list, and onStart later applies the header style. The overridden initHeaderView gives the right
 * button a back-to-top icon. Top and bottom pulls go to the adapter's refreshUp and refreshDown,
 * and tapping the right button scrolls the list smoothly back to its first row.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.CommentListViewAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 展示学员评论
 */
public class CommentListActivity extends HeaderActivity {

	private CommentListViewAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	private int schoolId;

	@Override
	protected void onStart() {
		super.onStart();
		this.initHeaderStyle(HeaderActivity.HeaderStyle.BOTH, "评价列表");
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

		// Defaults to 0 when the extra is missing. It is read before initViews because the adapter
		// is built with it.
		schoolId = getIntent().getIntExtra("schoolId", 0);
		initViews();
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		// getRefreshableView returns the ListView inside the pull-to-refresh wrapper, and that
		// inner list is what scrolls to position 0.
		pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
	}

	private void initViews() {
		// 获取list组件
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_coach_list);
		adapter = new CommentListViewAdapter(this, schoolId);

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
