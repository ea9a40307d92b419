/*
 * Base for swipeable paged lists: it fetches pages over HTTP, lets subclasses parse them, and
 * accumulates the rows in data. request and refreshDown load nextPage and append it, while
 * refreshUp resets to page 1 and clears the rows first. Subclasses supply the URL for each page,
 * the parser and the row views. A pull-to-refresh view passed in has its indicator completed when
 * the response arrives or the request reports failure.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.obsatec.student.network.NetworkRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * nextPage is the page to fetch next. It starts at 1 and rises after each non-null response,
 * and pages accumulate in data.
 */
abstract public class BaseObsaTecListViewSwipeAdapter<T> extends BaseSwipeAdapter {
	protected ArrayList<T> data;
	protected Context mContext;	
	protected int nextPage=1;
	
	public  BaseObsaTecListViewSwipeAdapter(Context context) {
		mContext = context;		
		this.data = new ArrayList<T>();
	}
	
	protected abstract String getRequestUrl(int page);
	
	/**
	 * Subclass constructors call this to load the current page without a pull-to-refresh view.
	 */
	protected void request(){
		refreshDown(null);
	}
	
public  void refreshUp(PullToRefreshListView plv){
		
		// Example: with 40 rows loaded and nextPage at 3, this resets nextPage to 1 and empties
		// the list at once, so the next response rebuilds it from the first page.
		nextPage = 1;
		data.clear();
		notifyDataSetChanged();
		request(plv,nextPage);
	}
	
	public  void search(String filter){
		
	}
	public  void chooseArea(int regionId){
		
	}
	//我的订单搜索
	public  void myProductOrder(String order){
		
	}
	private void request(final PullToRefreshListView plv,int page){
		// isPopLoading chooses between the loading text and an empty one.
		NetworkRequest.requestByGet(mContext, isPopLoading() ? "正在加载" : "", getRequestUrl(page),new NetworkRequest.OnNetworkResponseStateHandler() {							
					@Override
					public void onResponse(String resp) {	
						if(plv!=null){
							 plv.onRefreshComplete();
						}						
						List<T> list = parse(resp);
						if (list != null) {
							// data is cleared first only when the response arrives while nextPage
							// is still 1. A null parse result neither advances nextPage nor
							// changes data, so the same page is requested again next time.
							if(nextPage==1){
								data.clear();
							}
							// Example: 20 rows from page 1 leave nextPage at 2, and a following
							// refreshDown appends page 2 to make 40 rows.
							nextPage++;
							update(list);
						}
					}

					@Override
					public void onState(boolean state) {
						// A refused or failed request ends the refresh indicator too.
						if (!state && plv != null) {
							plv.onRefreshComplete();
						}
					}
				});
	}
	
	protected boolean isPopLoading() {
		return true;
	}
	private void update(List<T> list) {		
			data.addAll(list);	
			notifyDataSetChanged();	
	}
	
	abstract protected List<T> parse(String resp);
	
	
	

	public void refreshDown(PullToRefreshListView plv) {
		request(plv,nextPage);
	}


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}



	@Override
	abstract public int getSwipeLayoutResourceId(int position);

	@Override
	abstract public View generateView(int position, ViewGroup parent);

	@Override
	abstract public void fillValues(int position, View convertView);
	
	protected static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so every listener instance shares one synchronized
		 * record of the URIs already shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// An image fades in over 500 ms only the first time its URI finishes loading.
				// Later loads of the same URI appear without animation.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
