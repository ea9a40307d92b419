/*
 * Feeds a ViewPager with one pull-to-refresh school list for each DrivingFilterType value. Each
 * page's list wrapper is kept in a map keyed by position, so a page that is destroyed and later
 * re-created reuses its list and the data it loaded. The last region passed to chooseArea is kept
 * and applied again to a page's adapter before refresh, search or initCondition act on it. These
 * calls look the page up in the map, so call them only for positions already instantiated.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types;
import com.obsatec.student.widget.DrivingSchoolPullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class DrivingSchoolFilterViewPagerAdapter extends PagerAdapter {
	private Map<Integer, DrivingSchoolPullToRefreshListView> listViews;
	private ObsaTecListViewBaseAdapter adapter;
	/**
	 * -1 means no region has been chosen yet, so the page adapters keep their own region.
	 */
	private int regionId = -1;
	public DrivingSchoolFilterViewPagerAdapter(Context context) {
		mContext = context;
		listViews = new HashMap<Integer, DrivingSchoolPullToRefreshListView>();
	}

	public Context mContext;

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		Log.d(Fields.TAG, "产生" + position);

		Context context = container.getContext();
		View result;
		// A cached page is attached again through its wrapper's parent view instead of inflating a
		// new layout.
		if(listViews.containsKey(new Integer(position))){
			DrivingSchoolPullToRefreshListView listview = listViews
					.get(new Integer(position));
			
			result = listview.getParent();
		}else{
			result = LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container, false);
			DrivingSchoolPullToRefreshListView listview = new DrivingSchoolPullToRefreshListView(result,
					Types.DrivingFilterType.values()[position]);
			listViews.put(position, listview);
		}
		container.addView(result, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		return result;
	}

	public void refresh(int position){
		DrivingSchoolPullToRefreshListView listView = listViews.get(position);
		if(regionId!=-1){
			listView.getAdapter().chooseArea(regionId);
		}
		listView.refresh();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This only detaches the view. The wrapper stays in listViews so the page can be reused.
		container.removeView((View) object);
		Log.d(Fields.TAG, "销毁" + position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page view itself as its key object.
		return view == object;
	}

	@Override
	public int getCount() {
		return Types.DrivingFilterType.values().length;
	}

	public void search(String keywords,int position) {
		DrivingSchoolPullToRefreshListView listView = listViews
				.get(new Integer(position));
		if(regionId!=-1){
			listView.getAdapter().chooseArea(regionId);
		}
		listView.getAdapter().search(keywords);
	}

	public void chooseArea(int regionId,int position) {
		this.regionId = regionId;
		DrivingSchoolPullToRefreshListView listView = listViews
				.get(new Integer(position));
		
		// Unlike search in this class, this reloads from page one right away through refreshUp,
		// with no pull view to complete.
		listView.getAdapter().chooseArea(regionId);
		listView.getAdapter().refreshUp(null);
	}
	
	public void initCondition(int position){
		if(regionId!=-1){
			DrivingSchoolPullToRefreshListView listView = listViews
					.get(new Integer(position));
			listView.getAdapter().chooseArea(regionId);
		}
	}
	public void changeAttentionState(int position){
		DrivingSchoolPullToRefreshListView drivingSchoolPullToRefreshListView = listViews
		.get(new Integer(position));
		drivingSchoolPullToRefreshListView.getAdapter().notifyDataSetChanged();
	}
}
