/*
 * Shows the student's comments in a paged list that is fetched as soon as the adapter is created.
 * Each page's address comes from getRequestUrl, and parse uses Gson to turn the response into
 * StudentComment objects. getView binds each item through a ViewHolder kept on the row. The holder
 * keeps the bound comment's id, content and score, so its modify icon can open
 * ModifyCommentActivity for that comment and report back to the supplied Activity.
 */
package com.obsatec.student.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.ModifyCommentActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.StudentComment;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyCommentListViewAdapterSchool extends ObsaTecListViewBaseAdapter<StudentComment> {

	private Types.MyCommentTypes tab;
	/**
	 * An Activity is needed here because onClick calls startActivityForResult on it.
	 */
	private Activity context;
	
	public MyCommentListViewAdapterSchool(Activity context,Types.MyCommentTypes tab) {
		super(context);
		this.tab = tab;
		this.context=context;
		// Requests the first page right away, after the fields above are stored.
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder;
		
		// A new row is inflated only when none can be recycled. Otherwise the holder is read back
		// from the tag, which saves repeating the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_comment_school_listview_item,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StudentComment comment = getItem(position);
		viewHolder.init(comment);
		return convertView;
	}
	@Override
	protected String getRequestUrl(int page) {
		// Same endpoint as the product adapter, but with 2 as the first argument. The page number
		// comes from the base adapter.
		return Interfaces.myCommentSchoolList(2, Fields.STUDENTID, page, Fields.PAGE_COUNT);
	}

	@Override
	protected List<StudentComment> parse(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the element type, so Gson creates StudentComment objects
		// from a JSON array.
		return gson.fromJson(json, new TypeToken<List<StudentComment>>(){}.getType());
	}
	
	
	/**
	 * Serves as both the view cache and the modify icon's listener. Because the listener is set
	 * once, onClick uses the fields copied by the latest init.
	 */
	private class ViewHolder implements View.OnClickListener {
		public int evaluationId;
		private String evaluationContent;
		public int evaluationType;
		private int evaluationScore;
		public TextView tv_my_comment_listview_item_evaluationStudent;
		public TextView tv_my_comment_listview_item_evaluationScore;
		public TextView tv_my_comment_listview_item_evaluationObject;
		public TextView tv_my_comment_listview_item_evaluationType;
		public TextView tv_my_comment_listview_item_evaluationTime;
		public TextView tv_my_comment_listview_item_evaluationContent;
		public ImageView iv_my_comment_listview_item_modify_comment;
		public ImageView iv_my_comment_listview_item_studentUrl;
		
		private SimpleImageLoadingListener animateFirstListener;
      
		public ViewHolder(View view) {
			tv_my_comment_listview_item_evaluationStudent = (TextView) view.findViewById(R.id.tv_my_comment_listview_item_evaluationStudent);
			tv_my_comment_listview_item_evaluationScore = (TextView) view.findViewById(R.id.tv_my_comment_listview_item_evaluationScore);
			tv_my_comment_listview_item_evaluationObject = (TextView) view.findViewById(R.id.tv_my_comment_listview_item_evaluationObject);	
			tv_my_comment_listview_item_evaluationType = (TextView) view.findViewById(R.id.tv_my_comment_listview_item_evaluationType);
			tv_my_comment_listview_item_evaluationTime = (TextView) view.findViewById(R.id.tv_my_comment_listview_item_evaluationTime);
			tv_my_comment_listview_item_evaluationContent = (TextView) view.findViewById(R.id.tv_my_comment_listview_item_evaluationContent);
			iv_my_comment_listview_item_modify_comment = (ImageView) view.findViewById(R.id.iv_my_comment_listview_item_modify_comment);
			iv_my_comment_listview_item_studentUrl = (ImageView) view.findViewById(R.id.iv_my_comment_listview_item_studentUrl);
			iv_my_comment_listview_item_modify_comment.setOnClickListener(this);
		}

		public void init(final StudentComment comments) {
			tv_my_comment_listview_item_evaluationStudent.setText(comments.evaluationStudent);
			// The int is concatenated with an empty string so setText gets text rather than a
			// resource id.
			tv_my_comment_listview_item_evaluationScore.setText(comments.evaluationScore+"");
			tv_my_comment_listview_item_evaluationObject.setText(comments.evaluationObject);
			// "1" maps to the product label and "2" to the school label. Every other value shows
			// the coach label.
			if (comments.evaluationType.equals("1")) {
				tv_my_comment_listview_item_evaluationType.setText(R.string.product);
			}else if(comments.evaluationType.equals("2")){
				tv_my_comment_listview_item_evaluationType.setText(R.string.school);
			}else {
				tv_my_comment_listview_item_evaluationType.setText(R.string.coach);
			}
			tv_my_comment_listview_item_evaluationTime.setText(comments.evaluationTime);
			tv_my_comment_listview_item_evaluationContent.setText(comments.evaluationContent);
			
				// The avatar load always starts first. The anonymous check below then cancels it,
				// so that a photo arriving later cannot cover the anonymous image, and replaces the
				// image and name.
				Tools.loadImageResourceNew(comments.studentUrl, iv_my_comment_listview_item_studentUrl, animateFirstListener, R.drawable.student_small_head_list);
			
          // Only the exact value "2" hides the student. Any other value keeps the loaded photo and
          // the name.
          if (comments.isAnonymous.equals("2")) {
        	  ImageLoader.getInstance().cancelDisplayTask(iv_my_comment_listview_item_studentUrl);
        	  iv_my_comment_listview_item_studentUrl.setImageResource(R.drawable.anonymous);
        	  tv_my_comment_listview_item_evaluationStudent.setText(R.string.Anonymous);
          }
			
			// These copies are refreshed on every bind, so the click always carries the row's
			// current comment.
			evaluationId = comments.evaluationId;
			evaluationContent = comments.evaluationContent;
			evaluationScore = comments.evaluationScore;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,ModifyCommentActivity.class);
			Bundle bundle = new Bundle();
         
			// The type sent is the constant 2, the same value passed to getRequestUrl.
			bundle.putInt("evaluationType",2);
			bundle.putInt("evaluationId", evaluationId);
			bundle.putString("evaluationContent", evaluationContent);
			bundle.putInt("evaluationScore", evaluationScore);
			intent.putExtras(bundle);
			// The result returns to the supplied Activity's onActivityResult under request code
			// 1003.
			context.startActivityForResult(intent, 1003);
		}
	}
}
