/*
 * Binds the student's comments, fetched page by page, to list rows, and starts the first page load
 * as soon as the adapter is built. The base adapter asks getRequestUrl for each page's address and
 * passes the response text to parse, which Gson turns into StudentComment objects. getView then
 * fills each row through a reused ViewHolder. Tapping a row's modify icon opens
 * ModifyCommentActivity with that row's id, text and score, and its result goes back to the
 * Activity given to the constructor.
 */
package com.obsatec.student.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyCommentListViewAdapterProduct extends ObsaTecListViewBaseAdapter<StudentComment> {

	private Types.MyCommentTypes tab;
	/**
	 * Kept as an Activity, not a plain Context, because onClick needs startActivityForResult.
	 */
	private Activity context;
	
	public MyCommentListViewAdapterProduct(Activity context,Types.MyCommentTypes tab) {
		super(context);
		this.tab = tab;
		this.context=context;
		// The first page load begins inside the constructor, after tab and context are stored.
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder;		
		// With no row to recycle, a new one is inflated and its holder is stored as the tag. A
		// recycled row already carries its holder, so the findViewById lookups are not repeated.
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
		// The first argument is fixed at 1, while the school adapter passes 2 to the same call.
		// Fields.PAGE_COUNT sets the page size.
		return Interfaces.myCommentSchoolList(1, Fields.STUDENTID, page, Fields.PAGE_COUNT);
	}

	@Override
	protected List<StudentComment> parse(String json) {
		Gson gson = new Gson();
		// The TypeToken subclass keeps the generic List<StudentComment> type at run time, so Gson
		// builds StudentComment elements. The JSON must be an array.
		return gson.fromJson(json, new TypeToken<List<StudentComment>>(){}.getType());
	}
	
	/**
	 * The holder is also the modify icon's click listener. It is registered once in the
	 * constructor and reads whatever comment was bound last.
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
			// Appending an empty string turns the int into text. Passing the bare int would be
			// taken as a string resource id.
			tv_my_comment_listview_item_evaluationScore.setText(comments.evaluationScore+"");
			tv_my_comment_listview_item_evaluationObject.setText(comments.evaluationObject);
			// A value of "1" shows the product label and "2" the school label. Any other value
			// falls through to the coach label.
			if (comments.evaluationType.equals("1")) {
				tv_my_comment_listview_item_evaluationType.setText(R.string.product);
			}else if(comments.evaluationType.equals("2")){
				tv_my_comment_listview_item_evaluationType.setText(R.string.school);
			}else {
				tv_my_comment_listview_item_evaluationType.setText(R.string.coach);
			}
			tv_my_comment_listview_item_evaluationTime.setText(comments.evaluationTime);
			tv_my_comment_listview_item_evaluationContent.setText(comments.evaluationContent);
			// The photo loads only when isAnonymous is exactly "1". A null, empty or any other
			// value shows the anonymous picture and replaces the name set above.
			if (!TextUtils.isEmpty(comments.isAnonymous)&&comments.isAnonymous.equals("1")) {
				Tools.loadImageResourceNew(comments.studentUrl, iv_my_comment_listview_item_studentUrl, animateFirstListener, R.drawable.student_small_head_list);
			}else {
				iv_my_comment_listview_item_studentUrl.setImageResource(R.drawable.anonymous);
				tv_my_comment_listview_item_evaluationStudent.setText(R.string.Anonymous);
			}
			// These copies are what onClick sends, so a recycled row edits the comment it
			// currently shows.
			evaluationId = comments.evaluationId;
			evaluationContent = comments.evaluationContent;
			evaluationScore = comments.evaluationScore;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,ModifyCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("evaluationId", evaluationId);
			// The type is the fixed value 1, matching getRequestUrl, and is not read from the
			// bound comment.
			bundle.putInt("evaluationType",1);
			bundle.putString("evaluationContent", evaluationContent);
			bundle.putInt("evaluationScore", evaluationScore);
			intent.putExtras(bundle);
			// The hosting Activity receives the editor's result in onActivityResult under request
			// code 1003.
			context.startActivityForResult(intent, 1003);
		}
	}
}
