/*
 * Supplies the pages of a ViewPager, one per Types.CoachDetailTypes constant, and each page shows
 * a product list for the teacher. instantiateItem builds a page's
 * CoachDetailsProductPullToRefreshListView once and caches it by position in listViews. When the
 * pager destroys a page and later asks for it again, the page is re-added from the cache instead
 * of being rebuilt and reloaded.
 */
package com.obsatec.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types;
import com.obsatec.student.widget.CoachDetailsProductPullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class CoachDetailFilterViewPagerAdapter extends PagerAdapter {
	private CoachDetailListViewAdapterProduct adapter;
	public Activity mContext;
	private int isSchoolDetails;
	private int teacherId;
	/**
	 * Keyed by page position. Entries are never removed, so at most getCount() tabs are kept.
	 */
	private Map<Integer, CoachDetailsProductPullToRefreshListView> listViews;
	
	public CoachDetailFilterViewPagerAdapter(Activity context ,int teacherId , int isSchoolDetails) {
		super();
		mContext = context;
		this.teacherId = teacherId;
		this.isSchoolDetails = isSchoolDetails;
		listViews = new HashMap<Integer, CoachDetailsProductPullToRefreshListView>();
	}


	@Override
	public View instantiateItem(ViewGroup container, int position) {

		Log.d(Fields.TAG,"产生"+position);
		
		Context context = container.getContext();
		
		View view;

		if(listViews.containsKey(new Integer(position))){
			CoachDetailsProductPullToRefreshListView tab = listViews.get(new Integer(position));
			view = tab.getParent();
		}else{
		
			view = LayoutInflater.from(context)
					.inflate(R.layout.drivingschool_list_layout,
							container, false);
			// The position picks the enum constant by ordinal. getCount returns the number of
			// constants, so the index stays in range.
			CoachDetailsProductPullToRefreshListView tab = new CoachDetailsProductPullToRefreshListView(view, Types.CoachDetailTypes.values()[position],teacherId,isSchoolDetails,mContext);
			listViews.put(position,tab);
		}


		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		
		Log.d(Fields.TAG,"销毁"+position);
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return (view == object);
	}


	@Override
	public int getCount() {
		return Types.CoachDetailTypes.values().length;
		}


}
