package com.obsatec.student.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obsatec.student.model.Coach;

import java.util.ArrayList;
import java.util.List;

/**
 * 可投诉教练的下拉列表，选中的教练回调给OnCoachSelector。
 */
public class PopWindowActivity extends PopupWindow implements AdapterView.OnItemClickListener {
    private List<Coach> list;
    private OnCoachSelector selector;

    public PopWindowActivity(Context context, List<Coach> list, OnCoachSelector selector) {
        super(context);
        this.list = list;
        this.selector = selector;
        List<String> labels = new ArrayList<String>();
        for (Coach item : list) {
            labels.add(item.teacherName);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 在anchor下方弹出
     */
    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        selector.select(list.get(position));
    }

    public interface OnCoachSelector {
        void select(Coach coach);
    }
}
