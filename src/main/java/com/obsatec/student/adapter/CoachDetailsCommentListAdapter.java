/*
 * Shows a teacher's student comments as a paged list. The constructor keeps the teacher id and
 * calls the inherited request(), which uses getRequestUrl for each page and parse to turn the JSON
 * array into StudentComment items. getView binds every row through a ViewHolder cached in the
 * row's tag. The holder loads the avatar, shows the score, time and text, labels the comment by
 * score and hides the author when the comment is anonymous.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.StudentComment;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class CoachDetailsCommentListAdapter extends ObsaTecListViewBaseAdapter<StudentComment> {
	private int teacherId;
	public CoachDetailsCommentListAdapter(Context context,int teacherId) {
		super(context);
		this.teacherId = teacherId;
		// Called after teacherId is set, because getRequestUrl builds the URL from it.
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_comment_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StudentComment comment = getItem(position);
		holder.init(comment);
		return convertView;
	}

	@Override
	protected String getRequestUrl(int page) {
		// The page number is passed through unchanged, and the page size comes from
		// Fields.PAGE_COUNT.
		return Interfaces.coachDetailsStudentComment(teacherId,page,Fields.PAGE_COUNT);
	}

	@Override
	protected List<StudentComment>  parse(String result) {
		Gson gson = new Gson();
		// The anonymous TypeToken passes List<StudentComment> to Gson. A response that is not a
		// JSON array of comments makes fromJson throw.
		return gson.fromJson(result, new TypeToken<List<StudentComment>>(){}.getType());
	}

	private class ViewHolder implements View.OnClickListener {
		public TextView tv_comment_score;
		public TextView tv_comment_time;
		public TextView tv_comment_content;
		public TextView comment_student_name;
		public ImageView comment_header_picture;
		public TextView tv_comment_good;
		public SimpleImageLoadingListener animateFirstListener ;
		public ViewHolder(View view) {
			comment_header_picture = (ImageView) view.findViewById(R.id.comment_header_picture);
			tv_comment_score =(TextView) view.findViewById(R.id.tv_comment_score);
			tv_comment_time =(TextView) view.findViewById(R.id.tv_comment_time);
			tv_comment_content=(TextView) view.findViewById(R.id.tv_comment_content);
			comment_student_name=(TextView) view.findViewById(R.id.comment_student_name);
			tv_comment_good=(TextView) view.findViewById(R.id.tv_comment_good);
			view.setOnClickListener(this);
		}

		public void init(StudentComment comment) {
			// The avatar load starts before the anonymity check, so the anonymous branch below has
			// to cancel it before it sets its own image.
			Tools.loadImageResourceNew(comment.studentUrl, comment_header_picture,animateFirstListener , R.drawable.student_details_place_holder);
			tv_comment_score.setText(""+comment.evaluationScore);
			tv_comment_time.setText(comment.evaluationTime);
			tv_comment_content.setText(comment.evaluationContent);
			// Scores above 3 count as good. A score of 4 gets the good label, and a score of 3
			// gets the bad label in the driving_school_six colour.
			if(comment.evaluationScore>3){
				tv_comment_good.setText("好评");
			}else{
			 tv_comment_good.setText("差评");
			 tv_comment_good.setTextColor(mContext.getResources().getColor(R.color.driving_school_six));
			}
			// An isAnonymous value of "2" cancels the avatar load and replaces the avatar and the
			// name with fixed values. TextUtils.equals accepts null, so a missing flag shows the
			// student's name.
			if(TextUtils.equals("2", comment.isAnonymous)){
				ImageLoader.getInstance().cancelDisplayTask(comment_header_picture);
				comment_header_picture.setImageResource(R.drawable.anonymous);
				comment_student_name.setText("匿名");
			}else{
				comment_student_name.setText(comment.evaluationStudent);
			}
		}

		@Override
		public void onClick(View v) {
		}
	}
}
