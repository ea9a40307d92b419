/*
 * Shows a pull-to-refresh list of coaches for the school whose id arrives in the launching intent,
 * with a keyword search box and a back button. onCreate reads the school id before it builds the
 * views, so the adapter gets that id when it is constructed. Pulls from the top call the adapter's
 * refreshUp and pulls from the bottom call refreshDown, each given the list view. The search
 * button hands the trimmed keyword to the adapter.
 */
package com.obsatec.student.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.CoachListListViewAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CoachListActivity extends Activity {

	private ImageView iv_find_coach_back;
	private ImageView iv_search_coach;
	private EditText keywords_find_coach;
	private PullToRefreshListView pullToRefreshListView;
	private CoachListListViewAdapter adapter;
	private int schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_list);

		// Falls back to 0 when the intent has no "schoolId" extra. This must run before initViews
		// because the adapter takes the id at construction.
		schoolId = getIntent().getIntExtra("schoolId", 0);
		initViews();
	}

	private void initViews() {
		// 获取list组件
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_coach_list);
		adapter = new CoachListListViewAdapter(this, schoolId);

		// BOTH enables the top and the bottom pull gestures, which the two callbacks below handle
		// separately.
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
		// Called only after setAdapter, so the list already has its adapter when this helper runs.
		Tools.initRefreshListView(this, pullToRefreshListView);

		keywords_find_coach = (EditText) findViewById(R.id.keywords_find_coach);
		iv_search_coach = (ImageView) findViewById(R.id.iv_search_coach);
		iv_search_coach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means a keyword of only spaces reaches the adapter as an empty string,
				// because nothing here blocks an empty search.
				String name = keywords_find_coach.getText().toString().trim();
				adapter.searchCoach(name);
			}
		});
		iv_find_coach_back = (ImageView) findViewById(R.id.iv_find_coach_back);
		iv_find_coach_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
