/*
 * Lists the coaches in the student's attention list and lets each row open that coach's details or
 * cancel the attention. The constructor stores the tab and calls request(). getRequestUrl asks for
 * pages of PAGE_COUNT, and parse pulls the teachers part of an Attention response out as Coach
 * objects. getView binds rows through a recycled ViewHolder. A row click reads the holder's
 * current coachId. The cancel icon sends a cancel request and, on response, drops that coach from
 * data and redraws the list.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.model.Attention;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyAttentionListViewAdapterCoach extends ObsaTecListViewBaseAdapter<Coach> {

	private Types.MyAttentionTypes tab;

	public MyAttentionListViewAdapterCoach(Context context, Types.MyAttentionTypes tab) {
		super(context);
		this.tab = tab;
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		final ViewHolder holder;
		// A recycled view keeps the holder and row click listener made at inflation; init only
		// rebinds the texts, the image and the cancel listener.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.my_attention_coach_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coach coach = this.getItem(position);
		holder.init(coach);


		return convertView;
	}

	@Override
	protected String getRequestUrl(int page) {
		// The first argument is fixed at "1" for every page; only page changes between requests.
		return Interfaces.myAttentionCoachList("1", Fields.STUDENTID, page,
				Fields.PAGE_COUNT);
	}

	@Override
	protected List<Coach> parse(String responseBody) {

		Gson gson = new Gson();
		// Decodes the body as Attention, then re-serialises attention.teachers and decodes that as
		// List<Coach>. This round trip turns whatever type teachers has into Coach objects,
		// keeping fields whose JSON names match. An empty body makes attention null, so reading
		// teachers throws NullPointerException.
		Attention attention = gson.fromJson(responseBody,
				new TypeToken<Attention>() {
				}.getType());
		String teachersJson = gson.toJson(attention.teachers);
		return gson.fromJson(teachersJson,
				new TypeToken<List<Coach>>() {
				}.getType());

	}

	private class ViewHolder {

		public ImageView iv_coach_picture;

		public RatingBar rb_star_driving_details_coach;

		public ImageView iv_driving_school_details_coach_vip;

		public TextView tv_driving_school_details_coach_name;

		public TextView tv_driving_school_details_coach_schoolName;

		public TextView tv_driving_school_details_coach_trainSpace;

		public TextView tv_driving_school_details_coach_teacherScore;

		public ImageView iv_my_attention_coach_cancel;

		public int attentionId;

		public int coachId;

		public ViewHolder(View view) {
			this.iv_coach_picture = (ImageView) view
					.findViewById(R.id.iv_coach_picture);
			this.rb_star_driving_details_coach = (RatingBar) view
					.findViewById(R.id.rb_star_driving_details_coach);
			this.iv_driving_school_details_coach_vip = (ImageView) view
					.findViewById(R.id.iv_driving_school_details_coach_vip);
			this.tv_driving_school_details_coach_name = (TextView) view
					.findViewById(R.id.tv_driving_school_details_coach_name);
			this.tv_driving_school_details_coach_schoolName = (TextView) view
					.findViewById(R.id.tv_driving_school_details_coach_schoolName);
			this.tv_driving_school_details_coach_trainSpace = (TextView) view
					.findViewById(R.id.tv_driving_school_details_coach_trainSpace);
			this.tv_driving_school_details_coach_teacherScore = (TextView) view
					.findViewById(R.id.tv_driving_school_details_coach_teacherScore);
			this.iv_my_attention_coach_cancel = (ImageView) view.findViewById(R.id.iv_my_attention_coach_cancel);
			// Set once per inflated view rather than in init. The handler reads coachId at click
			// time, so after recycling it opens the coach that init bound last.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Intent i_to_coach_details = new Intent(mContext, CoachDetailsActivity.class);
					i_to_coach_details.putExtra("coachId", coachId);
					mContext.startActivity(i_to_coach_details);
				}
			});
		}

		public void init(final Coach coach) {
			// Replaced on every bind so the captured coach is always the one this row now shows.
			this.iv_my_attention_coach_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelAttention(coach);
				}

			});
			this.tv_driving_school_details_coach_name.setText(coach.teacherName);
			this.tv_driving_school_details_coach_schoolName
					.setText(coach.schoolName);
			this.tv_driving_school_details_coach_trainSpace
					.setText(coach.trainSpace);
			// The VIP badge is set for every coach.
			this.iv_driving_school_details_coach_vip
					.setImageResource(R.drawable.vip);
			this.tv_driving_school_details_coach_teacherScore
					.setText(coach.evaluationScore + "");
			this.attentionId = coach.attentionId;
			this.coachId = coach.teacherId;
			// A new listener is made on each bind and passed to the image helper together with
			// student_small_header.
			SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();
			Tools.loadImageResourceNew(coach.imageUrl, iv_coach_picture,
					animateFirstListener, R.drawable.student_small_header);
		}

		private void cancelAttention(final Coach coach) {
			NetworkRequest.requestByGet(mContext, "",
					Interfaces.cancelAttention(coach.attentionId),
					new NetworkRequest.OnNetworkResponseHandler() {

						@Override
						public void onResponse(String responseBody) {
							// The response body is not inspected. List.remove(Object) finds the
							// captured coach by equals, the list is then redrawn, and the shared
							// Fields.COACH_ATTENTION_STATE is set to 1.
							MyAttentionListViewAdapterCoach.this.data
									.remove(coach);
							MyAttentionListViewAdapterCoach.this
									.notifyDataSetChanged();
							Fields.COACH_ATTENTION_STATE = 1;
						}

					});
		}
	}

}
