/*
 * Shows a pull-to-refresh list of coaches for an order. onCreate reads the product id, order id
 * and remaining-time value from the launching intent's extras and builds the adapter with them. It
 * then wires both pull directions to the adapter, which is handed the list view on each pull. The
 * header title is set in onStart, so it is reapplied each time the screen becomes visible.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.ChooseCoachListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ChooseCoachActivity extends HeaderActivity {

	private Intent intent;
	private Bundle bundle;
	private PullToRefreshListView pullToRefreshListView;
	private ChooseCoachListAdapter adapter;
	private int productId;
	private int orderId;
	private int surPlusTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_coach_layout);
		intent = getIntent();
		// getExtras returns null when the launcher passed no extras, so the getInt calls below
		// would then throw; a key missing from the bundle reads as 0.
		bundle = intent.getExtras();
		productId = bundle.getInt("productId");
		orderId = bundle.getInt("orderId");
		surPlusTime = bundle.getInt("surPlusTime");
		// initViews must run before initEvents, because initEvents uses the list view and the
		// adapter that initViews creates.
		initViews();
		initEvents();
	}

	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_choose_coach_list);
		adapter = new ChooseCoachListAdapter(this, productId, orderId,
				surPlusTime);
	}

	private void initEvents() {
		// BOTH allows pulling from the top and from the bottom; a top pull goes to refreshUp and a
		// bottom pull to refreshDown.
		pullToRefreshListView.setMode(Mode.BOTH);
		final PullToRefreshListView finalPlv = pullToRefreshListView;
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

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
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, R.string.ChooseCoachActivity_title);
	}
}
