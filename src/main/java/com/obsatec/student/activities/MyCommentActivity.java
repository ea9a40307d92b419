/*
 * Shows the student's comments as swipeable pages under filter tabs, one per Types.MyCommentTypes
 * constant, with a right header button that scrolls the current page back to the top. A tab click
 * goes through performClick to selectFilter, which highlights the tab and moves the pager to the
 * constant's ordinal. A swipe goes through onPageSelected, which highlights the tab at that
 * position, so positions and ordinals are the same index. When a screen started with request code
 * 1003 returns RESULT_OK, the adapter refreshes only the page now showing.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatec.student.R;
import com.obsatec.student.adapter.MyCommentFilterViewPagerAdapter;
import com.obsatec.student.model.Types;

public class MyCommentActivity extends HeaderActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

	
	private MyCommentFilterViewPagerAdapter adapter;
    private LinearLayout filterLayout;
    private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment);
		
		initView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any other request code, or a cancelled result, is ignored and no page is reloaded.
	    if (1003 == requestCode && RESULT_OK == resultCode) {
            this.adapter.refresh(pager.getCurrentItem());
        }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	private void initView() {
        filterLayout = (LinearLayout) findViewById(R.id.filters_my_comment);
        for (Types.MyCommentTypes type : Types.MyCommentTypes.values()) {
            type.init(filterLayout, this);
        }
        pager = (ViewPager) findViewById(R.id.viewpager_my_comment);
        adapter = new MyCommentFilterViewPagerAdapter(this);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // 4 dp in pixels for this screen; for example, at density 3.0 the margin is 12 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The "all" tab is highlighted at start while the pager stays on its first page.
        Types.MyCommentTypes.FILTER_MY_COMMENT_ALL.select(filterLayout);
     }
	
	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		right.setImageResource(R.drawable.back_to_top);
	}
	
	@Override protected void onRightClick(View view) { 
	    super.onRightClick(view);
	    // The adapter gets the pager's current index, so only the visible page scrolls back up.
	    adapter.backToTop(pager.getCurrentItem());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.BOTH, R.string.MyCommentActivity_title);
	}
	
	private void selectFilter(Types.MyCommentTypes tab) {
        tab.select(filterLayout);
        pager.setCurrentItem(tab.ordinal());
    }

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Position indexes values(), so the page count must not exceed the number of constants.
		Types.MyCommentTypes.values()[position].select(filterLayout);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void performClick(View view) {
		
        super.performClick(view);
		int id = view.getId();
		// When no constant's id matches, the driving school tab is chosen, not the "all" tab
		// highlighted at start.
		Types.MyCommentTypes clickedTab = Types.MyCommentTypes.FILTER_MY_COMMENT_DRIVING_SCHOOL;
	    for (Types.MyCommentTypes tab: Types.MyCommentTypes.values()) {
	        if (tab.id == id) {
	            clickedTab = tab;
	        }
	    }
	    selectFilter(clickedTab);
	}
}
