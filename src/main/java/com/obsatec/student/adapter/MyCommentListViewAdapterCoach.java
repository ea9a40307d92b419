/*
 * Shows the student's coach comments as list rows and lets each row open an edit screen. It
 * follows the same flow as the all-comments adapter. The constructor calls the inherited request()
 * at once, getRequestUrl names the page to fetch, parse turns the JSON body into StudentComment
 * objects, and getView recycles rows through ViewHolder. The type code 3 ties the two ends
 * together: it selects the comment kind in the request URL and is sent as the comment type when a
 * row is opened for editing, so both uses must change together.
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

public class MyCommentListViewAdapterCoach extends ObsaTecListViewBaseAdapter<StudentComment> {
	private Types.MyCommentTypes tab;
	private MyCommentListViewAdapterCoach adapterCoach;
	private Activity context;
	public MyCommentListViewAdapterCoach getAdapter(){
		return adapterCoach;
	}
	public MyCommentListViewAdapterCoach(Activity context,Types.MyCommentTypes tab) {
		super(context);
		this.tab = tab;
		// Kept as an Activity because the holder's click handler needs startActivityForResult.
		this.context=context;
		// Loading begins in the constructor. The pager builds a new instance each time the coach
		// page is instantiated, so every re-entry fetches again.
		request();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		// Inflate only when no recycled view is offered; a recycled row already holds its
		// ViewHolder in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.my_comment_school_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StudentComment comment =  getItem(position);
		// The holder may have shown another row before, so init overwrites every widget and cached
		// value.
		holder.init(comment);
		return convertView;
	}


	/**
	 * Unlike the all-comments holder, this one keeps no comment type, because onClick always sends
	 * the fixed coach code.
	 */
	private class ViewHolder implements View.OnClickListener{
		public TextView tv_my_comment_listview_item_evaluationStudent;
		public TextView tv_my_comment_listview_item_evaluationScore;
		public TextView tv_my_comment_listview_item_evaluationObject;
		public TextView tv_my_comment_listview_item_evaluationType;
		public TextView tv_my_comment_listview_item_evaluationTime;
		public TextView tv_my_comment_listview_item_evaluationContent;
		public ImageView iv_my_comment_listview_item_modify_comment;
		public ImageView iv_my_comment_listview_item_studentUrl;
		public int evaluationId;
		private String evaluationContent;
		private int evaluationScore;
		 private SimpleImageLoadingListener animateFirstListener;
		public void init(StudentComment comment) {
			tv_my_comment_listview_item_evaluationStudent.setText(comment
					.evaluationStudent);
			tv_my_comment_listview_item_evaluationScore.setText(comment.evaluationScore
					+ "");
			tv_my_comment_listview_item_evaluationObject.setText(comment.evaluationObject);
			// evaluationType must be non-null for equals. "1" and "2" show the product and school
			// labels; any other value, such as "3", shows the coach string resource.
			if(comment.evaluationType.equals("1")){
				tv_my_comment_listview_item_evaluationType.setText(R.string.product);
			}else if(comment.evaluationType.equals("2")){
				tv_my_comment_listview_item_evaluationType.setText(R.string.school);
			}else{
				tv_my_comment_listview_item_evaluationType.setText(R.string.coach);
			}
			tv_my_comment_listview_item_evaluationTime.setText(comment.evaluationTime);
			tv_my_comment_listview_item_evaluationContent.setText(comment.evaluationContent);
			// The avatar is loaded only when isAnonymous is exactly "1". A null, empty or other
			// value shows the anonymous drawable and overwrites the name set above.
			if(!TextUtils.isEmpty(comment.isAnonymous) && comment.isAnonymous.equals("1")){
				Tools.loadImageResourceNew(comment.studentUrl, iv_my_comment_listview_item_studentUrl, animateFirstListener, R.drawable.student_small_head_list);
			}else{
				iv_my_comment_listview_item_studentUrl.setImageResource(R.drawable.anonymous);
				tv_my_comment_listview_item_evaluationStudent.setText(R.string.Anonymous);
			}
			// Refreshed on every bind so the edit screen receives the row currently displayed.
			evaluationId=	comment.evaluationId;
			evaluationContent=comment.evaluationContent;
			evaluationScore=comment.evaluationScore;
		}
		public ViewHolder(View view) {
			tv_my_comment_listview_item_evaluationStudent = (TextView) view.findViewById(R.id.tv_my_comment_listview_item_evaluationStudent);
			tv_my_comment_listview_item_evaluationScore=(TextView) view.findViewById(R.id.tv_my_comment_listview_item_evaluationScore);
			tv_my_comment_listview_item_evaluationObject=(TextView)view.findViewById(R.id.tv_my_comment_listview_item_evaluationObject);
			tv_my_comment_listview_item_evaluationType=(TextView)view.findViewById(R.id.tv_my_comment_listview_item_evaluationType);
			tv_my_comment_listview_item_evaluationTime=(TextView)view.findViewById(R.id.tv_my_comment_listview_item_evaluationTime);
			tv_my_comment_listview_item_evaluationContent=(TextView)view.findViewById(R.id.tv_my_comment_listview_item_evaluationContent);
			iv_my_comment_listview_item_modify_comment=(ImageView)view.findViewById(R.id.iv_my_comment_listview_item_modify_comment);
			iv_my_comment_listview_item_studentUrl=(ImageView)view.findViewById(R.id.iv_my_comment_listview_item_studentUrl);				

			iv_my_comment_listview_item_modify_comment.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext,ModifyCommentActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("evaluationId", evaluationId);
			// Fixed at 3 instead of read from the row, matching the kind code passed in
			// getRequestUrl.
			bundle.putInt("evaluationType", 3);
			bundle.putString("evaluationContent", evaluationContent);
			bundle.putInt("evaluationScore", evaluationScore);
			intent.putExtras(bundle);
			// The outcome arrives in the host Activity's onActivityResult under MODIFY_COMMENT.
			context.startActivityForResult(intent, MODIFY_COMMENT);
		}
	}
	 @Override
     protected String getRequestUrl(int page) {
         // The first argument, 3, selects the comment kind and must match the evaluationType sent
         // when editing. Page and page size complete the query.
         return Interfaces.myCommentSchoolList(
                 3,Fields.STUDENTID, page,Fields.PAGE_COUNT);
     }
     @Override
     protected List<StudentComment> parse(String responseBody) {
         Gson gson=new Gson();
         // The anonymous TypeToken subclass preserves the generic list type for Gson. Malformed
         // JSON throws JsonSyntaxException.
         return gson.fromJson(responseBody, new TypeToken<List<StudentComment>>() {}.getType());
     }
	

	/**
	 * Same request code as the all-comments adapter, so results from both lists share one code.
	 */
	private static final int MODIFY_COMMENT=1003;
}
