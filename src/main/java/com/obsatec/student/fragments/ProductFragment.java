/*
 * Lists products in a ViewPager with a tab strip above it, and both are built from the
 * Types.ProductFragmentTypes enum. A tab's ordinal is its page index: tapping a tab moves the
 * pager there, and swiping the pager highlights the matching tab. The keyword search, the region
 * search result and the sort choice each go to the adapter together with the current page index,
 * so they act only on the visible page. A push message replaces the text of the scrolling apply
 * banner.
 */
package com.obsatec.student.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.ProductPopWindowActivity;
import com.obsatec.student.activities.ProductSearch2Activity;
import com.obsatec.student.adapter.ProductFilterViewPagerAdapter;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.model.SearchModel;
import com.obsatec.student.model.Types;
import com.obsatec.student.widget.MarqueeTextView;

import java.util.List;

public class ProductFragment extends ObsaTecFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, ProductPopWindowActivity.OnProductSelector {
	private LinearLayout filterLayout, linearLayout;
	private ViewPager pager;
	private EditText keywords_product;
	private ImageView iv_search_product;
	private ProductFilterViewPagerAdapter adapter;
	private MarqueeTextView apply;
	private TextView region_product;
	private List<String> list_product;
	private PushMessageService pushMessageService;

	@Override
	public String getTitle() {
		return getActivity()
				.getResources()
				.getString(R.string.ProductFragment_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so any layout_ attributes on the XML root are ignored.
		View view = inflater.inflate(R.layout.filter_product, null);
		initView(view);
		// handlePushMessage needs this service and the apply view, so it only works once
		// onCreateView has run.
		pushMessageService = PushMessageService.getService(getActivity());
		return view;
	}

	@Override
	public void handlePushMessage() {
		super.handlePushMessage();
		String text = pushMessageService.getApplyMessage();
		apply.setText(text);
	}

	@Override
	public boolean isLeft() {
		return false;
	}

	private void initView(View view) {
		apply = (MarqueeTextView) view.findViewById(R.id.apply);
		filterLayout = (LinearLayout) view
				.findViewById(R.id.filters_product_fragment);
		for (Types.ProductFragmentTypes type : Types.ProductFragmentTypes
				.values()) {
			// Each tab builds its view inside filterLayout and receives this fragment, which is
			// why tab clicks reach the default branch of onClick.
			type.init(filterLayout, this);
		}
		pager = (ViewPager) view.findViewById(R.id.pager_product_fragment);
		adapter = new ProductFilterViewPagerAdapter(1, getActivity());
		pager.setOnPageChangeListener(this);
		pager.setAdapter(adapter);
		// Turns 4 dp into pixels for the current screen; at a density of 2.0 this gives a gap of 8
		// px between pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// Only highlights the time tab; the pager's current item is not changed here.
		Types.ProductFragmentTypes.FRAGMENT_PRODUCT_TIME.select(filterLayout);
		keywords_product = (EditText) view.findViewById(R.id.keywords_product);
		iv_search_product = (ImageView) view
				.findViewById(R.id.iv_search_product);
		iv_search_product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String productName = keywords_product.getText().toString().trim();
				// After a search the field gives up its focus; a touch gives it back.
				keywords_product.setFocusableInTouchMode(false);
				keywords_product.clearFocus();
				keywords_product.setFocusableInTouchMode(true);
				adapter.searchProduct(productName, pager.getCurrentItem());
			}
		});
		region_product = (TextView) view.findViewById(R.id.region_product);
		region_product.setOnClickListener(this);
		// INVISIBLE hides the map button but keeps its space in the layout.
		view.findViewById(R.id.map_product).setVisibility(View.INVISIBLE);
	}

	@Override
	public int getLeftResource() {
		return R.drawable.switch_map_product_details;
	}

	@Override
	public void onLeftClick(View view) {
		super.onLeftClick(view);
	}

	@Override
	public void onClick(View v) {
		UserApplication.backCount = 0;
		switch (v.getId()) {
		case R.id.region_product:
			Intent intent = new Intent(getActivity(),
					ProductSearch2Activity.class);
			// The result comes back in onActivityResult under request code 1001.
			startActivityForResult(intent, 1001);
			break;
		default:
			int id = v.getId();
			// If no tab id matches the clicked view, the package tab is used; if several match,
			// the loop keeps the last one.
			Types.ProductFragmentTypes clickedTab = Types.ProductFragmentTypes.FRAGMENT_PRODUCT_PACKAGE;
			for (Types.ProductFragmentTypes tab : Types.ProductFragmentTypes
					.values()) {
				if (tab.id == id)
					clickedTab = tab;
			}
			selectFilter(clickedTab);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 matches the request started from region_product.
		if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
			adapter.updateSearch(
					(SearchModel) data.getSerializableExtra("model"),
					pager.getCurrentItem());
		}
	}

	private void selectFilter(Types.ProductFragmentTypes tab) {
		tab.select(filterLayout);
		// setCurrentItem calls onPageSelected only when the page actually changes, and that
		// highlights the same tab again.
		pager.setCurrentItem(tab.ordinal());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The page position indexes values() directly, so the adapter must not have more pages
		// than the enum has values.
		Types.ProductFragmentTypes.values()[position].select(filterLayout);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void select(String sortLabel) {
		// Callback from ProductPopWindowActivity; it applies the chosen ordering to the
		// page currently shown.
		adapter.productOrder(sortLabel, pager.getCurrentItem());
	}
}
