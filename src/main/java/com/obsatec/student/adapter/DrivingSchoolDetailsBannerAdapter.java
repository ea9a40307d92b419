/*
 * Feeds a ViewPager with one ImageView per poster URL. Each view is created when the pager asks
 * for a page and removed when the pager drops it, and the view itself serves as the page key.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsatec.student.R;
import com.obsatec.student.network.Tools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Banner pager over a school's poster images, one full-size image per page.
 */
public class DrivingSchoolDetailsBannerAdapter extends PagerAdapter {

	private Context context;
	private List<String> posterImages;

	public DrivingSchoolDetailsBannerAdapter(Context context, List<String> posterImages) {
		this.context = context;
		this.posterImages = posterImages;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of a NullPointerException.
		return posterImages == null ? 0 : posterImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the very ImageView it added to the container.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		// 让图片全屏显示
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		Tools.loadImageResourceNew(posterImages.get(position), image, new SimpleImageLoadingListener(), R.drawable.banner_place_holder);
		image.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// The view must be added here as well as returned; the pager only displays what is in the
		// container.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page's view so the container keeps only the pages the pager still holds.
		container.removeView((View) object);
	}
}
