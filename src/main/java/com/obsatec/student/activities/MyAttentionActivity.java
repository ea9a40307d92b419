/*
 * Shows the student's followed items as swipeable pages under a row of filter tabs, one tab per
 * Types.MyAttentionTypes constant. Each constant sets itself up on the filter row in initView. A
 * tab click goes through performClick to selectFilter, which highlights the tab and moves the
 * pager to that constant's ordinal. A swipe goes through onPageSelected, which highlights the tab
 * at the new position, so page positions and enum ordinals are used as the same index.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatec.student.R;
import com.obsatec.student.adapter.MyAttentionFilterViewPagerAdapter;
import com.obsatec.student.model.Types;

public class MyAttentionActivity extends HeaderActivity implements ViewPager.OnPageChangeListener{

    private LinearLayout filterLayout;
    private ViewPager pager;
    private MyAttentionFilterViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attention_new);
        initView();
    }

    private void initView() {
        filterLayout = (LinearLayout) findViewById(R.id.filters_my_attention);
        for (Types.MyAttentionTypes type : Types.MyAttentionTypes.values()) {
            type.init(filterLayout, this);
        }
        pager = (ViewPager) findViewById(R.id.viewpager_my_attention_new);
        adapter = new MyAttentionFilterViewPagerAdapter(this);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the screen density; for example, at density 2.0 the margin
        // is 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Highlights the driving school tab at start; the pager itself is left on its first page.
        Types.MyAttentionTypes.FILTER_DRIVING_SCHOOL.select(filterLayout);
     }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.MyAttentionActivity_title);
    }
    
    private void selectFilter(Types.MyAttentionTypes tab) {
        tab.select(filterLayout);
        pager.setCurrentItem(tab.ordinal());
    }

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Indexes values() by page position, so a position past the last constant would throw.
		Types.MyAttentionTypes.values()[position].select(filterLayout);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void performClick(View v) {
	    int id = v.getId();
	    // Falls back to the driving school tab when no constant's id matches the clicked view; if
	    // two ids matched, the later constant would win.
	    Types.MyAttentionTypes clickedTab = Types.MyAttentionTypes.FILTER_DRIVING_SCHOOL;
	    for (Types.MyAttentionTypes tab: Types.MyAttentionTypes.values()) {
	        if (tab.id == id) {
	            clickedTab = tab;
	        }
	    }
	    selectFilter(clickedTab);
	}
}
