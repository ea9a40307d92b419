/*
 * Loads pages of complaints for one school and shows each complaint's time and content in a
 * recycled row. The constructor saves schoolId before starting the first request(). getRequestUrl
 * builds each page URL with Fields.PAGE_COUNT per page, and parse decodes the JSON array with
 * Gson.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.Complaint;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ComplaintListViewAdapter extends ObsaTecListViewBaseAdapter<Complaint> {

    /**
     * The school whose complaints are listed; it is fixed at construction.
     */
    private int schoolId;

    public ComplaintListViewAdapter(Context context, int schoolId) {
        super(context);
        this.schoolId = schoolId;
        // Placed after the schoolId assignment so the first URL already has it.
        request();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_complain_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Complaint complaint = this.getItem(position);
        holder.init(complaint);
        return convertView;
    }

    @Override
    protected String getRequestUrl(int page) {
        // Logs, under tag "yp", the URL built by drivingDetailsComplaintList. The returned URL
        // comes from complaintListAll with the same page, page size and school.
        Log.i("yp",Interfaces.drivingDetailsComplaintList(page, Fields.PAGE_COUNT, schoolId));
        return Interfaces.complaintListAll(page, Fields.PAGE_COUNT, schoolId);
    }

    @Override
    protected List<Complaint> parse(String responseBody) {
        // The body has to be a JSON array of complaint objects.
        Gson gson = new Gson();
        return gson.fromJson(responseBody, new TypeToken<List<Complaint>>() {
        }.getType());
    }


    /**
     * Holds the row's text views, found once when the row is inflated.
     */
    private class ViewHolder implements View.OnClickListener {

        public TextView tv_complaint_driving_school_details_complaintStudent;
        public TextView tv_complaint_driving_school_details_complaintTime;
        public TextView tv_complaint_driving_school_details_complaintContent;

        public ViewHolder(View view) {
            tv_complaint_driving_school_details_complaintStudent = (TextView) view.findViewById(R.id.tv_complaint_driving_school_details_complaintStudent);
            tv_complaint_driving_school_details_complaintTime = (TextView) view.findViewById(R.id.tv_complaint_driving_school_details_complaintTime);
            tv_complaint_driving_school_details_complaintContent = (TextView) view.findViewById(R.id.tv_complaint_driving_school_details_complaintContent);
            view.setOnClickListener(this);
        }

        public void init(Complaint complaint) {
            // Only the time and content are written on each bind.
            tv_complaint_driving_school_details_complaintTime.setText(complaint.complaintTime);
            tv_complaint_driving_school_details_complaintContent.setText(complaint.complaintContent);
        }


        @Override
        public void onClick(View v) {
        }
    }
}
