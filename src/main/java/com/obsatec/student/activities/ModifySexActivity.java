/*
 * Lets the student choose a sex with two radio buttons and sends the choice to the server when the
 * header's right button is pressed. The sex field starts as "男" to match the radio child checked
 * in initViews, and the group listener keeps it in step with later choices. onRightClick then
 * sends it with Fields.STUDENTID in a GET request and closes the screen.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;

public class ModifySexActivity extends HeaderActivity{
	private RadioGroup rg_modify_sex;
	private RadioButton rb_modify_sex_men;
	private RadioButton rb_modify_sex_women;
	/**
	 * Value sent to the server; only ever set to one of the two literals assigned in initViews and
	 * its listener.
	 */
	private String sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_sex_layout);
		initViews();
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		// Puts a confirm icon on the right header button, whose press is handled by onRightClick.
		right.setImageResource(R.drawable.modify_sure);

	}

	private void initViews(){
		rg_modify_sex = (RadioGroup) findViewById(R.id.rg_modify_sex);
		((RadioButton) rg_modify_sex.getChildAt(0)).setChecked(true);
		sex = "男";
		rb_modify_sex_men = (RadioButton) findViewById(R.id.rb_modify_sex_men);
		rb_modify_sex_women = (RadioButton) findViewById(R.id.rb_modify_sex_women);
		rg_modify_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the two buttons leaves sex unchanged.
				switch (checkedId){
					case R.id.rb_modify_sex_men:
						sex = "男";
						break;
					case R.id.rb_modify_sex_women:
						sex = "女";
						break;
				}
			}
		});
	}


	private void commitModify(){
		// The request carries the current sex and Fields.STUDENTID; the response handler does
		// nothing with the body.
		NetworkRequest.requestByGet(ModifySexActivity.this, getString(R.string.loading), Interfaces.modifySex(sex, Fields.STUDENTID),
				new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
			}
		});
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		commitModify();
		// The screen closes right after the request is started, without waiting for its response.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Header style and title are applied on every onStart, so they are set again each time the
		// screen comes back to the foreground.
		initHeaderStyle(HeaderStyle.BOTH, "修改性别");
	}
}
