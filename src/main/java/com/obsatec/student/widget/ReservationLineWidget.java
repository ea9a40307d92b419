/*
 * Builds one horizontal row: a name cell followed by one cell per ReservationTime, all sharing the
 * width equally. Each cell keeps its ReservationTime as its tag. A click flips isSelected on that
 * object and repaints only that cell, so callers read the selections back from the same list they
 * passed in. getParent returns the finished row for adding to a layout.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.ReservationTime;

import java.util.List;

/**
 * 预约时间的一行：行首是时段名称（上午、下午、夜间），其后每个课时一格。点击可预约的格子切换其选中状态，
 * 选中状态直接记在对应的ReservationTime上。
 */
public class ReservationLineWidget implements View.OnClickListener {
    /**
     * line indexes this array, so it must be 0, 1 or 2.
     */
    private static final String[] LINE_NAMES = {"上午", "下午", "夜间"};

    private Context context;
    private List<ReservationTime> times;
    private int line;
    private LinearLayout parent;

    public ReservationLineWidget(Context context, List<ReservationTime> times, int line) {
        this.context = context;
        this.times = times;
        this.line = line;
        init();
    }

    public View getParent() {
        return parent;
    }

    private void init() {
        parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(context);
        name.setText(LINE_NAMES[line]);
        name.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row evenly; with four times, the name and each of the
        // four cells get a fifth of the width.
        parent.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        for (ReservationTime time : times) {
            TextView cell = new TextView(context);
            cell.setText(time.getTime());
            cell.setGravity(Gravity.CENTER);
            cell.setTag(time);
            cell.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // The 1-pixel margins leave small gaps between neighbouring cells.
            params.setMargins(1, 1, 1, 1);
            parent.addView(cell, params);
            update(cell, time);
        }
    }

    /**
     * 选中为绿色，可预约为白色，不可预约为灰色
     */
    private void update(TextView cell, ReservationTime time) {
        // Selection is checked before clickability, so a selected time shows green even when it is
        // not clickable.
        cell.setSelected(time.isSelected);
        if (time.isSelected) {
            cell.setBackgroundColor(context.getResources().getColor(R.color.green));
            cell.setTextColor(Color.DKGRAY);
        } else if (time.isClickable) {
            cell.setBackgroundColor(Color.WHITE);
            cell.setTextColor(Color.DKGRAY);
        } else {
            cell.setBackgroundColor(Color.parseColor("#e0e0e0"));
            cell.setTextColor(Color.GRAY);
        }
    }

    @Override
    public void onClick(View v) {
        ReservationTime time = (ReservationTime) v.getTag();
        // A cell that is not clickable ignores taps and keeps its grey look.
        if (time.isClickable) {
            time.isSelected = !time.isSelected;
            update((TextView) v, time);
        }
    }
}
