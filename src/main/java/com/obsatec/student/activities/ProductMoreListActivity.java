/*
 * Shows a driving school's products on a ViewPager with one page per Types.MyProductListTypes
 * value, plus a row of filter tabs kept in step with it. Each tab's ordinal is its page index:
 * tapping a tab selects it and moves the pager, and swiping selects the matching tab. A result
 * with request code 10004 asks the adapter to refresh the current page. The right header button
 * opens a popup of sort options.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatec.student.R;
import com.obsatec.student.adapter.ProductMoreListFilterViewpagerAdapter;
import com.obsatec.student.model.Types;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校产品列表
 * 
 */
public class ProductMoreListActivity extends HeaderActivity implements
		ViewPager.OnPageChangeListener, ProductPopWindowActivity.OnProductSelector {
	private ViewPager pager;
	private ProductMoreListFilterViewpagerAdapter adapter;
	private LinearLayout filterLayout;
	private Intent intent;
	private int schoolId;
	private List<String> list_product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_product);
		intent = getIntent();
		// Defaults to 1 when the extra is missing, and is passed to the pager adapter.
		schoolId = intent.getIntExtra("schoolId", 1);

		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10004) {
			adapter.refreshMore(pager.getCurrentItem());
		}

	}

	private void initView() {
		filterLayout = (LinearLayout) findViewById(R.id.filters_my_product);
		// Each enum value sets itself up inside filterLayout, with this activity passed along.
		for (Types.MyProductListTypes tab : Types.MyProductListTypes.values())
			tab.init(filterLayout, this);

		pager = (ViewPager) findViewById(R.id.viewpager_my_product);
		adapter = new ProductMoreListFilterViewpagerAdapter(this, schoolId);
		pager.setOnPageChangeListener(this);
		pager.setAdapter(adapter);
		// 4 dp converted to pixels for the current screen, for example 8 px at density 2.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// Marks the package tab as selected at start without moving the pager.
		Types.MyProductListTypes.MY_PRODUCT_LIST_PACKAGE.select(filterLayout);
	}

	private void selectFilter(Types.MyProductListTypes tab) {
		tab.select(filterLayout);
		pager.setCurrentItem(tab.ordinal());
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		// The four sort options are rebuilt on each tap and given to a new popup, with this
		// activity as the OnProductSelector.
		list_product = new ArrayList<String>();
		list_product.add("报名数排序");
		list_product.add("价格排序");
		list_product.add("评分数排序");
		list_product.add("评价数排序");
		final ProductPopWindowActivity productPopWindowActivity = new ProductPopWindowActivity(
				this, list_product, this);
		productPopWindowActivity.showPopupWindow(v);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Relies on pages and enum values sharing the same indices.
		Types.MyProductListTypes.values()[position].select(filterLayout);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void performClick(View view) {
		super.performClick(view);
		int id = view.getId();
		// A view whose id matches no tab falls back to the package tab, so such clicks also move
		// the pager to that tab's page.
		Types.MyProductListTypes clickedTab = Types.MyProductListTypes.MY_PRODUCT_LIST_PACKAGE;
		for (Types.MyProductListTypes tab : Types.MyProductListTypes.values()) {
			if (tab.id == id)
				clickedTab = tab;
		}

		selectFilter(clickedTab);
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.BOTH, "驾校产品");
	}

	@Override
	public void select(String region) {
	}
}
