/*
 * Lists the student's complaints in a pull-to-refresh list and offers two image buttons that open
 * IWantToComplaintActivity, one for a coach and one for a school. The list reloads through the
 * adapter's refreshUp in every onResume, so it updates each time the screen comes back into view.
 * Pulling down and up call refreshUp and refreshDown. performClick sets the evaluationType extra
 * from the clicked id, and the right header button scrolls the list back to its first row.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.MyComplaintListAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyComplaintActivity extends HeaderActivity{
	
	private PullToRefreshListView pullToRefreshListView;
	private MyComplaintListAdapter adapter;
	
	private ImageView iv_my_complaint_coach;
	private ImageView iv_my_complaint_school;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_complaint_layout);
		initViews();
		// initEvents uses the image views found in initViews, so it must come second.
		initEvents();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so the adapter and list already exist, and runs again on every
		// return to this screen.
		adapter.refreshUp(pullToRefreshListView);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.BOTH, R.string.MyComplaintActivity_title);
	}
	
	private void initViews(){
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_complaint_list);
		adapter = new MyComplaintListAdapter(this);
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
		iv_my_complaint_coach = (ImageView) findViewById(R.id.iv_my_complaint_coach);
		iv_my_complaint_school = (ImageView) findViewById(R.id.iv_my_complaint_school);
		Tools.initRefreshListView(this, pullToRefreshListView);
	}
	
	private void initEvents(){
		// Registers this activity as the click listener for both images; performClick below
		// switches on these two ids.
		iv_my_complaint_coach.setOnClickListener(this);
		iv_my_complaint_school.setOnClickListener(this);
	}
	
	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		// Looks up the right header button again by R.id.right before giving it the back-to-top
		// icon.
		right = (ImageButton) findViewById(R.id.right);
		right.setImageResource(R.drawable.back_to_top);
	}
	
	@Override
	protected void onRightClick(View view) {
	    super.onRightClick(view);
	    // Animates the inner ListView back to its first row.
	    pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
	}

	@Override
	public void performClick(View view) {
		Intent i_to_complaint_coach;
		Intent i_to_complaint_school;
		
		super.performClick(view);
		switch (view.getId()) {
		case R.id.iv_my_complaint_coach:
			i_to_complaint_coach = new Intent(MyComplaintActivity.this, IWantToComplaintActivity.class);
			// The coach button passes evaluationType 3 and the school button passes 2.
			i_to_complaint_coach.putExtra("evaluationType", 3);
			startActivity(i_to_complaint_coach);
			break;
		case R.id.iv_my_complaint_school:
			i_to_complaint_school = new Intent(MyComplaintActivity.this, IWantToComplaintActivity.class);
			i_to_complaint_school.putExtra("evaluationType", 2);
			startActivity(i_to_complaint_school);
			break;
		// Clicks on any other view start nothing.
		default:
			break;
		}
	}
}
