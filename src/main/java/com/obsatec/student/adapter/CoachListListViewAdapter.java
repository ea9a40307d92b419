/*
 * Loads pages of coaches for one school from the server, optionally filtered by a teacher name,
 * and shows each coach in a recycled row. getRequestUrl builds the URL for a page and parse turns
 * the response body into coaches; both are hooks of ObsaTecListViewBaseAdapter. The constructor
 * calls request() only after schoolId is stored. searchCoach changes the name filter and reloads
 * through refreshUp. Each row's ViewHolder keeps the id of the coach it shows and opens the coach
 * details screen when the row is tapped.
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

public class CoachListListViewAdapter extends ObsaTecListViewBaseAdapter<Coach> {

    private Types.DrivingDetailTypes tab;
    private int schoolId;

    /**
     * Name filter placed in every page URL; it stays empty until searchCoach assigns one.
     */
    private String teacherName = "";

    public CoachListListViewAdapter(Context context, int schoolId) {
        super(context);
        // Stored before request() so that getRequestUrl already has the school when the first page
        // is built.
        this.schoolId = schoolId;
        request();
    }

    /**
     * Saves the name for later URLs, then calls refreshUp with no list view so the list reloads
     * under the new filter.
     */
    public void searchCoach(String coachName) {
        this.teacherName = coachName;
        this.refreshUp(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_coach_item_new, null);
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
        // The URL holds the page number, the school, the page size Fields.PAGE_COUNT and the
        // current teacherName. All of these are read on each call, so a new search takes effect on
        // the next page.
        return Interfaces.drivingDetailsCoachListName(page, schoolId, Fields.PAGE_COUNT, teacherName);
    }

    @Override
    protected List<Coach> parse(String responseBody) {
        // The body must be a JSON array of coach objects, and Gson maps it to List<Coach> through
        // the TypeToken.
        Gson gson = new Gson();
        return gson.fromJson(responseBody, new TypeToken<List<Coach>>() {
        }.getType());
    }


    /**
     * Caches the row's child views and acts as the click listener for the whole row.
     */
    private class ViewHolder implements View.OnClickListener {
        public ImageView iv_coach_picture;
        public ImageView iv_driving_school_details_coach_vip;
        public RatingBar rb_star_driving_details_coach;
        public TextView tv_driving_school_details_coach_name;
        public TextView tv_driving_school_details_coach_schoolName;
        public TextView tv_driving_school_details_coach_trainSpace;
        public TextView tv_driving_school_details_coach_teacherScore;
        public TextView coach_details_comment;
        public TextView coach_details_complaint;

        /**
         * Overwritten on every init, so a recycled row opens the coach it currently shows and not
         * the first one it was bound to.
         */
        public int teacherId;

        public ViewHolder(View view) {
            iv_coach_picture = (ImageView) view.findViewById(R.id.iv_coach_picture);
            rb_star_driving_details_coach = (RatingBar)view.findViewById(R.id.rb_star_driving_details_coach);
            // This is only a starting value, because init resets the star count from each coach's
            // score.
            rb_star_driving_details_coach.setNumStars(4);
            iv_driving_school_details_coach_vip = (ImageView) view.findViewById(R.id.iv_driving_school_details_coach_vip_);
            tv_driving_school_details_coach_name = (TextView) view.findViewById(R.id.tv_driving_school_details_coach_name);
            tv_driving_school_details_coach_schoolName = (TextView) view.findViewById(R.id.tv_driving_school_details_coach_schoolName);
            tv_driving_school_details_coach_trainSpace = (TextView) view.findViewById(R.id.tv_driving_school_details_coach_trainSpace);
            tv_driving_school_details_coach_teacherScore = (TextView) view.findViewById(R.id.tv_driving_school_details_coach_teacherScore);
            coach_details_comment = (TextView) view.findViewById(R.id.coach_details_comment);
            coach_details_complaint = (TextView) view.findViewById(R.id.coach_details_complaint);
            // The listener is set on the root view, so a tap anywhere in the row calls onClick.
            view.setOnClickListener(this);
        }

        public void init(Coach coach) {

            tv_driving_school_details_coach_name.setText(coach.teacherName);
            tv_driving_school_details_coach_schoolName.setText(coach.carType);
            tv_driving_school_details_coach_trainSpace.setText("" + coach.teachTimeOut);
            // The badge shows only when vip parses to an integer above zero, for example "1". A
            // value of "0", null or "" hides it. A value that is not numeric makes parseInt throw
            // NumberFormatException.
            if(!TextUtils.isEmpty(coach.vip)) {
                if (Integer.parseInt(coach.vip) > 0) {
                    iv_driving_school_details_coach_vip.setVisibility(View.VISIBLE);

                } else {
                    // INVISIBLE keeps the badge's space, so the layout does not shift between VIP
                    // and other rows.
                    iv_driving_school_details_coach_vip.setVisibility(View.INVISIBLE);
                }
            }else{
                iv_driving_school_details_coach_vip.setVisibility(View.INVISIBLE);
            }
            coach_details_comment.setText(""+coach.evaluationCount);
            if (!TextUtils.isEmpty("" + coach.complaintCount)) {
                coach_details_complaint.setText("" + coach.complaintCount);
            }
            tv_driving_school_details_coach_teacherScore.setText("" + coach.teacherScore);

            // The cast drops any fraction, so a score of 4.7 gives 4 stars. The rating fills
            // them, and fills part of the stars where a score below 1 sets no count.
            rb_star_driving_details_coach.setNumStars((int)coach.teacherScore);
            rb_star_driving_details_coach.setRating(coach.teacherScore);


            SimpleImageLoadingListener imageLoading = new SimpleImageLoadingListener();
            // Loads the coach photo with R.drawable.list_holder passed as the placeholder
            // resource. The listener is a plain SimpleImageLoadingListener.
            Tools.loadImageResourceNew(coach.imageUrl,
                    iv_coach_picture, imageLoading, R.drawable.list_holder);
            teacherId = coach.id;
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CoachDetailsActivity.class);
            intent.putExtra("coachId", teacherId);
            intent.putExtra("isSchoolDetails", 1);
            mContext.startActivity(intent);
        }
    }
}
