/*
 * Builds one pull-to-refresh list page per MyAttentionTypes value for a ViewPager, each page
 * backed by its own list adapter. Page positions match enum ordinals. The product and coach pages
 * get a new adapter on every instantiateItem. The driving-school page stores its adapter in the
 * shared adapter field, which the fall-through path uses. Inflated list views are cached by
 * position in listViews and reused when a page is recreated. destroyItem only detaches the view
 * and keeps its cache entry. Pull-down and pull-up go to the adapter's refreshUp and refreshDown,
 * with the list view passed in.
 */
package com.obsatec.student.adapter;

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
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class MyAttentionFilterViewPagerAdapter extends PagerAdapter {

	public Context mContext;
	/**
	 * Written only at the driving-school position. The fall-through path reads it, so any position
	 * not matched by the three checks gets whatever adapter was last stored here.
	 */
	private MyAttentionListViewAdapterSchool adapter;

	/**
	 * Keyed by page position and never cleared, so a list view outlives destroyItem and is added
	 * again when its page returns.
	 */
	private Map<Integer, PullToRefreshListView> listViews;
	public MyAttentionFilterViewPagerAdapter(Context context) {
		this.mContext = context;
		listViews = new HashMap<Integer, PullToRefreshListView>();
	}


	@Override
	public View instantiateItem(ViewGroup container,final int position) {
		Log.d(Fields.TAG, "产生"+position);
		Context context = container.getContext();

		final PullToRefreshListView plv;
			//判断需不需要初始化适配器
		if (position == Types.MyAttentionTypes.FILTER_DRIVING_SCHOOL.ordinal()) {
			// No list view is built in this branch; control falls through to the shared code
			// below, which uses this adapter.
			adapter = new MyAttentionListViewAdapterSchool(mContext, Types.MyAttentionTypes.values()[position]);
		}else if (position == Types.MyAttentionTypes.FILTER_PRODUCT_ATTENTION.ordinal()){
			// A fresh adapter is made each time this page is instantiated, so a reused list view
			// gets a new adapter.
			final MyAttentionListViewAdapterProductNew attentionListViewAdapterProductNew = new MyAttentionListViewAdapterProductNew(mContext, Types.MyAttentionTypes.values()[position]);

			//判断需要不需要新建
			if (listViews.containsKey(new Integer(position))) {
				plv = listViews.get(new Integer(position));
			} else {

				//不存在就新建
				plv = (PullToRefreshListView) LayoutInflater.from(context)
						.inflate(R.layout.drivingschool_list_layout, container, false);
			}
			plv.setMode(PullToRefreshBase.Mode.BOTH);
			// Runs for new and reused views alike; for a reused view it only stores the same
			// object again.
			listViews.put(new Integer(position), plv);
			//设置刷新
			plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					attentionListViewAdapterProductNew.refreshUp(plv);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					attentionListViewAdapterProductNew.refreshDown(plv);
				}
			});
			//设置适配器
			plv.setAdapter(attentionListViewAdapterProductNew);
			// The view must have no parent here. destroyItem's removeView detaches a cached view,
			// which is why it can be added again.
			container.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Tools.initRefreshListView(mContext, plv);
			return plv;
		} else if (position == Types.MyAttentionTypes.FILTER_COACH_ATTENTION.ordinal()) {
			// This adapter's constructor calls request(), so each instantiation of this page
			// requests its data again.
			final MyAttentionListViewAdapterCoach attentionListViewAdapterCoach = new MyAttentionListViewAdapterCoach(mContext, Types.MyAttentionTypes.values()[position]);

			// 判断需不需要新建
			if (listViews.containsKey(new Integer(position))) {
				plv = listViews.get(new Integer(position));
			} else {
				// 不存在就新建
				plv = (PullToRefreshListView) LayoutInflater.from(context)
						.inflate(R.layout.drivingschool_list_layout, container,
								false);
			}
			plv.setMode(PullToRefreshBase.Mode.BOTH);
			listViews.put(new Integer(position), plv);
			// 设置刷新
			plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					attentionListViewAdapterCoach.refreshUp(plv);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					attentionListViewAdapterCoach.refreshDown(plv);
				}
			});
			// 设置适配器
			plv.setAdapter(attentionListViewAdapterCoach);
			container.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			Tools.initRefreshListView(mContext, plv);
			return plv;
		}

		//判断需不需要新建
		if (listViews.containsKey(new Integer(position))) {
			plv = listViews.get(new Integer(position));
		} else {
			//不存在就新建
			plv = (PullToRefreshListView) LayoutInflater.from(context)
					.inflate(R.layout.drivingschool_list_layout, container, false);
		}
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		listViews.put(new Integer(position), plv);
		// adapter is read from the field when the pull happens, not when the listener is made. A
		// later driving-school instantiation therefore sends pulls to the newest adapter.
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				adapter.refreshUp(plv);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				adapter.refreshDown(plv);
			}
		});
		//设置适配器
		plv.setAdapter(adapter);
		container.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Tools.initRefreshListView(mContext, plv);
		return plv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		Log.d(Fields.TAG, "销毁"+position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the list view itself as the page key, so identity is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		// One page per enum constant; each constant's ordinal is the page position checked in
		// instantiateItem.
		return Types.MyAttentionTypes.values().length;
	}

}
