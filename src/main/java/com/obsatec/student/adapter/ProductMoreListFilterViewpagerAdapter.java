/*
 * Supplies the pages of a view pager, each page a pull-to-refresh product list for one product
 * list type of a school. instantiateItem builds a page's list once and caches it by position. A
 * page that comes back after destroyItem therefore reuses the same view and its loaded items,
 * because destroyItem only detaches the view from the container. refreshMore reloads the list
 * cached for a position.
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
import com.obsatec.student.widget.ProductMoreListPullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class ProductMoreListFilterViewpagerAdapter extends PagerAdapter  {
    public Context mContext;
    private Map<Integer, ProductMoreListPullToRefreshListView> listViews;
	private MyProductListViewAdapter adapter;


	private Activity context;


	private int schoolId;
	
	public ProductMoreListFilterViewpagerAdapter(Activity context, int schoolId) {
		this.schoolId = schoolId;
		this.context = context;
    	listViews = new HashMap<Integer, ProductMoreListPullToRefreshListView>();
    }
	

	@Override
	public View instantiateItem(ViewGroup container, int position) {

        View view;
        Log.d(Fields.TAG, "产生"+position);

        // A cached page hands back the view it was built in, instead of inflating a new one.
        if(listViews.containsKey(new Integer(position))) {

            ProductMoreListPullToRefreshListView moreListPullToRefreshListView = listViews.get(new Integer(position));
            view = moreListPullToRefreshListView.getParent();
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.drivingschool_list_layout, container, false);
            // The position indexes Types.MyProductListTypes.values(), which sets the filter for
            // this page's list.
            ProductMoreListPullToRefreshListView moreListPullToRefreshListView = new ProductMoreListPullToRefreshListView(view, Types.MyProductListTypes.values()[position],schoolId, context);
            listViews.put(position, moreListPullToRefreshListView);
        }

		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}


    /**
     * 下来刷新全部
     */
    public void refreshMore(int position) {
        // Expects the page at this position to have been instantiated already, since the list is
        // looked up by position in the cache.
        ProductMoreListPullToRefreshListView moreListPullToRefreshListView = listViews.get(new Integer(position));
        moreListPullToRefreshListView.getAdapter().refreshUp(null);
    }
    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
        Log.d(Fields.TAG, "销毁"+position);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}
	@Override
	public int getCount() {
        return Types.DrivingFilterType.values().length;
	}
}
