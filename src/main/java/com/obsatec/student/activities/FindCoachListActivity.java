/*
 * Shows a searchable, pull-to-refresh list of coaches on a plain Activity without the shared
 * header. onCreate reads the "schoolId" extra, which falls back to 0 when absent, and then wires
 * the views. The list adapter does all the work behind the list, so the pull gestures and the
 * search icon only forward to it. The back icon ends the activity.
 */
package com.obsatec.student.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.FindCoachListListViewAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FindCoachListActivity extends Activity {

    private PullToRefreshListView pullToRefreshListView;
    private FindCoachListListViewAdapter adapter;
    private ImageView iv_find_coach_back;
    private EditText keywords_find_coach;
    private ImageView iv_search_coach;

    private int schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coach_list);

        schoolId=getIntent().getIntExtra("schoolId", 0);

        initViews();
    }

    private void initViews() {
        pullToRefreshListView= (PullToRefreshListView) findViewById(R.id.plv_coach_list);
        adapter = new FindCoachListListViewAdapter(this);
        // Mode.BOTH turns on both gestures: a pull down from the top calls refreshUp, and a pull
        // up from the bottom calls refreshDown. Each call receives the list view itself.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // A final copy of the field, so the anonymous listener below can pass the view to the
        // adapter.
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

        Tools.initRefreshListView(this,pullToRefreshListView);

        keywords_find_coach= (EditText) findViewById(R.id.keywords_find_coach);
        iv_search_coach= (ImageView) findViewById(R.id.iv_search_coach);

        iv_search_coach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed before it reaches searchCoach, so "  abc " is searched as
                // "abc" and a blank field sends an empty string.
                String name = keywords_find_coach.getText().toString().trim();
                adapter.searchCoach(name);
            }
        });

        // 返回
        iv_find_coach_back= (ImageView) findViewById(R.id.iv_find_coach_back);
        iv_find_coach_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }


}
