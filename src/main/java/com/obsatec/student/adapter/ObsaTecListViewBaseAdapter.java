package com.obsatec.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obsatec.student.network.NetworkRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Base for paged list adapters. Subclasses build the URL for a page and parse a response; pages
 * start at 1, and each non-null parsed list is appended.
 */
public abstract class ObsaTecListViewBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<T> data;
	protected  int nextPage = 1;
	/**
	 * Allows one load-more at a time; one started while a request runs is dropped, not queued. A
	 * refresh (page one) always goes out, and the answers of the requests before it are dropped.
	 */
	private boolean isRequesting;
	/** Counts the requests sent: only the answer to the latest one fills the list. */
	private int requestCount;

	public ObsaTecListViewBaseAdapter(Context context) {
		this.mContext = context;
		data = new ArrayList<T>();

	}

	protected abstract String getRequestUrl(int page);
	protected abstract List<T> parse(String responseBody);
	protected void request() {
		refreshDown(null);
	}

	public void refreshUp(final PullToRefreshListView plv) {
		// Back to page one; data is cleared now and again when the first page arrives.
		nextPage = 1;
		data.clear();
		notifyDataSetChanged();
		request(plv,nextPage);
	}
	public void search(String keyword) {
		
	}
	public void chooseArea(int regionId) {
		
	}
	
	public void myProductOrder(String productOrder){
		
	}
	
	private void request(final PullToRefreshListView plv,int page) {
		if(!isRequesting || page == 1){
			isRequesting = true;
			final int number = ++requestCount;
		NetworkRequest.requestByGet(mContext,isPopLoading()?"正在加载":"",getRequestUrl(page), new NetworkRequest.OnNetworkResponseStateHandler() {
			
			@Override
			public void onResponse(String responseBody) {
				if(plv!=null){
					plv.onRefreshComplete();
				}
				// A later refresh has replaced this request: its answer is dropped, and that
				// refresh is still running.
				if (number != requestCount) {
					return;
				}
				// Cleared before parsing so the next request can start.
				isRequesting  = false;
				List<T> list = parse(responseBody);
				// A null list leaves nextPage and data unchanged, so the same page is requested
				// next time.
				if (list != null) {
					if (nextPage == 1) {
						data.clear();
					}
					// After page 1 loads, the next page is 2.
					nextPage++;
					update(list);
				}
				
			}

			@Override
			public void onState(boolean state) {
				// A refused or failed request ends its spinner too, and lets the next one start.
				if (!state) {
					if (number == requestCount) {
						isRequesting = false;
					}
					if (plv != null) {
						plv.onRefreshComplete();
					}
				}
			}
		});
		}
		
	}
	/**
	 * 是否显示PopLoading
	 * @return 默认true
	 */
	protected boolean isPopLoading(){
		return true;
	}

	private void update(List<T> list){
		data.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Loads the next page and appends it to the current data.
	 */
	public void refreshDown(final PullToRefreshListView plv) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	protected static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so an image fades in (500 ms) only the first time any instance shows that URI in
		 * the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
