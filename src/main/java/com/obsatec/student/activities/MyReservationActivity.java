/*
 * Lists the student's reservations in a pull-to-refresh list and offers buttons to buy
 * reservations or launch one. The adapter does the loading: onResume and pull-down call refreshUp,
 * pull-up calls refreshDown, and each is handed the list view. On creation, judgeProductType asks
 * the registration endpoint for the product flow type and shows one of the two launch buttons. The
 * purchase button asks the same endpoint again at tap time and picks between the purchase screen
 * and two toasts by state. The header's right button opens the reservation history.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.adapter.MyReservationListAdapter;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.IsRegisteration;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.widget.Tools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyReservationActivity extends HeaderActivity {

	// Views
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Created in initViews. onResume and both refresh callbacks use it, so it must exist before
	 * initEvents and the first resume.
	 */
	private MyReservationListAdapter adapter;
	private ImageView iv_my_reservation_launch_reservation_all,iv_my_reservation_reservation_buy,iv_my_reservation_launch_reservation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reservation_layout);
		initViews();
		initEvents();

		// 判断流程类型
		judgeProductType();
	}
    @Override
	protected void onResume() {
		super.onResume();
		// Reloads from the top whenever the screen comes back to the front, as well as on first
		// show.
		adapter.refreshUp(pullToRefreshListView);
	}
	// 初始化控件
	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_reservation_list);
		adapter = new MyReservationListAdapter(this);
		iv_my_reservation_launch_reservation_all = (ImageView) findViewById(R.id.iv_my_reservation_launch_reservation_all);
		iv_my_reservation_reservation_buy = (ImageView) findViewById(R.id.iv_my_reservation_reservation_buy);
		iv_my_reservation_launch_reservation = (ImageView) findViewById(R.id.iv_my_reservation_launch_reservation);
	}

	private void initEvents() {
		// 设置两种刷新方式
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// A local copy captured by the anonymous listener, so both callbacks pass the same list
		// view instance.
		final PullToRefreshListView finalPlv = pullToRefreshListView;
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				adapter.refreshUp(finalPlv);

			}

			// 上拉加载

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				adapter.refreshDown(finalPlv);
			}
		});
		pullToRefreshListView.setAdapter(adapter);
		iv_my_reservation_reservation_buy.setOnClickListener(this);
		iv_my_reservation_launch_reservation.setOnClickListener(this);
		Tools.initRefreshListView(this, pullToRefreshListView);
		iv_my_reservation_launch_reservation_all.setOnClickListener(this);
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		// The right header button gets the history icon here. onRightClick handles its taps.
		right = (ImageButton) findViewById(R.id.right);
		right.setImageResource(R.drawable.history);
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		Intent i_history_reservation = new Intent(MyReservationActivity.this, HistoryReservationActivity.class);
		startActivity(i_history_reservation);
	}

	private void judgeProductType() {
		NetworkRequest.requestByGet(this, "正在加载...", Interfaces.judgeRegister(Fields.STUDENTID), new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				Gson gson = new Gson();
				IsRegisteration isRegisteration = gson.fromJson(responseBody, IsRegisteration.class);
				// Flow type "2" shows the single launch button and "3" shows the other one. Any
				// other value leaves both as the layout set them.
				if (TextUtils.equals("2", isRegisteration.productFlowType)) {
					iv_my_reservation_launch_reservation.setVisibility(View.VISIBLE);
					iv_my_reservation_launch_reservation_all.setVisibility(View.GONE);
				} else if (TextUtils.equals("3", isRegisteration.productFlowType)) {
					iv_my_reservation_launch_reservation.setVisibility(View.GONE);
					iv_my_reservation_launch_reservation_all.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	private void judgeRegister() {
		// Registration is fetched again on each purchase tap rather than reused from
		// judgeProductType.
		NetworkRequest.requestByGet(this, "正在加载...", Interfaces.judgeRegister(Fields.STUDENTID), new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				Gson gson = new Gson();
				IsRegisteration isRegisteration = gson.fromJson(responseBody, IsRegisteration.class);
				String state = isRegisteration.state;
				// A purchase needs registration true and a state of 4, 5, 8, 9 or 11. For example,
				// state "8" with registration true opens the purchase screen, but state "8" with
				// registration false falls to the last branch, since 8 is not in the next list.
				if (isRegisteration.registration && (TextUtils.equals("4", state) || TextUtils.equals("5", state) || TextUtils.equals("8", state) || TextUtils.equals("9", state) || TextUtils.equals("11", state))) {
					Intent i_booking_purchase = new Intent(MyReservationActivity.this, ReservationPurchaseActivity.class);
					i_booking_purchase.putExtra("oldSchoolId", isRegisteration.oldSchoolId);
					startActivity(i_booking_purchase);
				} else if (TextUtils.equals("1", state) || TextUtils.equals("2", state) || TextUtils.equals("3", state) || TextUtils.equals("7", state) || TextUtils.equals("10", state) || TextUtils.equals("12", state)) {
					Toast.makeText(MyReservationActivity.this, "您还未通过科目一！", Toast.LENGTH_SHORT).show();
				} else {
					// Any other state, including a missing one, gets the toast saying the student
					// has not registered and cannot buy.
					Toast.makeText(MyReservationActivity.this, "您还未报名，不能进行预约购买", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void performClick(View view) {
		super.performClick(view);
		switch (view.getId()) {
		case R.id.iv_my_reservation_reservation_buy:
			judgeRegister();
			break;
		case R.id.iv_my_reservation_launch_reservation:
			Intent i_to_launch_reservation = new Intent(this, LaunchReservationActivity.class);
			// reserveType "2" matches flow type "2", which shows this button.
			i_to_launch_reservation.putExtra("reserveType", "2");
			startActivity(i_to_launch_reservation);
			break;

		case R.id.iv_my_reservation_launch_reservation_all:
			Intent intent  = new Intent(this, LaunchReservationActivity.class);
			// reserveType "3" matches flow type "3", which shows this button.
			intent.putExtra("reserveType", "3");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// BOTH style shows the right history button alongside the left one.
		initHeaderStyle(HeaderStyle.BOTH, R.string.MyReservationActivity_title);
	}
}
