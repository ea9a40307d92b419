/*
 * Registers a new account, or changes the login password when the "isModify" extra is true, after
 * checking a phone number with an SMS code. Pressing the code button either sends the code
 * straight away (modify mode) or first asks the server whether the number is already registered.
 * Sending starts a 60-tick countdown on `handler`, and the end of the countdown clears the stored
 * code. `register()` checks the form fields in a fixed order and then calls `commit()` or
 * `modifyPwd()`. Either call shows a success dialog, and half a second later `welhandler`
 * dismisses it and closes the screen.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.MD5Util;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.widget.SMSTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterByPhoneNumActivity extends HeaderActivity implements
		TextWatcher {

	private EditText et_phone;
	private String phonenumber;
	private Intent intent;
	/**
	 * Number the last code was sent to; `register()` rejects the form if the phone field has since
	 * been changed.
	 */
	private String phone;
	private LinearLayout layout;
	private LinearLayout layout_modify;
	private TextView time;
	private Dialog successDialog = null;
	/**
	 * Last locally generated SMS code, which `register()` compares with the typed code. It is
	 * reset to "" when the countdown ends, so an expired code no longer matches.
	 */
	private String code;
	private TextView iv_register_phone;
	private EditText et_input_pwd;
	private EditText et_sure_pwd;
	/**
	 * 1 while the agreement box is checked, otherwise 0. Modify mode forces it to 1 in `onStart()`
	 * so the agreement check passes.
	 */
	private int cb_state;
	private TextView tv_check_out_contract;
	private CheckBox cb_agree_contract;
	private Boolean isModify;
	private LinearLayout ll_register_by_phone_contract;

	private String loginPassword;
	private EditText et_input_verification_code; // 输入验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_by_phone_layout);
		intent = getIntent();
		isModify = intent.getBooleanExtra("isModify", false);
		initViews();
		// Inflated once here and reused as the content of the registration success dialog.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.register_success_dialog, null);
	}

	/**
	 * Disables the send button and posts the first message (what = 1) one second later. `handler`
	 * then keeps re-posting that message until the countdown ends.
	 */
	public void runTime() {
		time.setEnabled(false);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		et_phone = (EditText) findViewById(R.id.phone);
		et_input_pwd = (EditText) findViewById(R.id.et_input_pwd);
		ll_register_by_phone_contract = (LinearLayout) findViewById(R.id.ll_register_by_phone_contract);
		et_sure_pwd = (EditText) findViewById(R.id.et_sure_pwd);
		tv_check_out_contract = (TextView) findViewById(R.id.tv_check_out_contract);
		tv_check_out_contract.setOnClickListener(this);

		cb_agree_contract = (CheckBox) findViewById(R.id.cb_agree_contract);
		iv_register_phone = (TextView) findViewById(R.id.iv_register_phone);
		iv_register_phone.setOnClickListener(this);
		cb_agree_contract.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_state = 1;
				} else {
					cb_state = 0;
				}
			}
		});
		findViewById(R.id.time).setOnClickListener(this);
		time = (TextView) findViewById(R.id.time);
		time.setText(getString(R.string.login_code));
		// The button stays disabled until `afterTextChanged` sees a valid-looking number.
		time.setEnabled(false);
		EditText phone = (EditText) findViewById(R.id.phone);
		phone.addTextChangedListener(this);
		time.setBackgroundColor(Color.parseColor("#FF7800"));
	}

	/**
	 * 手机号格式检查
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 1. For example "13812345678" matches, but
		// "15412345678" fails because a 5 in second place may not be followed by 4.
		Pattern p = Pattern
				.compile("^((1[346-9][0-9])|(15[^4,\\D]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void performClick(View view) {
		super.performClick(view);
		int id = view.getId();

		switch (id) {
		case R.id.time:
			// Password changes apply to an existing number, so the registration lookup is skipped.
			if (isModify) {
				sendSMS();// 给用户发验证码
			} else {
				checkRegistration();
			}
			break;
		case R.id.iv_register_phone:
			register();
			break;
		case R.id.tv_check_out_contract:
			Intent intent = new Intent(this, ContractViewActivity.class);
			intent.putExtra("type", "注册协议");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void checkRegistration() {
		NetworkRequest.requestByGet(
				this,
				"正在提交...",
				Interfaces.isRegistrationNew(et_phone.getText().toString().trim()),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						// Any non-empty body is treated as "already registered"; only an empty
						// body leads to an SMS being sent.
						if (!TextUtils.isEmpty(responseBody)) {// 已注册
							Toast.makeText(RegisterByPhoneNumActivity.this,
									"该电话号码已注册！", Toast.LENGTH_SHORT).show();
						} else {// 未注册
							sendSMS();
						}
					}
				});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private String getPhone() {
		return ((EditText) findViewById(R.id.phone)).getText()
				.toString();
	}

	/**
	 * Created on the activity's thread, so a message sent from the background thread in
	 * `welHandler()` runs its UI work (dismissing the dialog, finishing) on that thread.
	 */
	private Handler welhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			welcomeFunction();
		};
	};

	/**
	 * `count` survives between messages and between sends. Each tick shows the current value and
	 * then decrements it: the ticks show 60, 59, … 1, and once count reaches 0 it is reset to 60
	 * for the next send.
	 */
	private Handler handler = new Handler() {
		private int count = 60;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			time.setText(getString(R.string.time_format, count));
			time.setBackgroundColor(Color.parseColor("#cccccc"));
			count--;
			if (count > 0) {
				handler.sendEmptyMessageDelayed(1, 1000);
			} else {
				count = 60;
				// Clearing the code makes `register()` reject any code typed after the countdown
				// has run out.
				code = "";
				time.setEnabled(true);
				time.setText("重新发送验证码");
				time.setBackgroundColor(Color.parseColor("#cccccc"));
			}
		};
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Enables sending only for an 11-digit, digits-only entry while no countdown message is
		// pending, so editing the number mid-countdown cannot re-enable the button.
		if (TextUtils.getTrimmedLength(s.toString()) == 11
				&& TextUtils.isDigitsOnly(s.toString()) && !handler.hasMessages(1)) {
			time.setEnabled(true);
		} else {
			time.setEnabled(false);
		}
	}

	/**
	 * Stores the target number and a freshly generated code before the SMS request, because
	 * `register()` later checks both of them.
	 */
	private void sendSMS() {
		phone = getPhone();
		code = SMSTools.generatorCode();
		SMSTools.getSmsCode(phone, code);
		runTime();
	}

	/**
	 * Validation runs in order: phone format, code present, code equals the sent code, phone
	 * unchanged since sending, password non-empty, confirmation equal, agreement accepted. Only
	 * the first failure is reported.
	 */
	public void register() {// 注册
		phonenumber = ((TextView) findViewById(R.id.phone)).getText()
				.toString();
		if (TextUtils.isEmpty(phonenumber) || !isMobileNO(phonenumber)) {
			Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
		} else {
			String code = ((TextView) findViewById(R.id.code)).getText()
					.toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			} else if (!TextUtils.equals(code, this.code)) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
			} else if (!TextUtils.equals(phonenumber, phone)) {
				Toast.makeText(this, "手机号码与发送验证码的手机号码不一致",
						Toast.LENGTH_LONG).show();
			} else {
				String input_pwd = et_input_pwd.getText().toString().trim();
				String sure_pwd = et_sure_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(input_pwd)) {
					Toast.makeText(this, "密码不能为空！！！",
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.equals(input_pwd, sure_pwd)) {
					Toast.makeText(this, "确认密码有误！！！",
							Toast.LENGTH_LONG).show();
				} else {
					if (cb_state == 0) {
						Toast.makeText(this, "请同意协议内容！！！",
								Toast.LENGTH_LONG).show();
					} else {
						// In both modes the server call is made with `phonenumber`, which was set
						// at the top of this method.
						if (isModify) {
							modifyPwd();
						} else {
							commit();
						}
					}

				}
			}
		}
	}

	/**
	 * Sends the MD5 hash of the trimmed confirmation password, which at this point equals the
	 * first entry. The success dialog is shown for any response body.
	 */
	private void commit() {
		NetworkRequest.requestByGet(
				this,
				"正在提交...",
				Interfaces.registerUrl(
						phonenumber,
						MD5Util.MD5encryption(et_sure_pwd.getText().toString()
								.trim()), phonenumber),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						successDialog = new AlertDialog.Builder(
								RegisterByPhoneNumActivity.this).create();
						successDialog.show();
						successDialog.getWindow().setContentView(layout);
						welHandler();
					}
				});
	}

	private void modifyPwd() {
		NetworkRequest
				.requestByGet(
						this,
						"正在提交...",
						Interfaces.modifyLoginPWD(
								phonenumber,
								MD5Util.MD5encryption(et_sure_pwd.getText()
										.toString().trim())),
						new NetworkRequest.OnNetworkResponseHandler() {

							@Override
							public void onResponse(String responseBody) {
								LayoutInflater inflater = LayoutInflater
										.from(RegisterByPhoneNumActivity.this);
								// The modify dialog is inflated anew on every response, unlike
								// `layout`, which is inflated once in `onCreate`.
								layout_modify = (LinearLayout) inflater.inflate(
										R.layout.modify_success_dialog, null);
								successDialog = new AlertDialog.Builder(
										RegisterByPhoneNumActivity.this)
										.create();
								successDialog.show();
								successDialog.getWindow().setContentView(layout_modify);
								welHandler();
							}
						});
	}

	/**
	 * Sleeps 500 ms off the UI thread so the success dialog stays visible briefly, then posts to
	 * `welhandler` to close the screen.
	 */
	private void welHandler() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					Message message = new Message();
					welhandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void welcomeFunction() {
		if (successDialog != null) {
			successDialog.dismiss();
		}
		// Finishes even when no dialog was created.
		RegisterByPhoneNumActivity.this.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// `onStart` runs again on every return to this screen, so the mode-specific header, hint
		// and button text are reapplied each time.
		if (isModify) {
			initHeaderStyle(HeaderStyle.LEFT, "修改密码");
			ll_register_by_phone_contract.setVisibility(View.GONE);
			et_input_pwd.setHint("请输入新密码");
			iv_register_phone.setText("确认修改");
			cb_state = 1;
		} else {
			initHeaderStyle(HeaderStyle.LEFT, "手机快速注册");
			ll_register_by_phone_contract.setVisibility(View.VISIBLE);
		}
	}
}
