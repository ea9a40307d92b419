/*
 * Lists complaints filed against one driving school. The constructor stores schoolId and calls
 * request(). getRequestUrl and parse supply the complaint-list URL and the conversion of the JSON
 * array reply into Complaint objects. getView recycles row views through a ViewHolder kept in the
 * tag, and each bind copies the complaint's time and text into the row.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.Complaint;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DrivingSchoolDetailListViewAdapterFeedback extends ObsaTecListViewBaseAdapter<Complaint> {
    private Types.DrivingDetailTypes tab;
    private int schoolId;

    public DrivingSchoolDetailListViewAdapterFeedback(Context context, Types.DrivingDetailTypes type, int schoolId) {
        super(context);
        this.tab = type;
        this.schoolId = schoolId;
        request();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        // Inflates the complaint layout only when no recycled row is offered; otherwise it rebinds
        // the holder found in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_complain_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Complaint complaint = getItem(position);
        viewHolder.init(complaint);
        return convertView;
    }

    @Override
    protected String getRequestUrl(int index) {
        // The arguments are index, page size, then school id, the same order as the comment
        // adapter.
        return Interfaces.drivingDetailsComplaintList(index, Fields.PAGE_COUNT, schoolId);
    }

    @Override
    protected List<Complaint> parse(String json) {
        // Gson needs the TypeToken to know the list holds Complaint objects; the reply must be a
        // JSON array.
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<Complaint>>() {
        }.getType());
    }

    private class ViewHolder implements View.OnClickListener {

        public TextView tv_complaint_driving_school_details_complaintStudent;
        public TextView tv_complaint_driving_school_details_complaintTime;
        public TextView tv_complaint_driving_school_details_complaintContent;

        public ViewHolder(View itemView) {
            tv_complaint_driving_school_details_complaintStudent = (TextView) itemView.findViewById(R.id.tv_complaint_driving_school_details_complaintStudent);
            tv_complaint_driving_school_details_complaintTime = (TextView) itemView.findViewById(R.id.tv_complaint_driving_school_details_complaintTime);
            tv_complaint_driving_school_details_complaintContent = (TextView) itemView.findViewById(R.id.tv_complaint_driving_school_details_complaintContent);
            itemView.setOnClickListener(this);
        }

        /**
         * Sets the time and content strings unformatted. Both are written on every bind, so a
         * recycled row shows the current complaint's values.
         */
        public void init(Complaint complaint) {
            tv_complaint_driving_school_details_complaintTime.setText(complaint.complaintTime);
            tv_complaint_driving_school_details_complaintContent.setText(complaint.complaintContent);
        }

        @Override
        public void onClick(View v) {

        }


    }


}
