/*
 * Supplies the pages of a ViewPager, one CustomPullToRefreshScrollView per DrivingFilterType
 * constant. Every page it creates is kept in a map keyed by position. A page removed by
 * destroyItem stays in the map, so instantiating that position again reuses the same view.
 * updateSearch, searchProduct and productOrder forward to the cached page for a position.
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
import com.obsatec.student.model.SearchModel;
import com.obsatec.student.model.Types;
import com.obsatec.student.widget.CustomPullToRefreshScrollView;
import com.obsatec.student.widget.Tools;

import java.util.HashMap;
import java.util.Map;

public class ProductFilterViewPagerAdapter  extends  PagerAdapter{
    private int schoolId;
    private ObsaTecListViewBaseAdapter adapter;
    public Context mContext;
    /**
     * Entries are added but never removed. Integer keys compare by value, so new Integer(position)
     * finds a key stored through autoboxing.
     */
    private Map<Integer, CustomPullToRefreshScrollView> scrollViews;
    public ProductFilterViewPagerAdapter(int schoolId,Context context){
        this.schoolId=schoolId;
        this.mContext=context;
        scrollViews = new HashMap<>();
    }
    /**
     * The page at position must have been instantiated at least once before this call. Otherwise
     * get returns null and the call throws NullPointerException.
     */
    public void updateSearch(SearchModel searchModel, int position) {
        CustomPullToRefreshScrollView scrollView = scrollViews.get(new Integer(position));
        scrollView.setSearchModel(searchModel);
    }
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Log.d(Fields.TAG, "产生" + position);
        Context context = container.getContext();
        CustomPullToRefreshScrollView scrollView;
        if (scrollViews.containsKey(new Integer(position))) {
            scrollView = scrollViews.get(new Integer(position));
        } else {
            scrollView = (CustomPullToRefreshScrollView) LayoutInflater.from(context).inflate(R.layout.product_list_layout, container, false);
            scrollViews.put(position, scrollView);
        }
        // init runs on every instantiation, even for a reused view, and
        // Tools.initRefreshScrollListView is applied again each time as well.
        scrollView.init(position);
        scrollViews.put(new Integer(position), scrollView);
        container.addView(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Tools.initRefreshScrollListView(mContext, scrollView);
        return scrollView;
    }
    /**
     * Same precondition as updateSearch: the page at position must already exist in the map.
     */
    public void searchProduct(String searchKey,int position) {
        CustomPullToRefreshScrollView scrollView = scrollViews.get(new Integer(position));
        scrollView.searchProduct(searchKey);
    }

    public void productOrder(String order,int position) {
        CustomPullToRefreshScrollView scrollView = scrollViews.get(new Integer(position));
        scrollView.productOrder(order);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        Log.d(Fields.TAG, "销毁" + position);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }
    @Override
    public int getCount() {
        return Types.DrivingFilterType.values().length;
    }
}
