/*
 * Shows a white drop-down list below an anchor view, with one text row per item. A subclass
 * supplies each row's text through label and receives the tapped item through onSelect. Labels are
 * built once in the constructor, and a tapped row's position indexes straight back into the same
 * list.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择列表：列出各项的文字，选中的一项交给onSelect。
 */
public abstract class SelectorPopupWindow<T> extends PopupWindow implements AdapterView.OnItemClickListener {
    private List<T> list;

    /**
     * label is called for every item from inside this constructor, before any subclass constructor
     * body runs. A subclass's label must therefore not depend on fields that the subclass sets in
     * its own constructor.
     */
    protected SelectorPopupWindow(Context context, List<T> list) {
        super(context);
        this.list = list;
        List<String> labels = new ArrayList<String>();
        for (T item : list) {
            labels.add(label(item));
        }
        ListView listView = new ListView(context);
        // The adapter gets a snapshot of the labels in list order, with no header rows. Row
        // position n therefore maps to list.get(n), as long as the list is not changed afterwards.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // A width of 160 dp converted to pixels. At density 2.0 this is (int)(160 * 2.0) = 320 px.
        setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the list dismiss the window. Older
        // platforms only deliver that dismissal when a background drawable is set, which is why
        // one is set below.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    protected abstract String label(T item);

    protected abstract void onSelect(T item);

    /**
     * 在anchor下方弹出
     */
    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window is dismissed before onSelect runs, so onSelect may open another screen or
        // popup.
        dismiss();
        onSelect(list.get(position));
    }
}
