/*
 * Loads pages of student comments from the URL built by Interfaces.CommentList and binds each one
 * to a row. Each row shows the same avatar, the student name, the score, the time and the content.
 * The constructor starts the first request. getRequestUrl and parse supply the page URL and the
 * Gson decoding, and the ViewHolder pattern keeps view lookups to once per inflated row.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.model.StudentComment;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommentListAdapter extends ObsaTecListViewBaseAdapter<StudentComment> {

    private Types.DrivingDetailTypes tab;

    public CommentListAdapter(Context context) {
        super(context);
        request();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_comment_list_item, null);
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
        // Only the page number goes into this URL; no school or page size is passed.
        return Interfaces.CommentList(page);
    }

    @Override
    protected List<StudentComment> parse(String responseBody) {
        // Expects a JSON array of comment objects, which Gson decodes to List<StudentComment>.
        Gson gson = new Gson();
        return gson.fromJson(responseBody, new TypeToken<List<StudentComment>>() {
        }.getType());
    }


    private class ViewHolder implements View.OnClickListener {

        private TextView comment_student_name;
        private TextView tv_comment_score;
        private TextView tv_comment_good;
        private TextView tv_comment_time;
        private TextView tv_comment_content;
        private ImageView comment_header_picture;

        public ViewHolder(View view) {
            // The views are looked up once per inflated row and then reused on every later bind.
            comment_header_picture = (ImageView) view.findViewById(R.id.comment_header_picture);
            comment_student_name = (TextView) view.findViewById(R.id.comment_student_name);
            tv_comment_score = (TextView) view.findViewById(R.id.tv_comment_score);
            tv_comment_good = (TextView) view.findViewById(R.id.tv_comment_good);
            tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
            tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
        }

        public void init(StudentComment comment) {

            // Every row gets the same local avatar. It is set again on each bind, so a recycled
            // row shows it too.
            comment_header_picture.setImageResource(R.drawable.real_head);

            comment_student_name.setText(comment.evaluationStudent);
            // Joining with "" turns the score into text whatever its numeric type, for example 5
            // becomes "5".
            tv_comment_score.setText("" + comment.evaluationScore);
            tv_comment_time.setText(comment.evaluationTime);
            tv_comment_content.setText(comment.evaluationContent);

        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, DrivingSchoolDetailActivity.class);
            mContext.startActivity(intent);
        }
    }
}
