/*
 * Edits one profile field chosen by the modifyType extra. onCreate prefills the current value and
 * picks a keyboard, and onStart sets the title from the same type. The confirm button sends the
 * trimmed value to the matching update URL as a GET request. Any response handled here shows a
 * success toast and closes the screen.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;

/**
 * 修改个人信息中的一项，由modifyType决定：0昵称，1姓名，3手机号，4邮箱，5收货地址，6身份证号，8推荐码。
 * 点击标题栏右侧按钮提交，成功后返回个人信息页。
 */
public class ModifyNicknameActivity extends HeaderActivity {
	private EditText et_modify_value;
	private int modifyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_nickname_layout);
		Intent intent = getIntent();
		// Any type other than 1, 3, 4, 5, 6 or 8, including a missing extra, falls into the
		// default branches of getModifyTitle and getModifyUrl, the nickname ones.
		modifyType = intent.getIntExtra("modifyType", 0);
		et_modify_value = (EditText) findViewById(R.id.et_modify_value);
		et_modify_value.setText(intent.getStringExtra("value"));
		// Puts the cursor after the prefilled text; with no value extra the field is empty and the
		// selection is 0.
		et_modify_value.setSelection(et_modify_value.getText().length());
		// Only phone (3) and email (4) change the keyboard; every other field keeps the layout's
		// input type.
		if (modifyType == 3) {
			et_modify_value.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (modifyType == 4) {
			et_modify_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		right.setImageResource(R.drawable.modify_sure);
	}

	private String getModifyTitle() {
		switch (modifyType) {
			case 1:
				return "修改姓名";
			case 3:
				return "修改手机号";
			case 4:
				return "修改邮箱";
			case 5:
				return "修改收货地址";
			case 6:
				return "修改身份证号";
			case 8:
				return "修改推荐码";
			default:
				return "修改昵称";
		}
	}

	/**
	 * Each branch builds the whole URL from the value and Fields.STUDENTID, so the request carries
	 * no extra params; for example, type 6 goes to modifyIdCard.
	 */
	private String getModifyUrl(String value) {
		switch (modifyType) {
			case 1:
				return Interfaces.modifyRealName(value, Fields.STUDENTID);
			case 3:
				return Interfaces.modifyTelephone(value, Fields.STUDENTID);
			case 4:
				return Interfaces.modifyMailBox(value, Fields.STUDENTID);
			case 5:
				return Interfaces.modifyAddressName(value, Fields.STUDENTID);
			case 6:
				return Interfaces.modifyIdCard(value, Fields.STUDENTID);
			case 8:
				return Interfaces.modifyRecommendId(value, Fields.STUDENTID);
			default:
				return Interfaces.modifyNickName(value, Fields.STUDENTID);
		}
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		String value = et_modify_value.getText().toString().trim();
		if (TextUtils.isEmpty(value)) {
			Toast.makeText(this, "输入内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		NetworkRequest.requestByGet(this, "正在提交...", getModifyUrl(value),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						// The response body is not read, so the toast and the close follow any
						// response delivered to this handler.
						Toast.makeText(ModifyNicknameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// PersonInfoActivity reloads the profile in onResume.
						finish();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.BOTH, getModifyTitle());
	}
}
