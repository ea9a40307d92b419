/*
 * Builds a product search screen where the user picks a product category and a car model from two
 * pop-up radio-button dialogs, and keeps the choices in fields. onCreate sets the layout and then
 * calls initViews, which attaches click listeners to the category row and the car-type label.
 * onStart sets the header title. Each tap builds a fresh AlertDialog, inflates its layout, and
 * attaches an OnCheckedChangeListener. That listener writes the chosen codes into productStudyType
 * and productFlowType, or the chosen label into carType. Each dialog is shown first, and its
 * window content is then replaced with the inflated layout.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsatec.student.R;

public class ProductSearchActivity extends HeaderActivity {
	/**
	 * Study-type code set by the category dialog: "1" for the first three buttons and "2" for the
	 * last two. It is reset to "1" each time that dialog opens.
	 */
	private String productStudyType;
	/**
	 * Flow-type code paired with productStudyType; together the two codes identify one of the five
	 * category buttons, e.g. button three gives study "1", flow "3".
	 */
	private String productFlowType;
	/**
	 * Text of the car-type radio button checked last. It stays null until the user checks one, and
	 * reopening the dialog does not clear it.
	 */
	private String carType;
	private String productType;
	private int regionId;

	/**
	 * Runs each time the activity becomes visible and sets the left-style header with the title
	 * 产品搜索.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "产品搜索");
	}

	/**
	 * Row the user taps to open the category dialog.
	 */
	private LinearLayout ll_type_select;

	private RadioGroup rg_product_type;
	private RadioButton rb_product_type_one;
	private RadioButton rb_product_type_two;
	private RadioButton rb_product_type_three;
	private RadioButton rb_product_type_four;
	private RadioButton rb_product_type_five;
	/**
	 * 产品选择对话框
	 */
	private Dialog dialog_type;

	/**
	 * Label the user taps to open the car-type dialog.
	 */
	private TextView tv_car_type;
	private RadioGroup rg_product_car_type;
	private RadioButton rb_product_car_type_one;
	private RadioButton rb_product_car_type_two;
	private RadioButton rb_product_car_type_three;
	private RadioButton rb_product_car_type_four;
	private RadioButton rb_product_car_type_five;
	private RadioButton rb_product_car_type_six;
	private RadioButton rb_product_car_type_seven;
	private RadioButton rb_product_car_type_eight;
	private RadioButton rb_product_car_type_nine;
	private RadioButton rb_product_car_type_ten;
	private RadioButton rb_product_car_type_eleven;
	private RadioButton rb_product_car_type_twelve;
	private RadioButton rb_product_car_type_thirteen;
	private RadioButton rb_product_car_type_fourteen;
	private RadioButton rb_product_car_type_fifteen;
	/**
	 * 车型选择对话框
	 */
	private Dialog dialog_car_type;

	/**
	 * Wires the two triggers. The category row and the car-type label each open their own
	 * single-choice dialog that writes into this activity's fields.
	 */
	private void initViews() {
		ll_type_select = (LinearLayout) findViewById(R.id.ll_type_select);
		ll_type_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog and a new layout are made on every tap, so radio state from an
				// earlier opening is lost, and the dialog and button fields point only at the
				// latest ones.
				dialog_type = new AlertDialog.Builder(ProductSearchActivity.this).create();
				LinearLayout ll_product_type = (LinearLayout) LayoutInflater.from(ProductSearchActivity.this)
						.inflate(R.layout.product_type_dialog_layout, null);
				rg_product_type = (RadioGroup) ll_product_type.findViewById(R.id.rg_product_type);
				// The first button is checked in code before the change listener is attached, so
				// the listener never sees this check; the matching codes are therefore set by hand
				// just below.
				RadioButton rb_type = (RadioButton) rg_product_type.getChildAt(0);
				rb_type.setChecked(true);
				productStudyType = "1";
				productFlowType = "1";
				rb_product_type_one = (RadioButton) ll_product_type.findViewById(R.id.rb_product_type_one);
				rb_product_type_two = (RadioButton) ll_product_type.findViewById(R.id.rb_product_type_two);
				rb_product_type_three = (RadioButton) ll_product_type.findViewById(R.id.rb_product_type_three);
				rb_product_type_four = (RadioButton) ll_product_type.findViewById(R.id.rb_product_type_four);
				rb_product_type_five = (RadioButton) ll_product_type.findViewById(R.id.rb_product_type_five);
				rg_product_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps each button id to a study/flow pair; an id not listed leaves the
						// previous values unchanged.
						switch (checkedId) {
						case R.id.rb_product_type_one:
							productStudyType = "1";
							productFlowType = "1";
							break;
						case R.id.rb_product_type_two:
							productStudyType = "1";
							productFlowType = "2";
							break;
						case R.id.rb_product_type_three:
							productStudyType = "1";
							productFlowType = "3";
							break;
						case R.id.rb_product_type_four:
							productStudyType = "2";
							productFlowType = "1";
							break;
						case R.id.rb_product_type_five:
							productStudyType = "2";
							productFlowType = "2";
							break;
						}
					}
				});
				// show() comes first because the dialog builds its own content while being shown;
				// setting the window content afterwards replaces that content with the inflated
				// layout.
				dialog_type.show();
				dialog_type.getWindow().setContentView(ll_product_type);
			}
		});

		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_car_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the category dialog, no button is pre-checked here, so carType keeps its
				// previous value until the user checks one.
				dialog_car_type = new AlertDialog.Builder(ProductSearchActivity.this).create();
				LinearLayout ll_car_type = (LinearLayout) LayoutInflater.from(ProductSearchActivity.this)
						.inflate(R.layout.product_car_type_dialog_layout, null);
				rg_product_car_type = (RadioGroup) ll_car_type.findViewById(R.id.rg_product_car_type);
				rb_product_car_type_one = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_one);
				rb_product_car_type_two = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_two);
				rb_product_car_type_three = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_three);
				rb_product_car_type_four = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_four);
				rb_product_car_type_five = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_five);
				rb_product_car_type_six = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_six);
				rb_product_car_type_seven = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_seven);
				rb_product_car_type_eight = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_eight);
				rb_product_car_type_nine = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_nine);
				rb_product_car_type_ten = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_ten);
				rb_product_car_type_eleven = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_eleven);
				rb_product_car_type_twelve = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_twelve);
				rb_product_car_type_thirteen = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_thirteen);
				rb_product_car_type_fourteen = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_fourteen);
				rb_product_car_type_fifteen = (RadioButton) ll_car_type.findViewById(R.id.rb_product_car_type_fifteen);
				rg_product_car_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Stores the checked button's displayed text rather than a code, so the
						// value follows the text set in the dialog layout; an unlisted id leaves
						// carType unchanged.
						switch (checkedId) {
						case R.id.rb_product_car_type_one:
							carType = rb_product_car_type_one.getText().toString();
							break;
						case R.id.rb_product_car_type_two:
							carType = rb_product_car_type_two.getText().toString();
							break;
						case R.id.rb_product_car_type_three:
							carType = rb_product_car_type_three.getText().toString();
							break;
						case R.id.rb_product_car_type_four:
							carType = rb_product_car_type_four.getText().toString();
							break;
						case R.id.rb_product_car_type_five:
							carType = rb_product_car_type_five.getText().toString();
							break;
						case R.id.rb_product_car_type_six:
							carType = rb_product_car_type_six.getText().toString();
							break;
						case R.id.rb_product_car_type_seven:
							carType = rb_product_car_type_seven.getText().toString();
							break;
						case R.id.rb_product_car_type_eight:
							carType = rb_product_car_type_eight.getText().toString();
							break;
						case R.id.rb_product_car_type_nine:
							carType = rb_product_car_type_nine.getText().toString();
							break;
						case R.id.rb_product_car_type_ten:
							carType = rb_product_car_type_ten.getText().toString();
							break;
						case R.id.rb_product_car_type_eleven:
							carType = rb_product_car_type_eleven.getText().toString();
							break;
						case R.id.rb_product_car_type_twelve:
							carType = rb_product_car_type_twelve.getText().toString();
							break;
						case R.id.rb_product_car_type_thirteen:
							carType = rb_product_car_type_thirteen.getText().toString();
							break;
						case R.id.rb_product_car_type_fourteen:
							carType = rb_product_car_type_fourteen.getText().toString();
							break;
						case R.id.rb_product_car_type_fifteen:
							carType = rb_product_car_type_fifteen.getText().toString();
							break;
						}
					}
				});
				dialog_car_type.show();
				dialog_car_type.getWindow().setContentView(ll_car_type);
			}
		});
	}

	/**
	 * The layout must be set before initViews, because its findViewById calls search this content
	 * view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_search_layout);
		initViews();
	}

}
