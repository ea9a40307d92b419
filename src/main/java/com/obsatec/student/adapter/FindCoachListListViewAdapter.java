/*
 * Lists coaches near the user's current location, page by page, and opens a coach's details when a
 * row is tapped. Each row shows the school, name, car type, teaching time, VIP badge, distance,
 * counts and score. getRequestUrl builds each page's address from the stored location, the name
 * filter and the page number. parse turns the response body into Coach objects for the base
 * adapter. searchCoach stores a name filter and calls refreshUp(null). Each row's view holder,
 * kept in the row's tag, binds a coach and remembers its id for the click.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.model.Client;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.CurrentAddress;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.util.List;

public class FindCoachListListViewAdapter extends ObsaTecListViewBaseAdapter<Coach> {
    private Types.DrivingDetailTypes tab;
    private int schoolId;
    /**
     * The last location copied from the application's current address. It stays set if that
     * address later becomes null.
     */
    private LatLonPoint point;
    private String teacherName = "";

    public FindCoachListListViewAdapter(Context context) {
        super(context);
        // Loading starts from the constructor. If no location is known by then, getRequestUrl
        // yields an empty string.
        request();
    }
    public void searchCoach(String name) {
        // The name goes into getAllCoachNew on every later page request. It starts as an empty
        // string.
        teacherName = name;
        refreshUp(null);
    }
    /**
     * One per inflated row. It caches the row's views, acts as the row's click listener and keeps
     * the teacher id of the coach bound last.
     */
    private class ViewHolder implements View.OnClickListener {

        public int teacherId;
        public double distance;
        public ImageView iv_coach_picture;
        public RatingBar rb_star_driving_details_coach;
        public ImageView iv_driving_school_details_coach_vip;
        public TextView tv_driving_school_details_coach_name;
        public TextView tv_driving_school_details_coach_schoolName;
        public TextView tv_driving_school_details_coach_trainSpace;
        public TextView tv_driving_school_details_coach_teacherScore;
        public TextView juli;
        public TextView km;
        public TextView coach_details_comment;
        public TextView coach_details_complaint;
        public TextView coach_belong_school_name;
        public TextView coach_distance;

        public ViewHolder(View v) {
            iv_coach_picture = (ImageView) v.findViewById(R.id.iv_coach_picture);
            rb_star_driving_details_coach = (RatingBar) v.findViewById(R.id.rb_star_driving_details_coach);
            // This count of four is replaced in init by the integer part of each coach's score.
            rb_star_driving_details_coach.setNumStars(4);
            iv_driving_school_details_coach_vip = (ImageView) v.findViewById(R.id.iv_driving_school_details_coach_vip_);
            tv_driving_school_details_coach_name = (TextView) v.findViewById(R.id.tv_driving_school_details_coach_name);
            tv_driving_school_details_coach_schoolName = (TextView) v.findViewById(R.id.tv_driving_school_details_coach_schoolName);
            tv_driving_school_details_coach_trainSpace = (TextView) v.findViewById(R.id.tv_driving_school_details_coach_trainSpace);
            tv_driving_school_details_coach_teacherScore = (TextView) v.findViewById(R.id.tv_driving_school_details_coach_teacherScore);
            juli = (TextView) v.findViewById(R.id.juli);
            km = (TextView) v.findViewById(R.id.km);
            coach_details_comment = (TextView) v.findViewById(R.id.coach_details_comment);
            coach_details_complaint = (TextView) v.findViewById(R.id.coach_details_complaint);
            coach_belong_school_name = (TextView) v.findViewById(R.id.coach_belong_school_name);
            coach_distance = (TextView) v.findViewById(R.id.coach_distance);
            // The holder is the click listener, so a tap goes to the coach that init bound last.
            v.setOnClickListener(this);
        }
        public void init(Coach coach) {
            // Every field is set again on each bind, so a recycled row shows only the current
            // coach.
            coach_belong_school_name.setText(coach.schoolName);//所属驾校
            tv_driving_school_details_coach_name.setText(coach.teacherName); //教练名字
            tv_driving_school_details_coach_schoolName.setText(coach.carType);//类型
            //教学时间
            tv_driving_school_details_coach_trainSpace.setText(coach.teachTimeOut + "");

            // vip is a numeric string: the badge shows for a value above zero. INVISIBLE keeps the
            // badge's space in the layout when hidden.
            if (TextUtils.isEmpty(coach.vip) || Integer.parseInt(coach.vip) <= 0) {
                iv_driving_school_details_coach_vip.setVisibility(View.INVISIBLE);
            } else {
                iv_driving_school_details_coach_vip.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty("" + coach.distance)) {
                // Same rule as the address list. Below 1 after dividing by 1000, the value is
                // rounded half-up to two places, so 430 gives 0.43. Otherwise the fraction is cut
                // off, so 1250 gives 1.
                if (coach.distance / 1000 < 1) {
                    double s = coach.distance / 1000;
                    BigDecimal bd = new BigDecimal(s);
                    BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    // doubleValue drops trailing zeros, so 500 shows as 0.5.
                    coach_distance.setText("" + bd1.doubleValue());
                } else {
                    coach_distance.setText("" + (int) (coach.distance / 1000));
                }
            }
            // Zero coordinates mean no service area. This overrides the distance text and hides
            // both unit labels; a coach with coordinates shows them, at the unit's text size.
            if (coach.longitude == 0 || coach.latitude == 0) {
                juli.setVisibility(View.GONE);
                km.setVisibility(View.GONE);
                coach_distance.setText("未设置服务区域");
                coach_distance.setTextSize(10);
            } else {
                juli.setVisibility(View.VISIBLE);
                km.setVisibility(View.VISIBLE);
                // Applies the unit label's pixel size, which undoes the size 10 a recycled row may
                // keep from the no-area text.
                coach_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, km.getTextSize());
            }
            // Numbers are turned into text by joining them with an empty string. setText with a
            // plain int would instead be read as a resource id.
            coach_details_comment.setText(coach.evaluationCount + "");//评价数量
            if (!TextUtils.isEmpty("" + coach.complaintCount)) {
                coach_details_complaint.setText(coach.complaintCount + "");
            }
            // The exact score is shown as text, so 4.7 stays 4.7 here.
            tv_driving_school_details_coach_teacherScore.setText(coach.teacherScore + "");//评分
            // Stars use the integer part of the score, e.g. 4.7 gives 4. The exact score stays in
            // the text above. The rating fills them, and fills part of the stars where a score
            // below 1 sets no count.
            rb_star_driving_details_coach.setNumStars((int) coach.teacherScore);//评星
            rb_star_driving_details_coach.setRating(coach.teacherScore);
            SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
            Tools.loadImageResourceNew(coach.imageUrl, iv_coach_picture, simpleImageLoadingListener, R.drawable.list_holder);
            // Overwritten on every bind, which keeps a recycled holder's click pointed at its
            // current coach.
            teacherId = coach.teacherId;
        }
        @Override
        public void onClick(View v) {
            // Opens coach details, passing the id as "coachId" and the flag "isFindCoach" set to
            // 1.
            Intent intent = new Intent(mContext, CoachDetailsActivity.class);

            intent.putExtra("coachId", teacherId);
            intent.putExtra("isFindCoach", 1);
            mContext.startActivity(intent);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The inflater is obtained again on each call, from the base class's context.
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            // With a null parent, the layout_ attributes on the item layout's root are not applied
            // at inflation.
            convertView = mLayoutInflater.inflate(R.layout.listview_coach_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The generic base class returns a Coach without a cast.
        Coach coach = getItem(position);

        holder.init(coach);
        return convertView;
    }

    @Override
    protected String getRequestUrl(int pageNo) {
        //获取当前地址
        CurrentAddress currentAddress= UserApplication.getInstance().currentAddress;
        if(currentAddress!=null){
            // The location is refreshed on every page request.
            point =currentAddress.latLng;
        }
        if(point==null){
            // Until any location has been known, an empty string is returned instead of an
            // address.
            return "";
        }

        Client client = UserApplication.getInstance().getClient();
        // TextUtils.isEmpty treats a null id like an empty one, so either case sends "".
        Interfaces.getAllCoach(TextUtils.isEmpty(client.id) ? "" : client.id, point.getLatitude(), point.getLongitude());

        // Name filter first, then longitude before latitude, then the page number and
        // Fields.PAGE_COUNT as the page size.
        return Interfaces.getAllCoachNew(teacherName, point.getLongitude(), point.getLatitude(), pageNo, Fields.PAGE_COUNT);
    }

    @Override
    protected List<Coach> parse(String body) {
        // Gson reads the body as a JSON array. The TypeToken subclass keeps the List<Coach>
        // element type at run time.
        Gson gson = new Gson();
        return gson.fromJson(body, new TypeToken<List<Coach>>() {
        }.getType());
    }
}
