/*
 * Collects a requirement posting: a radio group picks a type code, and four text fields hold name,
 * price, introduction and address. initViews must run before initEvents because the listeners
 * attach to the views it finds. Tapping the commit image runs verification, which checks the
 * fields in a fixed order and, only if all pass, calls publishRequirementData to build a GET URL
 * through Interfaces and send it with NetworkRequest. productType is shared between the radio
 * listener, which rewrites it, and the publish step, which reads it.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;

public class PublishRequirementActivity extends HeaderActivity {

	private String productName;// 产品名称
	/**
	 * Starts as "5" because button one is checked in initViews before the change listener exists,
	 * so no callback sets the code for that initial choice.
	 */
	private String productType = "5";// 产品类型
	private String productIntroduce;// 产品简介
	private int productPrice;// 产品价格
	private String addressName;// 地址名称
	
	private RelativeLayout rl_publish_requirement;
	private RadioGroup rg_publish_requirement;
	private RadioButton rb_publish_requirement_one;
	private RadioButton rb_publish_requirement_two;
	private RadioButton rb_publish_requirement_three;
	private RadioButton rb_publish_requirement_four;
	private EditText et_publish_requirement_addressName;
	private EditText et_publish_requirement_productPrice;
	private EditText et_publish_requirement_productName;
	private EditText et_publish_requirement_productIntroduce;
	private ImageView iv_publish_requirement_commit;
	private Spinner carTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_requirement_layout);
		initViews();
		initEvents();

	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT,
				R.string.PublishRequirementActivity_title);
	}

	private void initViews() {
		rg_publish_requirement = (RadioGroup) findViewById(R.id.rg_publish_requirement);
		rb_publish_requirement_one = (RadioButton) findViewById(R.id.rb_publish_requirement_one);
		// Checking here, before initEvents registers the listener, fires no change callback, so
		// the field default of "5" must match this button.
		rb_publish_requirement_one.setChecked(true);
		rb_publish_requirement_two = (RadioButton) findViewById(R.id.rb_publish_requirement_two);
		rb_publish_requirement_three = (RadioButton) findViewById(R.id.rb_publish_requirement_three);
		rb_publish_requirement_four = (RadioButton) findViewById(R.id.rb_publish_requirement_four);
		et_publish_requirement_addressName = (EditText) findViewById(R.id.et_publish_requirement_addressName);
		et_publish_requirement_productPrice = (EditText) findViewById(R.id.et_publish_requirement_productPrice);
		et_publish_requirement_productName = (EditText) findViewById(R.id.et_publish_requirement_productName);
		et_publish_requirement_productIntroduce = (EditText) findViewById(R.id.et_publish_requirement_productIntroduce);
		iv_publish_requirement_commit = (ImageView) findViewById(R.id.iv_publish_requirement_commit);
		carTypes = (Spinner) findViewById(R.id.carType);
	}

	private void initEvents() {
		iv_publish_requirement_commit.setOnClickListener(this);
		rg_publish_requirement
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps each of the four button ids to the codes 5 to 8, so the second
						// button gives "6"; any other id leaves the previous code in place.
						switch (checkedId) {
						case R.id.rb_publish_requirement_one:
							productType = "5";
							break;
						case R.id.rb_publish_requirement_two:
							productType = "6";
							break;
						case R.id.rb_publish_requirement_three:
							productType = "7";
							break;
						case R.id.rb_publish_requirement_four:
							productType = "8";
							break;
						default:
							break;
						}

					}
				});
	}

	/**
	 * 发布需求数据
	 */
	private void publishRequirementData() {
		productName = et_publish_requirement_productName.getText().toString()
				.trim();
		// This is reached only after verification matched one to nine digits, so the largest
		// input, 999999999, still fits in an int; for example " 120 " trims to "120" and parses to
		// 120.
		productPrice = Integer.parseInt(et_publish_requirement_productPrice
				.getText().toString().trim());
		productIntroduce = et_publish_requirement_productIntroduce.getText()
				.toString().trim();
		addressName = et_publish_requirement_addressName.getText().toString()
				.trim();
		// The URL carries the student id from Fields, the trimmed introduction and name, the
		// current type code and the parsed price, plus the fixed literals "2" and "".
		String url = Interfaces.publishRequirementData(Fields.STUDENTID,
				productIntroduce, productName, productType, "2", productPrice,
				"");
		NetworkRequest.requestByGet(this, "", url,
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {

					}
				});
	}

	/**
	 * Fields are checked in the order address, price, name, description. Only the first failing one
	 * is reported, and publishing happens only when all four hold non-blank text after trimming and
	 * the price is a whole number of up to nine digits.
	 */
	private void verification() {
		if (!et_publish_requirement_addressName.getText().toString().trim()
				.isEmpty()) {
			// After trimming, "0" and "120" pass, while "12.5", "-3", an empty string or ten
			// digits fail and show the price message.
			if (et_publish_requirement_productPrice.getText().toString()
					.trim().matches("\\d{1,9}")) {
				if (!et_publish_requirement_productName.getText().toString()
						.trim().isEmpty()) {
					if (!et_publish_requirement_productIntroduce.getText()
							.toString().trim().isEmpty()) {
						publishRequirementData();
						// The activity closes right after the request is issued, not inside the
						// response callback, so the screen is gone before any reply arrives.
						finish();
					} else {
						Toast.makeText(this, "请输入产品描述！！！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请输入产品名字！！！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "请输入产品价格！！！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请输入地址信息！！！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void performClick(View v) {
		super.performClick(v);
		// super.performClick runs first; only the commit image's id leads to verification, and
		// other ids are ignored here.
		switch (v.getId()) {
		case R.id.iv_publish_requirement_commit:
			verification();
			break;
		default:
			break;
		}
	}

}
