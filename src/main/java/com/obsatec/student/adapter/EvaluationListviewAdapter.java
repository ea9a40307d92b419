/*
 * Supplies a list with three evaluation rows, each filled with the same fixed name, time, review
 * text and five orange dots, not with data from any source. getView builds a row or reuses one
 * through the view holder in its tag. It then sets every text, color and image on each call, so a
 * recycled row never keeps content from an earlier position.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;

public class EvaluationListviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;        //布局填充器
    /**
     * Kept only to look up color resources each time a row is bound.
     */
    private Context context;


    public EvaluationListviewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);     //将布局转换成实例化
    }

    @Override
    public int getCount() {
        // The count is fixed, so the list always shows exactly three identical rows.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // No data lies behind a row, so the item and its id are both the position itself: row 2
        // gives item 2 and id 2.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        {
            // A fresh row gets a new holder, with its views looked up, stored in its tag. A
            // recycled row reads that holder back instead of inflating again.
            if (convertView == null) {
                // With a null parent, the layout_ attributes on the item layout's root are not
                // applied at inflation.
                convertView = inflater.inflate(R.layout.listview_evaluation_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_evaluation_01 = (TextView) convertView.findViewById(R.id.tv_comment_driving_school_details_evaluationStudent);
                viewHolder.tv_evaluation_02 = (TextView) convertView.findViewById(R.id.tv_comment_driving_school_details_evaluationTime);
                viewHolder.tv_evaluation_03 = (TextView) convertView.findViewById(R.id.tv_comment_driving_school_details_evaluationContent);
                viewHolder.iv_evaluation_01 = (ImageView) convertView.findViewById(R.id.iv_evaluation_01);
                viewHolder.iv_evaluation_02 = (ImageView) convertView.findViewById(R.id.iv_evaluation_02);
                viewHolder.iv_evaluation_03 = (ImageView) convertView.findViewById(R.id.iv_evaluation_03);
                viewHolder.iv_evaluation_04 = (ImageView) convertView.findViewById(R.id.iv_evaluation_04);
                viewHolder.iv_evaluation_05 = (ImageView) convertView.findViewById(R.id.iv_evaluation_05);
                // Storing the holder in the tag is what lets the else branch skip all eight
                // findViewById lookups when a row is recycled.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }
        viewHolder.tv_evaluation_01.setText("小强");
        // Colors are read from resources on every bind. The review text below uses the same color
        // resource as the time.
        viewHolder.tv_evaluation_01.setTextColor(context.getResources().getColor(R.color.driving_school_listview_tv01));

        viewHolder.tv_evaluation_02.setText("2015-03-26");
        viewHolder.tv_evaluation_02.setTextColor(context.getResources().getColor(R.color.driving_school_listview_tv02));

        viewHolder.tv_evaluation_03.setText("活到老学到老活到老学到老活到老学到老活到老学到老活到老学到老活到老学到老活到老学到老活到老学到老活到老学到老活到老学到老活到老学到老");
        viewHolder.tv_evaluation_03.setTextColor(context.getResources().getColor(R.color.driving_school_listview_tv02));

        // All five dots get the same drawable, so every row shows a full five-dot mark.
        viewHolder.iv_evaluation_01.setImageResource(R.drawable.dot_orange);
        viewHolder.iv_evaluation_02.setImageResource(R.drawable.dot_orange);
        viewHolder.iv_evaluation_03.setImageResource(R.drawable.dot_orange);
        viewHolder.iv_evaluation_04.setImageResource(R.drawable.dot_orange);
        viewHolder.iv_evaluation_05.setImageResource(R.drawable.dot_orange);


        return convertView;
    }

    /**
     * Holds one row's three text views and five dot images. One instance lives in the tag of each
     * inflated row.
     */
    private class ViewHolder {
        private TextView tv_evaluation_01, tv_evaluation_02, tv_evaluation_03;
        private ImageView iv_evaluation_01, iv_evaluation_02, iv_evaluation_03, iv_evaluation_04, iv_evaluation_05;
    }
}
