/*
 * Provides one pull-to-refresh page for each group-buy category value. Each page's view is kept in
 * a map by position, so a page rebuilt after being destroyed reuses its earlier view instead of
 * inflating a new one. searchGroupProduct reaches into that map to hand a product-name search to
 * the view of one page.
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
import com.obsatec.student.pullToRefreshScrollView.GroupPullToRefreshScrollViewPackage;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

public class GroupBuyFilterViewPagerAdapter extends PagerAdapter {

    public Context mContext;
    private ObsaTecListViewBaseAdapter adapter;
    /**
     * Keyed by position. Entries are only ever put, never removed, so destroyItem just detaches a
     * view and the same instance comes back next time.
     */
    private Map<Integer, GroupPullToRefreshScrollViewPackage> scrollViews;

    public GroupBuyFilterViewPagerAdapter(Context context) {
        this.mContext = context;
        scrollViews = new HashMap<Integer, GroupPullToRefreshScrollViewPackage>();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Log.d(Fields.TAG, "产生" + position);
        Context context = container.getContext();

        GroupPullToRefreshScrollViewPackage psv;
        if (scrollViews.containsKey(new Integer(position))) {
            psv = scrollViews.get(new Integer(position));
        } else {
            psv = (GroupPullToRefreshScrollViewPackage) LayoutInflater.from(context).inflate(R.layout.group_list_layout,
                    container, false);
        }
        // The page number passed is one higher than the position, so position 0 is set up with 1.
        // This also runs again on a reused view.
        psv.init(position + 1);
        // BOTH lets the page be pulled from the top and from the bottom.
        psv.setMode(PullToRefreshBase.Mode.BOTH);
        scrollViews.put(new Integer(position), psv);
        container.addView(psv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Tools.initRefreshScrollListView(mContext,psv);

        return psv;
    }
    public  void searchGroupProduct(String name,int position){
        // The page must have been instantiated at least once. Otherwise the map returns null and
        // the next call throws.
        GroupPullToRefreshScrollViewPackage psv = scrollViews.get(new Integer(position));
        psv.searchGroupProductName(name);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in scrollViews for the next instantiateItem at this position.
        container.removeView((View) object);
        Log.d(Fields.TAG, "销毁" + position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as its key object, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return Types.GroupBuyFragmentTypes.values().length;
    }
}
