/*
 * Backs a swipeable banner of group-buy activity images and opens the activity detail screen when
 * an image is tapped. The constructor requests a small first page, and update swaps the result
 * into list. The pager then asks instantiateItem for one full-size ImageView per entry and calls
 * destroyItem to remove it. Until a response arrives, list is empty, so getCount is zero and no
 * pages exist.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsatec.student.R;
import com.obsatec.student.activities.ActivityDetailsActivity;
import com.obsatec.student.model.Activity;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

	private int[] banners = new int[] {};

	private SimpleImageLoadingListener animateFirstListener;
	private Types.GroupBuyFragmentTypes type;
	private List<Activity> list;
	private Context context;
	private String imageUrl;

	public BannerAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Activity>();
		request();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void request() {
		// Requests page 1 with a page size of 5.
		String url = Interfaces.groupBuyActivityList(1, 5);
		// Passes an empty loading text, the same value the base list adapter sends when
		// isPopLoading returns false.
		NetworkRequest.requestByGet(context, "", url,
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String resp) {
						Gson gson = new Gson();
						List<Activity> list = gson
								.<List<Activity>> fromJson(
										resp,
										new TypeToken<List<Activity>>() {
										}.getType());
						// A null parse result leaves the current banner untouched.
						if (list != null) {
							update(list);
						}
					}
				});

	}

	private void update(List<Activity> activities) {
		if (activities != null) {
			// The list is replaced rather than appended to, so the banner reflects only the latest
			// response. notifyDataSetChanged makes the pager count its pages again.
			list.clear();
			list.addAll(activities);
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(context);
		// 让图片全屏显示
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		Tools.loadImageResourceNew(list.get(position).activityUrl, image, animateFirstListener, R.drawable.banner_place_holder);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		image.setLayoutParams(params);
		container.addView(image);

		// The handler reads list by the captured position at click time. It sends the same bundle
		// keys that ActivityListViewAdapter uses.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i_activity_details = new Intent(context,
						ActivityDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("activityUrl", list.get(position).activityUrl);
				bundle.putString("activityTile", list.get(position).activityTitle);
				bundle.putString("schoolName", list.get(position).schoolName);
				bundle.putString("createTimeString", list.get(position).createDate);
				bundle.putString("activityContent", list.get(position).activityContent);
				i_activity_details.putExtras(bundle);
				context.startActivity(i_activity_details);
			}
		});
		// The ImageView itself is the page key. This is why isViewFromObject compares by identity
		// and destroyItem casts the key back to a View.
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
