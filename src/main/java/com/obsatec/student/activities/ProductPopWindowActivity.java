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

import java.util.List;

/**
 * 排序、距离等选项的下拉列表，选中的文字回调给OnProductSelector。
 */
public class ProductPopWindowActivity extends PopupWindow implements AdapterView.OnItemClickListener {
    private List<String> list;
    private OnProductSelector selector;

    public ProductPopWindowActivity(Context context, List<String> list, OnProductSelector selector) {
        super(context);
        this.list = list;
        this.selector = selector;
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list));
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

    public interface OnProductSelector {
        void select(String region);
    }
}
