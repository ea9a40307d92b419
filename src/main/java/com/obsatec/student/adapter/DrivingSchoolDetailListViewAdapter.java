/*
 * Lists the coaches of one driving school as rows in a paged list. Each constructor stores the
 * school id first and calls request() last. getRequestUrl and parse are the hooks this adapter
 * gives its base class: one builds the coach-list URL from the index it is handed, and the other
 * turns a JSON array reply into Coach objects. getView recycles rows through a ViewHolder kept in
 * each row's tag. The holder's init copies one Coach into the row and records its id, which the
 * click that opens CoachDetailsActivity sends on.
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

public class DrivingSchoolDetailListViewAdapter extends ObsaTecListViewBaseAdapter<Coach> {
    private Types.DrivingDetailTypes tab;
    private int schoolId;
    /**
     * Read by each ViewHolder when it is created. The three-argument constructor leaves it true,
     * so rows built through it always get a click listener.
     */
    private boolean clickable = true;

    public DrivingSchoolDetailListViewAdapter(Context context, Types.DrivingDetailTypes type, int schoolId) {
        super(context);
        this.tab = type;
        this.schoolId = schoolId;
        request();
    }

    /**
     * Same as the three-argument form, except that clickable is set before request() and before
     * any row is built. Passing false therefore leaves every row without a click listener.
     */
    public DrivingSchoolDetailListViewAdapter(Context context, Types.DrivingDetailTypes type, int schoolId, boolean clickable) {
        super(context);
        this.tab = type;
        this.schoolId = schoolId;
        this.clickable = clickable;
        request();
    }

    @Override
    protected boolean isPopLoading() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so the layout is inflated and a new
        // holder is stored in its tag. Otherwise the tag's holder is reused and only rebound with
        // init, so init must overwrite every value a row shows.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_coach_item_new, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Coach coach = getItem(position);
        viewHolder.init(coach);
        return convertView;
    }

    @Override
    protected String getRequestUrl(int index) {
        // The argument order here is index, school id, page size. The comment and complaint
        // adapters pass the page size before the school id.
        return Interfaces.drivingDetailsCoachList(index, schoolId, Fields.PAGE_COUNT);
    }

    @Override
    protected List<Coach> parse(String json) {
        // The anonymous TypeToken subclass keeps the List<Coach> element type past erasure, so
        // Gson builds Coach objects rather than maps. The reply must be a JSON array.
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<Coach>>() {
        }.getType());

    }

    private class ViewHolder implements View.OnClickListener {
        public ImageView iv_coach_picture;
        public TextView tv_driving_school_details_coach_name;
        public ImageView iv_driving_school_details_coach_vip;
        public TextView tv_driving_school_details_coach_schoolName;
        public TextView tv_driving_school_details_coach_trainSpace;
        public TextView coach_details_complaint;
        public TextView coach_details_comment;
        public RatingBar rb_star_driving_details_coach;

        /**
         * Id of the coach last bound by init. onClick sends it, so a recycled row opens the coach
         * it currently shows.
         */
        public int coachId;

        public ViewHolder(View itemView) {
            iv_coach_picture = (ImageView) itemView.findViewById(R.id.iv_coach_picture);
            rb_star_driving_details_coach = (RatingBar) itemView.findViewById(R.id.rb_star_driving_details_coach);
            // Starts each new row at four stars; init replaces this count for every coach it
            // binds.
            rb_star_driving_details_coach.setNumStars(4);
            iv_driving_school_details_coach_vip = (ImageView) itemView.findViewById(R.id.iv_driving_school_details_coach_vip_);
            tv_driving_school_details_coach_name = (TextView) itemView.findViewById(R.id.tv_driving_school_details_coach_name);
            tv_driving_school_details_coach_schoolName = (TextView) itemView.findViewById(R.id.tv_driving_school_details_coach_schoolName);
            tv_driving_school_details_coach_trainSpace = (TextView) itemView.findViewById(R.id.tv_driving_school_details_coach_trainSpace);
            coach_details_comment = (TextView) itemView.findViewById(R.id.coach_details_comment);
            coach_details_complaint = (TextView) itemView.findViewById(R.id.coach_details_complaint);
            // Rows open the coach's details only when the adapter was built clickable.
            if (clickable) {
                itemView.setOnClickListener(this);
            }
        }

        public void init(Coach coach) {
            tv_driving_school_details_coach_name.setText(coach.teacherName);
            tv_driving_school_details_coach_schoolName.setText(coach.carType);
            // Concatenating with "" turns the value into text; a bare int passed to setText would
            // be taken as a string resource id.
            tv_driving_school_details_coach_trainSpace.setText("" + coach.teachTimeOut);

            // A non-empty vip string is read as an integer: "2" shows the badge and "0" hides it.
            // A null or empty string also hides it. INVISIBLE keeps the badge's space in the
            // layout.
            if (!TextUtils.isEmpty(coach.vip)) {
                if (Integer.parseInt(coach.vip) > 0) {
                    iv_driving_school_details_coach_vip.setVisibility(View.VISIBLE);
                } else {
                    iv_driving_school_details_coach_vip.setVisibility(View.INVISIBLE);
                }
            } else {
                iv_driving_school_details_coach_vip.setVisibility(View.INVISIBLE);
            }
            coach_details_comment.setText("" + coach.evaluationCount);

            if (!TextUtils.isEmpty("" + coach.complaintCount)) {
                coach_details_complaint.setText("" + coach.complaintCount);
            }

            // The cast truncates toward zero, so a score of 3.7 shows 3 stars. The rating fills
            // them, and fills part of the stars where a score below 1 sets no count.
            rb_star_driving_details_coach.setNumStars((int) coach.teacherScore);
            rb_star_driving_details_coach.setRating(coach.teacherScore);
            coachId = coach.id;
            SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener();

            // A fresh no-op listener and the list_holder drawable are passed to
            // Tools.loadImageResourceNew along with the URL and the target view.
            Tools.loadImageResourceNew(coach.imageUrl, iv_coach_picture, imageLoadingListener, R.drawable.list_holder);
        }

        @Override
        public void onClick(View view) {
                // The extras are the stored coachId under "coachId" and the flag "isSchoolDetails"
                // set to 1.
                Intent intent = new Intent(mContext, CoachDetailsActivity.class);
                intent.putExtra("coachId", coachId);
                intent.putExtra("isSchoolDetails", 1);
                mContext.startActivity(intent);
        }
    }
}
