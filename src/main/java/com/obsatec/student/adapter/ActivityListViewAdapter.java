/*
 * Shows paged group-buy activities as list rows and opens a detail screen when a row is tapped.
 * The inherited base adapter builds each page's address with getRequestUrl, turns responses into
 * Activity items through parse, and supplies them to getView. Each row's ViewHolder binds one
 * Activity and keeps copies of its text fields so that its click handler can pass them on.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.ActivityDetailsActivity;
import com.obsatec.student.model.Activity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ActivityListViewAdapter extends  ObsaTecListViewBaseAdapter<Activity>{

	private Activity activity;  
	/**
	 * Calls the inherited request during construction, so fetching starts as soon as the adapter
	 * exists.
	 */
	public ActivityListViewAdapter(Context context) {
		super(context);
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// ViewHolder is stored as the tag. Otherwise the saved holder is reused, which avoids
		// repeating the findViewById lookups.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.activity_list_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		Activity _activity = getItem(position);
		// Binding runs for new and recycled rows alike, so a reused row never keeps the previous
		// item's text.
		holder.init(_activity);
		
		return convertView;
	}


	@Override
	protected String getRequestUrl(int page) {
		// The page number comes from the base adapter, and the page size is the shared
		// Fields.PAGE_COUNT constant.
		return Interfaces.groupBuyActivityList(page, Fields.PAGE_COUNT);
	}

	@Override
	protected List<Activity> parse(String resp) {
		// The whole response body is read as a JSON array of Activity. TypeToken keeps the generic
		// element type, which a plain class literal would lose.
		Gson gson = new Gson();
		return gson.<List<Activity>>fromJson(resp, new TypeToken<List<Activity>>(){}.getType());
	}
	/**
	 * The holder is also the row's click listener, so each row view is wired once, when its holder
	 * is created.
	 */
	private class ViewHolder implements View.OnClickListener{
		public ImageView iv_activity_list_listview;
		public TextView tv_activity_list_listview_activityTile;	
		public TextView tv_activity_list_listview_activityContent;		
		public TextView tv_activity_list_listview_schoolName;	
		public TextView tv_activity_list_listview_createTimeString;
		public SimpleImageLoadingListener animateFirstListener;
		
		public String activityUrl;	
		public String activityTitle;	
		public String schoolName;	
		public String createDate;	
		public String activityContent;	
			
		
		public ViewHolder(View view){
			this.iv_activity_list_listview = (ImageView)view.findViewById(R.id.iv_activity_list_listview);	
			this.tv_activity_list_listview_activityTile = (TextView)view.findViewById(R.id.tv_activity_list_listview_activityTile);	
			this.tv_activity_list_listview_activityContent = (TextView)view.findViewById(R.id.tv_activity_list_listview_activityContent);	
			this.tv_activity_list_listview_schoolName = (TextView)view.findViewById(R.id.tv_activity_list_listview_schoolName);	
			this.tv_activity_list_listview_createTimeString = (TextView)view.findViewById(R.id.tv_activity_list_listview_createTimeString);	
			view.setOnClickListener(this);
		}
		
		public void init(Activity activity){
			ActivityListViewAdapter.this.activity = activity;
			tv_activity_list_listview_activityTile.setText(activity.activityTitle);
			// activityContent is treated as HTML and rendered as styled text rather than shown as
			// raw markup.
			tv_activity_list_listview_activityContent.setText(Html.fromHtml(activity.activityContent));
			tv_activity_list_listview_schoolName.setText(activity.schoolName);
			tv_activity_list_listview_createTimeString.setText(activity.createDate);
			Tools.loadImageResourceNew(activity.activityUrl, iv_activity_list_listview, animateFirstListener, R.drawable.student_list_place_holder);
			
			// These copies exist because the holder outlives a single item. When the row is
			// recycled, init overwrites them, so onClick always sends the item currently shown.
			this.activityUrl=activity.activityUrl;
			this.activityTitle=activity.activityTitle;
			this.schoolName=activity.schoolName;
			this.createDate=activity.createDate;
			this.activityContent=activity.activityContent;
		}

		@Override
		public void onClick(View v) {
			   Intent intent = new Intent(ActivityListViewAdapter.this.mContext, ActivityDetailsActivity.class);
               // Marks the launch as coming from this list. BannerAdapter starts the same screen
               // with the same bundle keys but without this extra.
               intent.putExtra("isFromList", 1);
			   Bundle bundle=new Bundle();
				bundle.putString("activityUrl", activityUrl);
				bundle.putString("activityTile", activityTitle);
				bundle.putString("schoolName", schoolName);
				bundle.putString("createTimeString", createDate);
				bundle.putString("activityContent", activityContent);
				intent.putExtras(bundle);
				ActivityListViewAdapter.this.mContext.startActivity(intent);	

		}
	}
	
}
