/*
 * Pages the product list tabs in a ViewPager, one MyProductPullToRefreshListView per page, built
 * lazily on the first instantiateItem and cached by position in listViews. Later instantiations
 * reuse the cached list view's parent instead of inflating again, and destroyItem only detaches
 * the view, so each page keeps its list and adapter. refresh and myProductSelect reach a cached
 * page's adapter, so that position must have been instantiated first.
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
import com.obsatec.student.widget.MyProductPullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class MyProductFilterViewpagerAdapter extends PagerAdapter {
	

	/**
	 * Cache of page list views keyed by position; entries are added in instantiateItem and never
	 * removed.
	 */
	private Map<Integer, MyProductPullToRefreshListView> listViews;
	public Context mContext;

	public MyProductFilterViewpagerAdapter(Context context) {
		super();
		mContext = context;
		listViews = new HashMap<Integer, MyProductPullToRefreshListView>();
	}
	
	public void refresh(int position){
		MyProductPullToRefreshListView listView = listViews.get(position);
		listView.getAdapter().refreshUp(null);
	}
	
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		Log.d(Fields.TAG, "产生"+position);
		View view = null;
		Context context = container.getContext();
		if (listViews.containsKey(new Integer(position))) {
			MyProductPullToRefreshListView myProductPullToRefreshListView = listViews.get(new Integer(position));
			view = myProductPullToRefreshListView.getParent();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container, false);
			// The position indexes MyProductListTypes.values(), so page n serves the nth list
			// type.
			MyProductPullToRefreshListView myProductPullToRefreshListView = new MyProductPullToRefreshListView(view,Types.MyProductListTypes.values()[position]);
			listViews.put(position, myProductPullToRefreshListView);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
	
	public void myProductSelect(String order,int position){
		MyProductPullToRefreshListView listView = listViews.get(new Integer(position));
		listView.getAdapter().myProductOrder(order);
	}
	
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		Log.d(Fields.TAG, "销毁"+position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is identified by its view, which is exactly what instantiateItem returns.
		return view == object;
	}

	@Override
	public int getCount() {
		// The page count is the number of DrivingFilterType values, and each position below it
		// must also be a valid index into MyProductListTypes.values() for instantiateItem.
		return Types.DrivingFilterType.values().length;
	}

}
