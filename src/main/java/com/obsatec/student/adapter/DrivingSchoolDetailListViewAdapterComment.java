/*
 * Lists student comments on one driving school through the base adapter; the constructor sets
 * schoolId and then calls request(). getRequestUrl supplies the comment-list URL and parse turns
 * the JSON array reply into StudentComment objects. getView reuses row views by keeping a
 * ViewHolder in each row's tag. The holder's init writes the student name or an anonymous label,
 * then the comment text and its time.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.StudentComment;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DrivingSchoolDetailListViewAdapterComment extends ObsaTecListViewBaseAdapter<StudentComment> {
    private Types.DrivingDetailTypes tab;
    private int schoolId;

    public DrivingSchoolDetailListViewAdapterComment(Context context, Types.DrivingDetailTypes type, int schoolId) {
        super(context);
        this.tab = type;
        this.schoolId = schoolId;
        request();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled row, the evaluation layout is inflated and its holder is stored in the
        // tag. A recycled row reuses that holder and is fully rebound by init.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_evaluation_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StudentComment comment = getItem(position);
        viewHolder.init(comment);
        return convertView;
    }

    @Override
    protected String getRequestUrl(int index) {
        // Here the page size comes before the school id, which is the reverse of the coach
        // adapter's call.
        return Interfaces.drivingDetailsCommentListMore(index, Fields.PAGE_COUNT, schoolId);
    }

    @Override
    protected List<StudentComment> parse(String json) {
        // The TypeToken keeps the List<StudentComment> element type so that Gson fills
        // StudentComment objects from a JSON array.
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<StudentComment>>() {
        }.getType());
    }

    private class ViewHolder implements View.OnClickListener {

        public TextView tv_comment_driving_school_details_evaluationStudent;
        public TextView tv_comment_driving_school_details_evaluationTime;
        public TextView tv_comment_driving_school_details_evaluationContent;

        public ViewHolder(View itemView) {
            tv_comment_driving_school_details_evaluationStudent = (TextView) itemView.findViewById(R.id.tv_comment_driving_school_details_evaluationStudent);
            tv_comment_driving_school_details_evaluationTime = (TextView) itemView.findViewById(R.id.tv_comment_driving_school_details_evaluationTime);
            tv_comment_driving_school_details_evaluationContent = (TextView) itemView.findViewById(R.id.tv_comment_driving_school_details_evaluationContent);
        }

        public void init(StudentComment comment) {
            // When isAnonymous is exactly "2", the row shows 匿名 in place of the student name.
            // TextUtils.equals tolerates a null flag, and then the name is shown.
            if (TextUtils.equals("2", comment.isAnonymous)) {
                tv_comment_driving_school_details_evaluationStudent.setText("匿名");
            } else {
                tv_comment_driving_school_details_evaluationStudent.setText(comment.evaluationStudent);
            }
            // Content and time are shown exactly as the strings the server sent; no date parsing
            // or formatting happens here.
            tv_comment_driving_school_details_evaluationContent.setText(comment.evaluationContent);
            tv_comment_driving_school_details_evaluationTime.setText(comment.evaluationTime);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, DrivingSchoolDetailActivity.class);
            mContext.startActivity(intent);
        }


    }


}
