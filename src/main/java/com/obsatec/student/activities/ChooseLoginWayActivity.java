/*
 * Offers two ways in: tapping the phone option opens phone-number registration, and tapping the
 * ID-card option opens the login screen. Both text views use this activity as their click
 * listener, and performClick chooses the target screen by the clicked view's id.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsatec.student.R;

/**
 * 选择登录方式
 */
public class ChooseLoginWayActivity extends HeaderActivity {
	private TextView login_by_id_card;
	private TextView login_by_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_login_layout);
		initViews();
	}

	private void initViews() {
		login_by_id_card = (TextView) findViewById(R.id.login_by_id_card);
		login_by_phone = (TextView) findViewById(R.id.login_by_phone);
		login_by_phone.setOnClickListener(this);
		login_by_id_card.setOnClickListener(this);
	}

	@Override
	public void performClick(View v) {
		// Any other view id starts nothing. finish is not called, so this screen stays under
		// whichever screen is opened.
		super.performClick(v);
		Intent i_phone = null;
		Intent i_id_card = null;
		switch (v.getId()) {
		case R.id.login_by_phone:
			i_phone = new Intent(this, RegisterByPhoneNumActivity.class);
			startActivity(i_phone);
			break;
		case R.id.login_by_id_card:
			i_id_card = new Intent(this, LoginActivity.class);
			startActivity(i_id_card);

			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "选择登录方式");
	}
}
