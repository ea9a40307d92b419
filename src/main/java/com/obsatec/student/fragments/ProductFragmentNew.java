/*
 * Shows products in a pull-to-refresh scroll view, with a fixed title and a search icon on the
 * right of the title bar. Tapping the region label opens ProductSearch2Activity and passes it the
 * last SearchModel. The returned model is kept and handed to the scroll view, and it is sent again
 * on the next tap. A push message replaces the text of the apply banner.
 */
package com.obsatec.student.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.ProductSearch2Activity;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.model.SearchModel;
import com.obsatec.student.widget.CustomPullToRefreshScrollView;
import com.obsatec.student.widget.MarqueeTextView;

/**
 * 产品列表
 */
public class ProductFragmentNew extends ObsaTecFragment implements
		View.OnClickListener {
	private CustomPullToRefreshScrollView customPullToRefreshScrollView;
	private MarqueeTextView apply;
	private TextView region_product;
	private PushMessageService pushMessageService;
	/**
	 * Null until the first search result arrives, so the first region tap sends a null "model"
	 * extra.
	 */
	private SearchModel model;

	@Override
	public String getTitle() {
		return "找产品";
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The container is passed only to resolve layout parameters; the fragment manager attaches
		// the view itself.
		View view = inflater.inflate(R.layout.find_product, container, false);
		initViews(view);
		pushMessageService = PushMessageService.getService(getActivity());
		return view;
	}

	private void initViews(View view) {
		customPullToRefreshScrollView = (CustomPullToRefreshScrollView) 
				view.findViewById(R.id.pull_refresh_scrollview);
		region_product = (TextView) view.findViewById(R.id.region_product);
		region_product.setOnClickListener(this);
		view.findViewById(R.id.map_product).setVisibility(View.INVISIBLE);
		apply = (MarqueeTextView) view.findViewById(R.id.apply);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 matches the request sent from region_product.
		if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
			// Kept so that the next tap on region_product sends these criteria back to the search
			// screen.
			model = (SearchModel) data.getSerializableExtra("model");
			customPullToRefreshScrollView.setSearchModel(model);
		}
	}

	@Override
	public void handlePushMessage() {
		super.handlePushMessage();
		String text = pushMessageService.getApplyMessage();
		apply.setText(text);
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
	}

	@Override
	public int getRightResource() {
		// The title bar's right button is drawn with R.drawable.search_right; onRightClick only
		// passes the click to the base class.
		return R.drawable.search_right;
	}

	@Override
	public void onClick(View v) {
		// As in the other fragments, every click first zeroes UserApplication.backCount.
		UserApplication.backCount = 0;
		switch (v.getId()) {
		case R.id.region_product:
			Intent intent = new Intent(getActivity(),
					ProductSearch2Activity.class);
			intent.putExtra("model", model);
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}
	}

}
