/*
 * Lists training spaces near the user's current location, page by page, and opens the owning
 * driving school when a row is tapped. getRequestUrl builds each page's address from the stored
 * location, the page number and the distance filter. parse turns the response body into TrainSpace
 * objects for the base adapter. searchAddress changes the distance filter and searchCoach stores a
 * name, and both then call refreshUp(null). Rows are bound through a view holder kept in each
 * row's tag, which also remembers the school id that a click sends.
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
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.model.Client;
import com.obsatec.student.model.CurrentAddress;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.TrainSpace;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.util.List;

public class FindAddressListListViewAdapter extends ObsaTecListViewBaseAdapter<TrainSpace> {
    private Types.DrivingDetailTypes tab;
    private int schoolId;
    /**
     * The last location copied from the application's current address. It stays set if that
     * address later becomes null, so later pages keep using it.
     */
    private LatLonPoint point;
    private String teacherName = "";
    /**
     * 距离  0全部  5000  五公里
     */
    private double distance = 0;

    public FindAddressListListViewAdapter(Context context) {
        super(context);
        // Loading starts from the constructor. If no location is known by then, getRequestUrl
        // yields an empty string instead of an address.
        request();
    }

    public void searchCoach(String name) {
        teacherName = name;
        refreshUp(null);
    }

    public void searchAddress(String describe) {
        // Only the exact strings 五公里 and 十公里 set a radius, 5000 and 10000. Any other text resets
        // it to 0, the value for all distances. A null describe throws here.
        if (describe.equals("五公里")) {
            distance = 5 * 1000;
        } else if (describe.equals("十公里")) {
            distance = 10 * 1000;
        } else {
            distance = 0;
        }
        // The reload picks up the new distance, because getRequestUrl passes it as its last
        // argument.
        refreshUp(null);
    }

    /**
     * One per inflated row. It caches the row's views, acts as the row's click listener and
     * records the school id of the item bound last.
     */
    private class ViewHolder implements View.OnClickListener {

        public int schoolId;
        public double distance;
        public TextView tv_find_address_list_distance;
        public ImageView iv_address_picture;
        public TextView tv_find_address_list_schoolName;
        public TextView tv_driving_school_details_address_name;
        public TextView km;
        public TextView juli;

        public ViewHolder(View v) {
            tv_find_address_list_distance = (TextView) v.findViewById(R.id.tv_find_address_list_distance);
            iv_address_picture = (ImageView) v.findViewById(R.id.iv_address_picture);
            tv_find_address_list_schoolName = (TextView) v.findViewById(R.id.tv_find_address_list_schoolName);
            tv_driving_school_details_address_name = (TextView) v.findViewById(R.id.tv_driving_school_details_address_name);
            km = (TextView) v.findViewById(R.id.km);
            juli = (TextView) v.findViewById(R.id.juli);
            // The holder is the row's click listener, so a tap goes to whichever item init bound
            // most recently.
            v.setOnClickListener(this);
        }

        public void init(TrainSpace trainSpace) {
            // A value below 1 after dividing by 1000 is rounded half-up to two decimals, so 850
            // gives 0.85. Otherwise the fraction is cut off, so 2780 gives 2.
            if (trainSpace.distance / 1000 < 1) {
                double s = trainSpace.distance / 1000;
                BigDecimal bd = new BigDecimal(s);
                BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                // doubleValue drops the trailing zeros of the scale, so 500 shows as 0.5 and not
                // 0.50.
                tv_find_address_list_distance.setText("" + bd1.doubleValue());
            } else {
                tv_find_address_list_distance.setText("" + (int) (trainSpace.distance / 1000));
            }
            // A zero latitude or longitude means no service area. This replaces the distance text
            // and hides both unit labels; a space with coordinates shows them, at the unit's text size.
            if (trainSpace.longitude == 0 || trainSpace.latitude == 0) {
                juli.setVisibility(View.GONE);
                km.setVisibility(View.GONE);
                tv_find_address_list_distance.setText("未设置服务区域");
                tv_find_address_list_distance.setTextSize(10);
            } else {
                juli.setVisibility(View.VISIBLE);
                km.setVisibility(View.VISIBLE);
                // Applies the unit label's size in pixels. This undoes the size 10 left behind
                // when a recycled row last showed the no-area text.
                tv_find_address_list_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, km.getTextSize());
            }
            tv_driving_school_details_address_name.setText(trainSpace.trainName);
            tv_find_address_list_schoolName.setText(trainSpace.schoolName);
            SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
            Tools.loadImageResourceNew(trainSpace.imageUrl, iv_address_picture, simpleImageLoadingListener, R.drawable.list_holder);
            // Overwritten on every bind, which keeps a recycled holder's click pointed at its
            // current item.
            schoolId = trainSpace.schoolId;
        }

        @Override
        public void onClick(View v) {
            // Opens the school detail screen and passes the id under the key "schoolId".
            Intent intent = new Intent(mContext, DrivingSchoolDetailActivity.class);
            intent.putExtra("schoolId", schoolId);
            mContext.startActivity(intent);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The inflater is obtained again on each call, from the base class's context.
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.listview_address_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem comes from the generic base class, so it returns a TrainSpace without a cast.
        TrainSpace trainSpace = getItem(position);

        holder.init(trainSpace);
        return convertView;
    }

    @Override
    protected String getRequestUrl(int pageNo) {
        //获取当前地址
        CurrentAddress currentAddress= UserApplication.getInstance().currentAddress;
        if(currentAddress!=null){
            // The location is refreshed on every page request, not only on the first.
            point =currentAddress.latLng;
        }
        if(point==null){
            // Until any location has been known, an empty string is returned instead of an
            // address.
            return "";
        }

        Client client = UserApplication.getInstance().getClient();
        // TextUtils.isEmpty treats a null id the same as an empty one, so either case sends "".
        Interfaces.getAllCoach(TextUtils.isEmpty(client.id) ? "" : client.id, point.getLatitude(), point.getLongitude());

        // Longitude comes before latitude here, the reverse of the getAllCoach call above. The
        // page size is Fields.PAGE_COUNT, and distance is the filter that searchAddress sets, 0 by
        // default.
        return Interfaces.getAllAddressNew(point.getLongitude(), point.getLatitude(), pageNo, Fields.PAGE_COUNT,distance);
    }

    @Override
    protected List<TrainSpace> parse(String body) {
        // Gson reads the body as a JSON array. The anonymous TypeToken subclass keeps the
        // List<TrainSpace> element type available at run time.
        Gson gson = new Gson();
        return gson.fromJson(body, new TypeToken<List<TrainSpace>>() {
        }.getType());
    }
}
