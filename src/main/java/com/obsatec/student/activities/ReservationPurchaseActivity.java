/*
 * Shows a date and 20 bookable time slots, split into three rows, for the user to pick before
 * moving to coach selection. `query()` rebuilds the slot list and the rows; it runs on create, on
 * every resume, on each date change and on each type toggle, so selections never survive these
 * events. The previous/next buttons and the date picker change `today`, using `checkDate` to
 * refuse past dates. The "next" button joins the selected slot numbers and passes them, together
 * with the date, `type` and `oldSchoolId`, to `ChooseAllFreeCoachActivity`.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.ReservationTime;
import com.obsatec.student.widget.AndroidDialogWidgets;
import com.obsatec.student.widget.ReservationLineWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReservationPurchaseActivity extends HeaderActivity {
	private TextView time;
	private TextView second;
	private TextView third;
	private TextView next;
	/**
	 * Currently shown date as a formatted string; it is sent as "schedulingTime".
	 */
	private String today;
	private LinearLayout times;
	private Intent intent;
	private Button preDayBtn;
	private Button nextDayBtn;
	private Resources resources;
	/**
	 * Slot list rebuilt by `initData()` on every `query()`; the row widgets hold these same
	 * objects.
	 */
	private List<ReservationTime> data;
	private int oldSchoolId;
	/**
	 * 1 when `second` is selected, 2 when `third` is; passed on as "taskType".
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_purchase_layout);
		resources = getResources();
		preDayBtn = (Button) findViewById(R.id.pre_day_btn);
		preDayBtn.setOnClickListener(new PreAndNextBtnClickListener());
		nextDayBtn = (Button) findViewById(R.id.next_day_btn);
		nextDayBtn.setOnClickListener(new PreAndNextBtnClickListener());
		intent = getIntent();
		oldSchoolId = intent.getIntExtra("oldSchoolId", 0);
		time = (TextView) findViewById(R.id.time);
		time.setOnClickListener(this);
		times = (LinearLayout) findViewById(R.id.times);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String taskNos = getSelectTaskNos();
				if (TextUtils.isEmpty(taskNos)) {
					Toast.makeText(ReservationPurchaseActivity.this,
							"请选择预约时间", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(ReservationPurchaseActivity.this,
							ChooseAllFreeCoachActivity.class);
					intent.putExtra("taskNoList", getSelectTaskNos());
					intent.putExtra("schedulingTime", today);
					intent.putExtra("taskType", type);
					intent.putExtra("oldSchoolId", oldSchoolId);
					startActivity(intent);
				}
			}
		});
		second = (TextView) findViewById(R.id.second);
		second.setOnClickListener(this);
		// Type 1 is selected by default, which matches the initial value of `type`.
		second.setSelected(true);
		third = (TextView) findViewById(R.id.third);
		third.setOnClickListener(this);
		today = AndroidDialogWidgets.getFormat(AndroidDialogWidgets.DATE_FORMAT, Calendar.getInstance());
		time.setText(today);
		query();
	}

	/**
	 * Both day buttons share one listener. The previous-day move is refused while the shown date
	 * is not later than the current time.
	 */
	private class PreAndNextBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pre_day_btn:
				if (checkDate(null, false))
					today = AndroidDialogWidgets.getPreDay(time.getText().toString());
				else {
					Toast.makeText(ReservationPurchaseActivity.this, "不能预约过去的时间!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case R.id.next_day_btn:
				today = AndroidDialogWidgets.getNextDay(time.getText().toString());
				break;
			}
			time.setText(today);
			query();
		}

	}

	/**
	 * With a null `date`, the date shown in `time` is parsed instead, and a date that fails to
	 * parse is invalid. With `method` false, the date passes only if it is later than the current
	 * time. With `method` true, a date at or before now passes only when it formats to today's day
	 * string, and later dates pass.
	 */
	private boolean checkDate(Date date, boolean method) {
		boolean valid = true;

		Date timeTextViewValDate;
		if (date != null) {
			timeTextViewValDate = date;
		} else {
			String timeTextViewVal = time.getText().toString();
			timeTextViewValDate = AndroidDialogWidgets.formatStringToDate(timeTextViewVal);
		}

		if (timeTextViewValDate == null)
			valid = false;
		else {
			long currentTime = timeTextViewValDate.getTime();
			Date timeDate = Calendar.getInstance().getTime();
			long todayTime = timeDate.getTime();
			if (method) {

				String todayTimeStr = AndroidDialogWidgets.timeToDateString(todayTime);
				String currentTimeStr = AndroidDialogWidgets
						.timeToDateString(currentTime);

				if (currentTime > todayTime) {
					if (currentTime <= todayTime)
						valid = false;// 不能预约此天
				} else {
					if (!currentTimeStr.equals(todayTimeStr))// 仅仅能预约此天
						valid = false;
				}
			} else {
				if (currentTime <= todayTime)
					valid = false;
			}
		}
		return valid;
	}

	@Override
	protected void onResume() {
		super.onResume();
		query();
	}

	/**
	 * Joins every slot as taskNo_taskType; for example, slots 1 and 2 with type 3 give "1_3,2_3"
	 * after the trailing comma is cut.
	 */
	private String formatData() {
		String tasks = "";
		for (ReservationTime t : data) {
			tasks += t.taskNo + "_" + t.taskType + ",";
		}
		if (!tasks.isEmpty()) {
			tasks = tasks.substring(0, tasks.length() - 1);
		}
		return tasks;
	}

	/**
	 * Returns the selected slot numbers, for example "3,4,9", or "" when none is selected. The
	 * "next" button uses an empty result to ask the user to pick a time.
	 */
	private String getSelectTaskNos() {
		String taskNos = "";
		for (ReservationTime t : data) {
			if (t.isSelected) {
				taskNos += t.taskNo + ",";
			}
		}
		if (!taskNos.isEmpty()) {
			taskNos = taskNos.substring(0, taskNos.length() - 1);
		}
		return taskNos;
	}

	/**
	 * Row 0 gets slots 1–8, row 1 gets 9–14, and any other row gets 15–20, so the three rows cover
	 * all 20 slots.
	 */
	private List<ReservationTime> getTimes(int line) {
		List<ReservationTime> timeList;
		if (line == 0) {//上午
			timeList = getTimes(1, 8);
		} else if (line == 1) {//下午
			timeList = getTimes(9, 14);
		} else {//夜间
			timeList = getTimes(15, 20);
		}
		return timeList;
}

	private List<ReservationTime> getTimes(int start, int end) {
		List<ReservationTime> lineTimes = new ArrayList<ReservationTime>();
		for (ReservationTime time : data) {
			// Both bounds are inclusive.
			if (time.taskNo <= end && time.taskNo >= start) {
				lineTimes.add(time);
			}
		}
		return lineTimes;
	}

	@Override
	public void performClick(View view) {
		super.performClick(view);
		int id = view.getId();

		switch (id) {
		case R.id.time:
			AndroidDialogWidgets.showDatePicker(this, time.getText().toString(),
					new AndroidDialogWidgets.OnDateCallback() {

						@Override
						public void onDateSet(DatePicker view, String date) {
							if (checkDate(
									AndroidDialogWidgets.formatStringToDate(date),
									true)) {
								time.setText(date);
								today = date;
								query();
							} else {
								Toast.makeText(ReservationPurchaseActivity.this,
										"不能预约过去的时间,请重新选择日期!",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		case R.id.second:
			toggleType(1);
			query();
			break;
		case R.id.third:
			toggleType(2);
			query();
			break;
		}
	}

	/**
	 * Values other than 1 or 2 leave the selection highlight unchanged but are still stored in
	 * `type`.
	 */
	private void toggleType(int t) {
		if (t == 1) {
			second.setSelected(true);
			third.setSelected(false);
		} else if (t == 2) {
			third.setSelected(true);
			second.setSelected(false);
		}
		type = t;

	}

	/**
	 * For each slot with the same `taskNo`, marks the incoming item selected and copies it into
	 * that slot through `update`.
	 */
	private void updateInitData(ReservationTime time) {
		for (int i = 0; i < data.size(); i++) {
			ReservationTime t = data.get(i);
			if (time.taskNo == t.taskNo) {
				time.isSelected = true;
				t.update(time);
			}
		}
	}

	private void updateReserver(List<ReservationTime> list) {
		for (ReservationTime time : list)
			updateInitData(time);
	}

	private void initView() {
		// The three rows are rebuilt from scratch, so the old row views are removed first.
		times.removeAllViews();
		for (int i = 0; i < 3; i++) {
			ReservationLineWidget line = new ReservationLineWidget(this,
					getTimes(i), i);
			LinearLayout.LayoutParams timeLabelParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			int margin = (int) getResources().getDimension(
					R.dimen.time_margin);
			// Top and bottom margins are twice the side margin.
			timeLabelParams.setMargins(margin, margin*2, margin, margin*2);
			times.addView(line.getParent(), timeLabelParams);
		}
	}

	private void query() {
		data = initData();
		initView();
	}

	private List<ReservationTime> initData() {
		List<ReservationTime> timeList = new ArrayList<ReservationTime>();
		// Every slot starts with type 3 and is clickable and unselected.
		for (int i = 1; i <= 20; i++) {
			ReservationTime time = new ReservationTime();
			time.taskNo = i;
			time.isSelected = false;
			time.taskType = 3;
			time.isClickable = true;
			timeList.add(time);
		}
		return timeList;
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "预约购买");
	}
}
