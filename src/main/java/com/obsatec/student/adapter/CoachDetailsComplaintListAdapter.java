/*
 * Shows a teacher's complaints as a paged list. The constructor stores the teacher id and calls
 * the inherited request(), which fetches pages using the URL from getRequestUrl and converts each
 * response with parse. getView reuses a ViewHolder kept in each row's tag and fills in the
 * complaint time and content from the Complaint item.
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
import com.obsatec.student.network.Interfaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CoachDetailsComplaintListAdapter extends ObsaTecListViewBaseAdapter<Complaint> {
	private int teacherId;
	
	public CoachDetailsComplaintListAdapter(Context context,int teacherId) {
		super(context);
		this.teacherId=teacherId;
		
		// Comes after teacherId is assigned, because getRequestUrl reads it.
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		ViewHolder holder = null;

		// A new row is inflated and tagged only when none is offered for reuse. A recycled row
		// brings its holder with it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_complain_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Complaint complaint = getItem(position);
		holder.init(complaint);
		return convertView;
	}

	@Override
	protected String getRequestUrl(int page) {
		// This endpoint takes the page and page size first and the teacher id last, in a different
		// order from the comment list.
		return Interfaces.coachDetailsComplaintList(page, Fields.PAGE_COUNT,teacherId);
	}

	@Override
	protected List<Complaint>  parse(String result) {
		Gson gson = new Gson();
		// Gson reads the response as a JSON array through the TypeToken's List<Complaint> type,
		// and it throws on malformed text.
		return gson.fromJson(result, new TypeToken<List<Complaint>>(){}.getType());
	}

	private class ViewHolder implements View.OnClickListener {
		private TextView coach_details_complaint;
		private TextView tv_complaint_driving_school_details_complaintStudent;
		private TextView tv_complaint_driving_school_details_complaintTime;
		private TextView tv_complaint_driving_school_details_complaintContent;
		public ViewHolder(View view) {
			tv_complaint_driving_school_details_complaintStudent = (TextView) view.findViewById(R.id.tv_complaint_driving_school_details_complaintStudent);
			tv_complaint_driving_school_details_complaintTime = (TextView) view.findViewById(R.id.tv_complaint_driving_school_details_complaintTime);
			tv_complaint_driving_school_details_complaintContent=(TextView) view.findViewById(R.id.tv_complaint_driving_school_details_complaintContent);
			coach_details_complaint=(TextView) view.findViewById(R.id.coach_details_complaint);

		}

		public void init(Complaint complaint) {
			tv_complaint_driving_school_details_complaintTime.setText(complaint.complaintTime);
			tv_complaint_driving_school_details_complaintContent.setText(complaint.complaintContent);
		}

		@Override
		public void onClick(View v) {
		}
	}
}
