/*
 * Feeds a ViewPager with one pull-to-refresh list page for each constant of
 * Types.DrivingDetailTypes, all for a single school. instantiateItem matches the position against
 * the ordinals of the coach, product, comment and feedback types. For a match, it builds that
 * type's list adapter with the enum value and schoolId and wires pull-down to refreshUp and
 * pull-up to refreshDown. List views are cached by position in listViews and reused when a page is
 * created again, but each creation makes a new adapter and a new refresh listener. destroyItem
 * only detaches the view, so the cache keeps it.
 */
package com.obsatec.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 驾校详情页面数据展示的控制器
 */
public class DrivingSchoolDetailFilterViewPagerAdapter extends PagerAdapter {

    /**
     * Page position mapped to its list view. Entries are added or replaced but never removed, so a
     * destroyed page's view is reused later.
     */
    private Map<Integer, PullToRefreshListView> listViews;

    /**
     * The activity handed to each list adapter. Inflation instead uses the container's context.
     */
    public Activity mContext;

    private int schoolId;

    public DrivingSchoolDetailFilterViewPagerAdapter(Activity context, int schoolId) {
        mContext = context;
        this.schoolId = schoolId;
        listViews = new HashMap<Integer, PullToRefreshListView>();
    }

    @Override
    public int getCount() {
        // One page per enum constant, so page i corresponds to DrivingDetailTypes.values()[i].
        return Types.DrivingDetailTypes.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole test.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        Log.d(Fields.TAG, "产生" + position);
        PullToRefreshListView plv;
        Context context = container.getContext();
        // 教练
        if (position == Types.DrivingDetailTypes.FILTER_DETAILS_COACH.ordinal()) {
            // A new adapter is built on every instantiation, even when the list view comes from
            // the cache.
            final DrivingSchoolDetailListViewAdapter adapter = new DrivingSchoolDetailListViewAdapter(mContext, Types.DrivingDetailTypes.values()[position], schoolId, false);
            if (listViews.containsKey(new Integer(position))) {
                plv = listViews.get(new Integer(position));
            } else {
                // Inflated with attachToRoot false because addView below attaches it. Attaching
                // here as well would add it twice.
                plv = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container, false);
            }
            // BOTH enables pull-down and pull-up, which drive refreshUp and refreshDown in the
            // listener below.
            plv.setMode(PullToRefreshBase.Mode.BOTH);
            listViews.put(new Integer(position), plv);
            // A final copy is needed because the anonymous listener captures the list view, which
            // it passes to the adapter so the refresh can be ended on it.
            final PullToRefreshListView finalPlv = plv;
            // Replaces any listener left on a cached view, so the gestures reach this new adapter.
            plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    adapter.refreshUp(finalPlv);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    adapter.refreshDown(finalPlv);
                }
            });
            plv.setAdapter(adapter);
            // A cached view was detached in destroyItem, so adding it again is allowed. A view
            // still attached to a parent would make addView throw IllegalStateException.
            container.addView(plv,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        
            // 产品
        } else if (position == Types.DrivingDetailTypes.FILTER_DETAILS_PRODUCT.ordinal()) {
            // Same steps as the coach page, with the product adapter.
            final DrivingSchoolDetailListViewAdapterProduct productAdapter = new DrivingSchoolDetailListViewAdapterProduct(mContext, Types.DrivingDetailTypes.values()[position], schoolId);
            if (listViews.containsKey(new Integer(position))) {
                plv = listViews.get(new Integer(position));
            } else {
                plv = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container, false);
            }
            plv.setMode(PullToRefreshBase.Mode.BOTH);
            listViews.put(new Integer(position), plv);
            final PullToRefreshListView finalPlv = plv;
            plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    productAdapter.refreshUp(finalPlv);

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    productAdapter.refreshDown(finalPlv);

                }
            });
            plv.setAdapter(productAdapter);
            container.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (position == Types.DrivingDetailTypes.FILTER_DETAILS_COMMENT.ordinal()) {
            // Same steps again for the comment page, using the comment adapter.
            final DrivingSchoolDetailListViewAdapterComment commentAdapter = new DrivingSchoolDetailListViewAdapterComment(mContext, Types.DrivingDetailTypes.values()[position], schoolId);
            if (listViews.containsKey(new Integer(position))) {
                plv = listViews.get(new Integer(position));
            } else {
                plv = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container, false);
            }
            plv.setMode(PullToRefreshBase.Mode.BOTH);
            listViews.put(new Integer(position), plv);
            final PullToRefreshListView finalPlv = plv;
            plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    commentAdapter.refreshUp(finalPlv);

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    commentAdapter.refreshDown(finalPlv);

                }
            });
            plv.setAdapter(commentAdapter);
            container.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        } else if (position == Types.DrivingDetailTypes.FILTER_DETAILS_FEEDBACK.ordinal()) {
            // Same steps for the feedback page, using the feedback adapter.
            final DrivingSchoolDetailListViewAdapterFeedback adapterFeedback = new DrivingSchoolDetailListViewAdapterFeedback(mContext, Types.DrivingDetailTypes.values()[position], schoolId);
            if (listViews.containsKey(new Integer(position))) {
                plv = listViews.get(new Integer(position));
            } else {
                plv = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container, false);
            }
            plv.setMode(PullToRefreshBase.Mode.BOTH);
            listViews.put(new Integer(position), plv);
            final PullToRefreshListView finalPlv = plv;
            plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    adapterFeedback.refreshUp(finalPlv);

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    adapterFeedback.refreshDown(finalPlv);

                }
            });
            plv.setAdapter(adapterFeedback);
            container.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        } else {
            // Any other ordinal gets a bare list view with no adapter and no refresh listener. Its
            // mode is set only on first inflation.
            if (listViews.containsKey(new Integer(position))) {
                plv = listViews.get(new Integer(position));

            } else {
                plv = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container, false);
                plv.setMode(PullToRefreshBase.Mode.BOTH);
                listViews.put(new Integer(position), plv);
            }
            container.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The view itself is the key object later passed to isViewFromObject and destroyItem.
        return plv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view. listViews keeps it, so the next instantiateItem for this
        // position reuses it.
        container.removeView((View) object);
        Log.d(Fields.TAG, "销毁" + position);
    }
}
