/*
 * Shows the student's coaches as a list. The constructor calls the inherited request() at once;
 * getRequestUrl gives a page's URL, and parse reads the response as a bare JSON array of coaches.
 * getView reuses each row's ViewHolder through the view tag. init fills in the name, car type,
 * counts, VIP badge, star rating and image. The holder is the row's own click listener and opens
 * coach details with the id from the latest bind.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 我的教练的界面, 的listView
 */
public class MyCoachListListViewAdapter extends ObsaTecListViewBaseAdapter<Coach> {

	private Types.DrivingDetailTypes tab;
	
	/**
	 * The first load starts as soon as the adapter is built.
	 */
	public MyCoachListListViewAdapter(Context c) {
		super(c);
		this.request();
	}

	/**
	 * Unlike the attention adapters, the response is decoded straight to List<Coach>, with no
	 * wrapper object.
	 */
	@Override
	protected List<Coach> parse(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, new TypeToken<List<Coach>>(){}.getType());
	}
	
	/**
	 * A row is inflated only when no recycled view is offered. Otherwise the holder in the tag is
	 * rebound to the coach at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.my_listview_coach_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Coach coach = getItem(position);
		holder.init(coach);
		return convertView;
	}

	/**
	 * Builds the coach-list URL from the student id, the page and the page size in Fields.
	 */
	@Override
	protected String getRequestUrl(int page) {
		return Interfaces.myCoachList(Fields.STUDENTID, page, Fields.PAGE_COUNT);
	}

	/**
	 * The holder is its own row-click listener, set once in the constructor. onClick reads
	 * teacherId, which init refreshes on every bind, so reused rows open the right coach.
	 */
	private class ViewHolder implements View.OnClickListener{
		public ImageView iv_coach_picture;
		public RatingBar rb_star_driving_details_coach;
		public ImageView iv_driving_school_details_coach_vip;
		public TextView tv_driving_school_details_coach_name;
		public TextView tv_driving_school_details_coach_schoolName;
		public TextView tv_driving_school_details_coach_trainSpace;
		public TextView tv_driving_school_details_coach_teacherScore;
		public TextView coach_details_comment;
		public TextView coach_details_complaint;
		public int teacherId;

		public ViewHolder(View view) {
			iv_coach_picture = (ImageView) view.findViewById(R.id.iv_coach_picture);
			rb_star_driving_details_coach = (RatingBar) view.findViewById(R.id.rb_star_driving_details_coach);
			// Four stars is only the starting count. init sets it again from each coach's score.
			rb_star_driving_details_coach.setNumStars(4);
			iv_driving_school_details_coach_vip = (ImageView) view.findViewById(R.id.iv_driving_school_details_coach_vip_);
			tv_driving_school_details_coach_name = (TextView) view.findViewById(R.id.tv_driving_school_details_coach_name);
			tv_driving_school_details_coach_schoolName = (TextView) view.findViewById(R.id.tv_driving_school_details_coach_schoolName);
			tv_driving_school_details_coach_trainSpace = (TextView) view.findViewById(R.id.tv_driving_school_details_my_coach_trainSpace);
			tv_driving_school_details_coach_teacherScore = (TextView) view.findViewById(R.id.tv_driving_school_details_coach_teacherScore);
			coach_details_comment = (TextView) view.findViewById(R.id.my_coach_details_comment);
			coach_details_complaint = (TextView) view.findViewById(R.id.my_coach_details_complaint);
			view.setOnClickListener(this);
		}
		/**
		 * Binds one coach to the row. Counts become text by joining them to an empty string, e.g.
		 * evaluationCount 7 gives "7". teacherId is copied last for use by onClick.
		 */
		public void init(final Coach coach) {
			tv_driving_school_details_coach_name.setText(coach.teacherName);
			tv_driving_school_details_coach_schoolName.setText(coach.carType);
			if (!TextUtils.isEmpty("" + coach.teachTimeOut)) {
				tv_driving_school_details_coach_trainSpace.setText("" + coach.teachTimeOut);
			}
			// vip is a numeric string: a null or empty vip, or one of zero, hides the badge.
			// INVISIBLE keeps its space so the row layout does not shift.
			if (TextUtils.isEmpty(coach.vip) || Integer.parseInt(coach.vip) <= 0) {
				iv_driving_school_details_coach_vip.setVisibility(View.INVISIBLE);
			} else {
				iv_driving_school_details_coach_vip.setVisibility(View.VISIBLE);
			}
			coach_details_comment.setText("" + coach.evaluationCount);
			if (!TextUtils.isEmpty("" + coach.complaintCount)) {
				coach_details_complaint.setText("" + coach.complaintCount);
			}
			// The cast truncates, e.g. a score of 4.6 shows 4 stars. The rating fills them, and
			// fills part of the stars where a score below 1 sets no count.
			rb_star_driving_details_coach.setNumStars((int)coach.teacherScore);
			rb_star_driving_details_coach.setRating(coach.teacherScore);
			// The listener does nothing on its own. The picture loads through Tools, with the
			// student list placeholder drawable.
			SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener();
			Tools.loadImageResourceNew(coach.imageUrl, iv_coach_picture, imageListener, R.drawable.student_list_place_holder);
			teacherId = coach.id;

		}
		/**
		 * Opens coach details with the id from the most recent bind, passed under the key
		 * "coachId".
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, CoachDetailsActivity.class);
			intent.putExtra("coachId", teacherId);
			mContext.startActivity(intent);
		}
	}
}
