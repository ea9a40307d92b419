/*
 * Feeds a ViewPager with one pull-to-refresh list page per MyCommentTypes value, and each page is
 * backed by its own comment list adapter. instantiateItem picks the adapter by comparing the
 * position with each type's ordinal. It wires both pull gestures to that adapter's refreshUp and
 * refreshDown, and returns the list view itself as the page key. Two maps keyed by position hold
 * shared state: listViews keeps each inflated list view across destroyItem so it can be reused,
 * and adapters keeps the latest adapter per page so backToTop and refresh can reach a page once it
 * has been instantiated.
 */
package com.obsatec.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types.MyCommentTypes;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class MyCommentFilterViewPagerAdapter extends PagerAdapter {
	public Activity mContext;
	/**
	 * Lives as long as the pager does. destroyItem only detaches a view from the container, so a
	 * page that comes back reuses the same list view instead of inflating a new one.
	 */
	private	Map<Integer,PullToRefreshListView> listViews;
	/**
	 * Overwritten on each instantiation of a typed page, because every call builds a fresh adapter
	 * even when the list view is reused.
	 */
	private	Map<Integer,ObsaTecListViewBaseAdapter<?>> adapters;
	/**
	 * Holds the most recent all-comments adapter. The fallback page's listener reads this field
	 * when a gesture fires, not when the listener is created.
	 */
	private MyCommentListViewAdapterAll adapter;
	public MyCommentFilterViewPagerAdapter(Activity context){
		mContext=context;
		listViews=new HashMap<Integer,PullToRefreshListView>();
		adapters=new HashMap<Integer,ObsaTecListViewBaseAdapter<?>>();
	}

	@Override
	public int getCount() {

		// Pages map one to one onto enum constants by ordinal, so adding or reordering
		// MyCommentTypes values adds or reorders pages.
		return MyCommentTypes.values().length;

	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as its key object.
		return view == object;
	}
	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		Log.d(Fields.TAG, "产生"+position);
		PullToRefreshListView plv;
		final Context context=container.getContext();
		// The all-comments position only builds its adapter here. It then falls through to the
		// shared code at the end of the method, which wires the list view to the adapter field.
		if(position==MyCommentTypes.FILTER_MY_COMMENT_ALL.ordinal()){
			adapter=new MyCommentListViewAdapterAll(mContext,MyCommentTypes.values()[position]);
			adapters.put(new Integer(position), adapter);
		}else if(position==MyCommentTypes.FILTER_MY_COMMENT_DRIVING_SCHOOL.ordinal()){
			// A new adapter is built on every instantiation, and its constructor starts loading,
			// even when the list view below comes from the cache.
			final MyCommentListViewAdapterSchool adapterSchool=new MyCommentListViewAdapterSchool(mContext,MyCommentTypes.values()[position]);
			// Reuse the view cached by an earlier instantiation of this page; otherwise inflate
			// one without attaching it, because addView below attaches it with full-size layout
			// params.
			if(listViews.containsKey(new Integer(position))){
				plv=listViews.get(new Integer(position));			
			}else{
				plv=(PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container,false);	
			}
			// BOTH enables the pull-down and pull-up gestures, which the listener maps to
			// refreshUp and refreshDown.
			plv.setMode(Mode.BOTH);
			listViews.put(new Integer(position), plv);
			// A final copy so the anonymous listener can capture the chosen view.
			final PullToRefreshListView finalPlv=plv;
			plv.setOnRefreshListener(new OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					//下拉刷新
					adapterSchool.refreshUp(finalPlv);
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					//上拉加载更多
					adapterSchool.refreshDown(finalPlv);
				}
			});
			plv.setAdapter(adapterSchool);
			adapters.put(new Integer(position), adapterSchool);
			container.addView(plv, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			Tools.initRefreshListView(mContext,plv);
			
			// The returned view is the key object that isViewFromObject and destroyItem later
			// receive.
			return plv;
		}else if(position==MyCommentTypes.FILTER_MY_COMMENT_COACH.ordinal()){
			final MyCommentListViewAdapterCoach adapterCoach=new MyCommentListViewAdapterCoach(mContext,MyCommentTypes.values()[position]);
			if(listViews.containsKey(new Integer(position))){
				plv=listViews.get(new Integer(position));			
			}else{
				plv=(PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container,false);	
			}
			plv.setMode(Mode.BOTH);
			listViews.put(new Integer(position), plv);
			final PullToRefreshListView finalPlv=plv;
			plv.setOnRefreshListener(new OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					//下拉刷新
					adapterCoach.refreshUp(finalPlv);
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					//上拉加载更多
					adapterCoach.refreshDown(finalPlv);
				}
			});
			adapters.put(new Integer(position), adapterCoach);
			plv.setAdapter(adapterCoach);
			container.addView(plv, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			Tools.initRefreshListView(mContext,plv);
			
			return plv;
		}else if(position==MyCommentTypes.FILTER_MY_COMMENT_PRODUCT.ordinal()){
			final MyCommentListViewAdapterProduct adapterProduct=new MyCommentListViewAdapterProduct(mContext,MyCommentTypes.values()[position]);
			if(listViews.containsKey(new Integer(position))){
				plv=listViews.get(new Integer(position));			
			}else{
				plv=(PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container,false);	
			}
			plv.setMode(Mode.BOTH);
			listViews.put(new Integer(position), plv);
			final PullToRefreshListView finalPlv=plv;
			plv.setOnRefreshListener(new OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					//下拉刷新
					adapterProduct.refreshUp(finalPlv);
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					//上拉加载更多
					adapterProduct.refreshDown(finalPlv);
				}
			});
			adapters.put(new Integer(position), adapterProduct);
			plv.setAdapter(adapterProduct);
			container.addView(plv, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			Tools.initRefreshListView(mContext,plv);
			
			return plv;
		}
		// Reached by the all-comments position and by any position that matches none of the types.
		// Both use the adapter field, and nothing is put into adapters here.
		if(listViews.containsKey(new Integer(position))){
			plv=listViews.get(new Integer(position));			
		}else{
			plv=(PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.drivingschool_list_layout, container,false);	
		}
		plv.setMode(Mode.BOTH);
		listViews.put(new Integer(position), plv);
		final PullToRefreshListView finalPlv=plv;
		// These callbacks read the adapter field at call time. After a later all-comments
		// instantiation, they drive the newest adapter.
		plv.setOnRefreshListener(new OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				//下拉刷新
				adapter.refreshUp(finalPlv);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				//上拉加载更多
				adapter.refreshDown(finalPlv);
			}
		});
		plv.setAdapter(adapter);
		container.addView(plv, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Tools.initRefreshListView(mContext,plv);
		
		return plv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. The listViews and adapters entries stay, so the next
		// instantiateItem for this position reuses the same list view.
		container.removeView((View) object);
		Log.d(Fields.TAG, "销毁"+position);
	}
	/**
	 * Precondition: the page at this position must have been instantiated at least once.
	 * listViews.get returns null for an unknown key, and the next line dereferences the result.
	 */
	public void backToTop(int position){
		PullToRefreshListView list=listViews.get(new Integer(position));
		list.getRefreshableView().smoothScrollToPosition(0);
	}
	/**
	 * Same precondition as backToTop, but against the adapters map. The refresh starts with no
	 * list view passed in.
	 */
	public void refresh(int position){
		adapters.get(new Integer(position)).refreshUp(null);
	}
}
