/*
 * Lists sites in a pull-to-refresh list and leaves the loading to FindAddressListListViewAdapter:
 * a pull down calls refreshUp and a pull up calls refreshDown, each given the list view. The
 * region icon opens a popup of three distance labels with this activity as its selector, and the
 * chosen label reaches the adapter through select. The back icon closes the screen.
 */
package com.obsatec.student.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.FindAddressListListViewAdapter;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindAddressListActivity extends Activity implements ProductPopWindowActivity.OnProductSelector{
    private ImageView iv_find_coach_back;
    private ImageView region_address_list;
    private PullToRefreshListView pullToRefreshListView;
    private FindAddressListListViewAdapter adapter;
    private ImageView iv_search_coach;
    private EditText keywords_find_coach;
    private List<String> list_distance;
    /**
     * Read from the launching intent; it is 0 when no schoolId extra was given.
     */
    private int schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_address_list);
        schoolId = getIntent().getIntExtra("schoolId", 0);
        initViews();
    }

    private void initViews() {
    	  pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_coach_list);
          adapter = new FindAddressListListViewAdapter(this);
          // BOTH allows pulling from either end, and OnRefreshListener2 is what separates the two
          // gestures into different callbacks.
          pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
          // A final local copy, so the anonymous listener can capture the list view.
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
          keywords_find_coach = (EditText) findViewById(R.id.keywords_find_coach);
        iv_search_coach = (ImageView) findViewById(R.id.iv_search_coach);
        iv_search_coach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keywords_find_coach.getText().toString().trim();
            }
        });
        iv_find_coach_back = (ImageView) findViewById(R.id.iv_find_coach_back);
        iv_find_coach_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        region_address_list = (ImageView) findViewById(R.id.region_address_list);
        region_address_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label list is rebuilt on every tap in the order 全部, 五公里, 十公里, and this
                // activity is passed to the popup as its OnProductSelector.
                list_distance = new ArrayList<String>();
                list_distance.add("全部");
                list_distance.add("五公里");
                list_distance.add("十公里");
                ProductPopWindowActivity productPopWindowActivity = new ProductPopWindowActivity(FindAddressListActivity.this,
                        list_distance, FindAddressListActivity.this);
                productPopWindowActivity.showPopupWindow(view);
            }
        });
    }

    /**
     * Selector callback for the distance popup. The label goes to the adapter's address search
     * unchanged.
     */
    @Override
    public void select(String select) {
        adapter.searchAddress(select);
    }

}
