/*
 * Loads pages of one school's student comments, Fields.PAGE_COUNT at a time, and shows each in a
 * recycled row. Comments flagged as anonymous show a fixed label instead of the student's name.
 * The constructor stores schoolId and then calls request(). getRequestUrl and parse build the page
 * URL and decode the JSON array with Gson.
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
import com.obsatec.student.network.Interfaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommentListViewAdapter extends ObsaTecListViewBaseAdapter<StudentComment> {

    /**
     * The school whose comments are requested; it is set once in the constructor.
     */
    private int schoolId;

    public CommentListViewAdapter(Context context, int schoolId) {
        super(context);
        this.schoolId = schoolId;
        // Called after schoolId is assigned so that the first page URL carries the right school.
        request();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_evaluation_item_school_details, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentComment comment = this.getItem(position);
        holder.init(comment);
        return convertView;
    }

    @Override
    protected String getRequestUrl(int page) {
        // The argument order here is page, page size, school, which is not the order used by the
        // coach list's URL builder.
        return Interfaces.drivingDetailsCommentListMore(page, Fields.PAGE_COUNT, schoolId);
    }

    @Override
    protected List<StudentComment> parse(String responseBody) {
        Gson gson = new Gson();
        // Gson maps a JSON array in the body to List<StudentComment>.
        return gson.fromJson(responseBody, new TypeToken<List<StudentComment>>() {
        }.getType());
    }


    private class ViewHolder implements View.OnClickListener {
        public TextView tv_comment_list_evaluationScore;
        public TextView tv_comment_driving_school_details_evaluationStudent;
        public TextView tv_comment_driving_school_details_evaluationTime;
        public TextView tv_comment_driving_school_details_evaluationContent;

        public ViewHolder(View view) {
            tv_comment_list_evaluationScore = (TextView) view.findViewById(R.id.tv_comment_list_evaluationScore);
            tv_comment_driving_school_details_evaluationStudent = (TextView) view.findViewById(R.id.tv_comment_driving_school_details_evaluationStudent);
            tv_comment_driving_school_details_evaluationTime = (TextView) view.findViewById(R.id.tv_comment_driving_school_details_evaluationTime);
            tv_comment_driving_school_details_evaluationContent = (TextView) view.findViewById(R.id.tv_comment_driving_school_details_evaluationContent);

        }

        public void init(StudentComment comment) {
            // isAnonymous is compared as the string "2". TextUtils.equals accepts null, so a null
            // or any other value shows evaluationStudent instead of the fixed label.
            if (TextUtils.equals("2", comment.isAnonymous)) {
                tv_comment_driving_school_details_evaluationStudent.setText("匿名");
            } else {
                tv_comment_driving_school_details_evaluationStudent.setText(comment.evaluationStudent);
            }
            tv_comment_driving_school_details_evaluationTime.setText(comment.evaluationTime);
            tv_comment_driving_school_details_evaluationContent.setText(comment.evaluationContent);
            // The score is turned into text by string joining. Time and content are set directly
            // from the comment's strings.
            tv_comment_list_evaluationScore.setText("" + comment.evaluationScore);


        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, DrivingSchoolDetailActivity.class);
            mContext.startActivity(intent);
        }
    }
}
