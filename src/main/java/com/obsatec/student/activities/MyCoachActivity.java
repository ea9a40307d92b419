/*
 * Shows the student's coaches in a pull-to-refresh list with a back arrow that closes the screen.
 * Pulling down calls the adapter's refreshUp and pulling up calls refreshDown, each handed the
 * list view so the adapter can work on it.
 */
package com.obsatec.student.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.MyCoachListListViewAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyCoachActivity extends Activity{

	private ImageView my_coach_arrow_back;
	private PullToRefreshListView pullToRefreshListView;
	private MyCoachListListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coach_ayout);
		initViews();
	}
	
	private void initViews(){
		ImageView left = (ImageView) findViewById(R.id.back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_my_coach_list);
		adapter = new MyCoachListListViewAdapter(this);
		// Mode BOTH enables both pull directions, so either callback of the listener below can
		// fire.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// A final local copy lets the anonymous listener refer to the list view.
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
		// Called once the adapter is attached, with this activity and the list.
		Tools.initRefreshListView(this, pullToRefreshListView);
	}
}
