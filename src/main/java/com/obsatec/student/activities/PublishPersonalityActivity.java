/*
 * Collects a custom product listing (type, price, name, address, car model and description) and
 * sends it to the server. onCreate shows a progress tip and starts location. onLocationChanged
 * stores the position in the application and asks for reverse geocoding, and that callback fills
 * the address field and dismisses the tip. Taps on the commit image and the car-type label arrive
 * in performClick. Commit runs verification, which checks the fields in order and then opens a
 * confirmation dialog. Its confirm button reads the fields and sends a GET request when state is
 * 1, then finishes the activity on response.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.dialog.PublishTipsDialog;
import com.obsatec.student.map.GeocodeSearchProxy;
import com.obsatec.student.map.MapLocationProxy;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.ToolUtil;
import com.obsatec.student.widget.ProgressTips;

public class PublishPersonalityActivity extends HeaderActivity implements MapLocationProxy.OnLocateListener,
		GeocodeSearchProxy.OnGeocodeListener {

	private MapLocationProxy locationProxy;
	private GeocodeSearchProxy geocodeSearchProxy;

	private EditText et_publish_personality_productPrice;
	private EditText et_publish_personality_productIntroduce;
	private EditText et_publish_personality_addressName;
	private EditText et_publish_personality_productName;
	private RadioGroup rg_publish_personality;
	private RadioButton rt_publish_personality_two;
	private RadioButton rt_publish_personality_three;
	private RadioButton rt_publish_personality_four;
	private ImageView iv_publish_personality_commit;
	private RadioButton rt_publish_personality_one;

	private TextView carType;
	/**
	 * Index into ProductSearch2Activity.carTypes of the confirmed car model; -1 means none, and
	 * verification rejects that before publishing.
	 */
	private int carPosition = -1;
	private String productType;

	/**
	 * Set to 1, 2 or 3 by the first three radio buttons; the confirm handler sends the request
	 * only when it is 1.
	 */
	private int state;
	/**
	 * Guards afterTextChanged against re-entry: the setText inside it fires the watcher again, and
	 * this flag makes that nested call do nothing.
	 */
	private boolean isChanged = false;
	private double productPrice;
	private String productName;
	private String productChildreType;
	private String productStudyType;
	private String productFlowType;
	private String productIntroduce;

	// 地址
	private String addressName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personality_make_layout);
		// The tip stays on screen until onRegeocodeSearched dismisses it.
		ProgressTips.getInstance().show(this, "正在定位...");
		locationProxy = new MapLocationProxy(this);
		locationProxy.addLocateListener(this);
		locationProxy.activate();
		geocodeSearchProxy = new GeocodeSearchProxy(this);
		geocodeSearchProxy.setOnGeocodeListener(this);
		initViews();
		initEvents();
	}

	private void showCarType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Pre-selects the last chosen index, or nothing when it is -1. carPosition takes the tapped
		// item only when 确定 is pressed; 取消 keeps the last choice.
		builder.setSingleChoiceItems(ProductSearch2Activity.carTypes, carPosition, null);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Read from the list view because setSingleChoiceItems was given a null listener;
				// getCheckedItemPosition gives -1 when no row is checked.
				carPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
				// 未选择车型时不更新
				if (carPosition != -1) {
					carType.setText(ToolUtil.interceptionCarType(ProductSearch2Activity.carTypes[carPosition]));
				}
			}
		});
		builder.setTitle("请选择车型");
		builder.create().show();
	}

	private void initViews() {
		rg_publish_personality = (RadioGroup) findViewById(R.id.rg_publish_personality);
		rt_publish_personality_one = (RadioButton) findViewById(R.id.rt_publish_personality_one);
		// The first button is checked before initEvents attaches the group listener, so its codes
		// and state are set by hand here. productStudyType and productFlowType stay null until the
		// checked button changes.
		rt_publish_personality_one.setChecked(true);
		productType = "1";
		productChildreType = "1";
		state = 1;
		rt_publish_personality_two = (RadioButton) findViewById(R.id.rt_publish_personality_two);
		rt_publish_personality_three = (RadioButton) findViewById(R.id.rt_publish_personality_three);
		rt_publish_personality_four = (RadioButton) findViewById(R.id.rt_publish_personality_four);
		et_publish_personality_addressName = (EditText) findViewById(R.id.et_publish_personality_addressName);
		et_publish_personality_productPrice = (EditText) findViewById(R.id.et_publish_personality_productPrice);
		et_publish_personality_productPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Looks for a dot exactly third from the end and cuts the text just after the
				// character following it. Example: typing "12.34" puts the dot at index 2, which
				// equals length-3, so the text becomes "12.3". A pasted "12.345" has its dot at
				// index 2, not 3, and is left as is.
				if (!isChanged) {
					String str = s.toString();
					isChanged = true;
					boolean stop = false;
					String substring = str;
					for (int i = str.length() - 1; i >= 0; i--) {
						if ('.' == str.charAt(i) && i == str.length() - 3) {
							substring = str.substring(0, i + 2);
							// True only when the character after the dot is another dot, e.g.
							// "..5" becomes ".." and then ".".
							if (substring.endsWith(".")) {
								substring = substring.substring(0, i + 1);
							}
							stop = true;
							break;
						}
					}
					if (stop) {
						et_publish_personality_productPrice.setText(substring);
					}
					// Cleared after setText so the next user edit is processed again.
					isChanged = false;
				}
			}
		});
		et_publish_personality_productName = (EditText) findViewById(R.id.et_publish_personality_productName);
		et_publish_personality_productIntroduce = (EditText) findViewById(R.id.et_publish_personality_productIntroduce);
		iv_publish_personality_commit = (ImageView) findViewById(R.id.iv_publish_personality_commit);
		carType = (TextView) findViewById(R.id.carType);
		carType.setOnClickListener(this);
	}

	private void initEvents() {
		iv_publish_personality_commit.setOnClickListener(this);
		rg_publish_personality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each id sets a type code, a child code, a study code, a flow code and state. The
				// fourth button changes only productType, so state and the other codes keep the
				// previous choice.
				switch (checkedId) {
				case R.id.rt_publish_personality_one:
					productType = "1";
					productChildreType = "1";
					productStudyType = "2";
					productFlowType = "2";
					state = 1;
					break;
				case R.id.rt_publish_personality_two:
					productType = "2";
					productChildreType = "3";
					productStudyType = "5";
					state = 2;
					break;
				case R.id.rt_publish_personality_three:
					productType = "2";
					productChildreType = "3";
					productStudyType = "6";
					state = 3;
					break;
				case R.id.rt_publish_personality_four:
					productType = "8";
					break;
				}
			}
		});
	}

	/**
	 * Only builds and shows the confirmation dialog; the form fields are read when confirm is
	 * tapped, not when verification passed.
	 */
	private void publishPersonalityData() {
		PublishTipsDialog dialog = new PublishTipsDialog(this, R.style.callDialog);
		dialog.setConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				productIntroduce = et_publish_personality_productIntroduce.getText().toString().trim();
				productName = et_publish_personality_productName.getText().toString().trim();
				// verification has already parsed this same text and returned early on any
				// failure, so this parse sees a value it accepted.
				productPrice = Double.parseDouble(et_publish_personality_productPrice.getText().toString().trim());
				addressName = et_publish_personality_addressName.getText().toString().trim();
				if (state == 1) {
					// 个性化发布的数据上传服务器
					NetworkRequest.requestByGet(PublishPersonalityActivity.this, "",
							Interfaces.publishRequirementDataNew(Fields.STUDENTID, productIntroduce, productName,
									productType, "1", productPrice,
									ToolUtil.interceptionCarType(ProductSearch2Activity.carTypes[carPosition]),
									productChildreType), new NetworkRequest.OnNetworkResponseHandler() {

								@Override
								public void onResponse(String responseBody) {
									finish();
								}
							});

				}

			}
		});
		dialog.show();
	}

	/**
	 * Checks run in this order and stop at the first failure with a toast. Price text made only of
	 * dots counts as empty, so "." and ".." are rejected before parseDouble is reached.
	 */
	private void verification() {
		if (et_publish_personality_addressName.getText().toString().trim().isEmpty()) {
			Toast.makeText(this, "请输入地址信息！！！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (et_publish_personality_productPrice.getText().toString().trim().replace(".", "").isEmpty()) {
			Toast.makeText(this, "请输入产品价格！！！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Written as a negated <= so that a NaN price is rejected as well. Example: "100000" fails
		// and "99999" passes.
		if (!(Double.parseDouble(et_publish_personality_productPrice.getText().toString().trim()) <= 99999.0)) {
			Toast.makeText(this, "请确保价格不高于99999！！！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (et_publish_personality_productName.getText().toString().trim().isEmpty()) {
			Toast.makeText(this, "请输入产品名字！！！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (carPosition == -1) {
			Toast.makeText(this, "请选择车型！！！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (et_publish_personality_productIntroduce.getText().toString().trim().isEmpty()) {
			Toast.makeText(this, "请输入产品描述！！！", Toast.LENGTH_SHORT).show();
			return;
		}
		publishPersonalityData();
	}

	/**
	 * Dispatches by view id after the superclass call: commit starts validation, the car-type
	 * label opens the picker, and other ids do nothing here.
	 */
	@Override
	public void performClick(View view) {
		super.performClick(view);
		switch (view.getId()) {
		case R.id.iv_publish_personality_commit:
			verification();
			break;
		case R.id.carType:
			showCarType();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, R.string.private_create_product);
	}

	/**
	 * 定位回调方法
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Deactivated on the first fix, so the address lookup below is driven by that position.
		locationProxy.deactivate();
		// Stores the point in the application object, then reverse-geocodes the value read back
		// from it.
		UserApplication.getInstance().setCurrentAddress(new LatLonPoint(location.getLatitude(), location.getLongitude()));
		geocodeSearchProxy.parsePoint(UserApplication.getInstance().currentAddress.latLng);
	}

	/**
	 * 地理编码查询回调方法
	 */
	@Override
	public void onGeocodeSearched(LatLonPoint point) {
	}

	/**
	 * 逆地理编码查询回调方法
	 */
	@Override
	public void onRegeocodeSearched(String formatAddress, LatLonPoint point) {
		// Replaces whatever the user typed into the address field with the found address.
		et_publish_personality_addressName.setText(formatAddress);
		ProgressTips.getInstance().dismiss();
	}

}
