/*
 * Lists coaches from paged server results and opens a reservation screen for the coach that is
 * tapped. The constructor stores the product, order and remaining-time values, then calls the
 * inherited request(), which fills the items using getRequestUrl and parse. getView binds each
 * item through a ViewHolder kept in the row's tag. The holder copies the coach's id and names so
 * that its click handler can pass them, together with the adapter's orderId and surPlusTime, to
 * StartReservationActivity.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.StartReservationActivity;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ChooseCoachListAdapter extends ObsaTecListViewBaseAdapter<Coach> {
	private int productId;
	private int orderId;
	private int surPlusTime;

	public ChooseCoachListAdapter(Context context,int productId, int orderId, int surPlusTime) {
		super(context);
		this.productId = productId;
		this.orderId= orderId;
		this.surPlusTime = surPlusTime;
		// Called last so that productId, which getRequestUrl reads, is already set when a request
		// URL is built.
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		ViewHolder holder = null;

		// A null convertView means there is no row to recycle, so a row is inflated and its holder
		// stored in the tag. Otherwise the stored holder is reused, so findViewById runs only once
		// per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.choose_coach_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Coach coach = getItem(position);
		holder.init(coach);
		return convertView;
	}

	@Override
	protected String getRequestUrl(int page) {
		return Interfaces.similarProductCoachList(productId, "1", page,
				Fields.PAGE_COUNT);
	}

	@Override
	protected List<Coach> parse(String result) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the List<Coach> element type for Gson. The
		// response must be a JSON array, and Gson throws JsonSyntaxException on malformed text.
		return gson.fromJson(result,
				new TypeToken<List<Coach>>() {
				}.getType());
	}

	private class ViewHolder implements View.OnClickListener {
		//教练评分
		public RatingBar rb_star_choose_coach;
		public ImageView iv_choose_all_free_coach_image;
		public TextView  tv_choose_coach_listView_schoolName;
		public TextView tv_choose_coach_listView_teacherName;
		public TextView tv_choose_coach_listView_trainPlace;
		
		/**
		 * Copied in init because onClick runs later. A recycled row holds the values of the coach
		 * it was last bound to.
		 */
		public int teacherId;
		public String coachName;
		public String schoolName;

		public ViewHolder(View view) {
			rb_star_choose_coach = (RatingBar) view
					.findViewById(R.id.rb_star_choose_coach);
			iv_choose_all_free_coach_image=(ImageView) view.findViewById(R.id.iv_choose_all_free_coach_image);
			tv_choose_coach_listView_schoolName=(TextView) view.findViewById(R.id.tv_choose_coach_listView_schoolName);
			tv_choose_coach_listView_teacherName=(TextView) view.findViewById(R.id.tv_choose_coach_listView_teacherName);
			tv_choose_coach_listView_trainPlace=(TextView) view.findViewById(R.id.tv_choose_coach_listView_trainPlace);
			// The whole row is the click target, so a tap anywhere on it opens the reservation
			// screen.
			view.setOnClickListener(this);
		}

		public void init(Coach coach) {
			// The cast truncates the score, so 4.7 gives 4. setNumStars changes how many stars are
			// drawn; the rating fills them, and fills part of the stars where a score below 1
			// sets no count.
			rb_star_choose_coach.setNumStars((int)coach.evaluationScore);
			rb_star_choose_coach.setRating(coach.evaluationScore);

			SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();
			tv_choose_coach_listView_schoolName.setText(coach.schoolName);
			Tools.loadImageResourceNew(coach.imageUrl, iv_choose_all_free_coach_image,animateFirstListener, R.drawable.list_holder);
			tv_choose_coach_listView_teacherName.setText(coach.teacherName);
			this.teacherId = coach.teacherId;
			this.coachName = coach.teacherName;
			this.schoolName = coach.schoolName;
		}

		@Override
		public void onClick(View v) {
			Intent i_start_reservation = new Intent(mContext, StartReservationActivity.class);
			Bundle mBundle = new Bundle();
			// The receiving activity has to read these extras under the same key names.
			mBundle.putInt("teacherId", teacherId);
			mBundle.putInt("orderId", orderId);
			mBundle.putInt("surPlusTime", surPlusTime);
			mBundle.putString("coachName", coachName);
			mBundle.putString("schoolName", schoolName);
			i_start_reservation.putExtras(mBundle);
			mContext.startActivity(i_start_reservation);
		}
	}
}
