/*
 * Runs a purchase confirmation screen. onCreate copies product and payment details from the
 * launching intent's extras into fields, and onResume reloads the student's personal details from
 * the server. The header's right button starts a chain: isHadBuy checks registration, then
 * personVerification checks the form, then popDialog offers a payment choice. The WeChat choice
 * gets an order number from preUrl or getOrderNumber and hands a WeChatProductS to MobilePay. The
 * other choice opens ABCPayActivity through bank. Push broadcasts pass through messageReceiver and
 * mHandler, which close the screen when an apply or payment success message arrives.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dr.pay.common.OnPayListener;
import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.dialog.BuyTipsDialog;
import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.IsRegisteration;
import com.obsatec.student.model.PersonInfoList;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.obsatec.student.pay.MobilePay;
import com.obsatec.student.pay.WeChatProductS;
import com.obsatec.student.widget.ProgressTips;
import com.google.gson.Gson;

import java.math.BigDecimal;

/**
 * Implements OnPayListener so that MobilePay.wechat can report back to this activity through
 * onPayState.
 */
public class ConfirmPersonInfoActivity extends HeaderActivity implements OnPayListener
{

	/**
	 * The launching intent must carry extras, because bundle is dereferenced directly. Every field
	 * read here must be set before initViews, since the text watcher and the click handlers
	 * installed there read them.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_person_info_layout);
		intent = getIntent();
		bundle = intent.getExtras();
		productType = bundle.getString("productType", "");
		product = (Product) bundle.getSerializable("product");
		productName = bundle.getString("productName");
		// The unit price is rounded to two decimals on arrival, so 19.999 is stored as 20.0 and
		// every later display and payment starts from that value.
		productPrice = getPrice(bundle.getDouble("productPrice"));
		payType = bundle.getString("payType");
		productId = bundle.getInt("productId");
		// Defaults to 0 when absent. It is used as the count slot of the attach data for payType
		// "2".
		times = bundle.getInt("times", 0);
		dataString = bundle.getString("dataString");
		teacherId = bundle.getInt("teacherId");
		preUrl = bundle.getString("preUrl");
		releaseType = bundle.getString("releaseType");
		productChildreType = bundle.getString("productChildreType");
		outTraceNo = bundle.getString("outTraceNo");
		url = bundle.getString("url");
		schoolId = bundle.getInt("schoolId");
		productFlowType = bundle.getString("productFlowType");
		initViews();
		// Paired with unregisterReceiver in onDestroy, so the receiver stays registered for the
		// whole life of the activity.
		registerPushMessage(); // 注册推送消息
	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		tv_product_unit_price = (TextView) findViewById(R.id.tv_product_unit_price);
		tv_confirm_buy_money = (TextView) findViewById(R.id.tv_confirm_buy_money); // 商品总金额
		ll_contract_agree = (LinearLayout) findViewById(R.id.ll_contract_agree); // 合约协议
		rl_productInfo = (RelativeLayout) findViewById(R.id.rl_productInfo); // 商品信息
		et_confirm_personal_info_buy_hours = (EditText) findViewById(R.id.et_confirm_personal_info_buy_hours); // 购买小时
		tv_confirm_personal_info_name = (TextView) findViewById(R.id.tv_confirm_personal_info_name); // name
		tv_confirm_personal_info_buy_ID_card = (TextView) findViewById(R.id.tv_confirm_personal_info_buy_ID_card); // ID卡
		tv_confirm_personal_info_phoneNum = (TextView) findViewById(R.id.tv_confirm_personal_info_phoneNum); // 学员电话
		tv_confirm_personal_info_mailBox = (TextView) findViewById(R.id.tv_confirm_personal_info_mailBox); // 邮箱
		rl_confirm_personal_info = (RelativeLayout) findViewById(R.id.rl_confirm_personal_info); // 个人信息
		tv_confirm_personal_info_contract_agreement = (TextView) findViewById(R.id.tv_confirm_personal_info_contract_agreement); // 合约协议
		cb_confirm = (CheckBox) findViewById(R.id.cb_confirm); // 合约协议
		tv_confirm_buy_hours = (EditText) findViewById(R.id.tv_confirm_buy_hours); // 小时数
		// For flow type "3", the watcher is the only place totalPrice is assigned. onStart's
		// setText("1") triggers it, so totalPrice is ready before getOrderNumber or buy read it.
		tv_confirm_buy_hours.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (!TextUtils.isEmpty(s.toString()) && TextUtils.isDigitsOnly(s.toString()))
				{
					Integer.parseInt(tv_confirm_buy_hours.getText().toString().trim());
				}

				double basePrice = productPrice;
				BigDecimal d = new BigDecimal(basePrice);
				basePrice = d.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				// productFlowType must be non-null when any edit fires this watcher, because
				// equals is called on it directly.
				if (productFlowType.equals("3"))
				{
					// A product with oldSchoolId 0 adds its registration price to the unit price.
					// With regPrice 100.0 and productPrice 50.5 that gives totalPrice 150.5; any
					// other oldSchoolId gives 50.5.
					if (product.oldSchoolId == 0)
					{

						totalPrice = getPrice(product.regPrice) + basePrice;
					} else
					{

						totalPrice = basePrice;
					}
					tv_confirm_buy_money.setText(getPrice(totalPrice) + "");
				} else
				{
					// Other flow types show the rounded unit price whatever is typed.
					tv_confirm_buy_money.setText(getPrice(productPrice) + "");
				}
			}
		});
		rl_confirm_personal_pay = (RelativeLayout) findViewById(R.id.rl_confirm_personal_pay); // 支付信息
		tv_confirm_personal_info_buy_money = (TextView) findViewById(R.id.tv_confirm_personal_info_buy_money); // 金额
		ll_confirm_buy_hours = (LinearLayout) findViewById(R.id.ll_confirm_buy_hours);
		ll_change_buyType = (LinearLayout) findViewById(R.id.ll_change_buyType);
		tv_buyType = (TextView) findViewById(R.id.tv_buyType);
		tv_confirm_schoolName = (TextView) findViewById(R.id.tv_confirm_schoolName);
		tv_confirm_productType = (TextView) findViewById(R.id.tv_confirm_productType);

		// 查看协议内容查看
		contract_serve = (TextView) findViewById(R.id.contract_serve);
		contract_serve.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens ServerContentActivity with the productIntroduce extra, or with an empty
				// string when that extra is missing or empty, so the "content" extra is present in
				// both cases.
				Intent intent = new Intent(ConfirmPersonInfoActivity.this, ServerContentActivity.class);
				String productIntroduce = bundle.getString("productIntroduce");
				if (TextUtils.isEmpty(productIntroduce))
				{
					intent.putExtra("content", "");
					startActivity(intent);
				} else
				{
					intent.putExtra("content", productIntroduce);
					startActivity(intent);
				}
			}
		});

		// The product sub-type row is shown only when a sub-type code was passed, and its label
		// comes from Tools.getProductChildrenTypeName.
		if (TextUtils.isEmpty(productChildreType))
		{
			findViewById(R.id.product_type_line).setVisibility(View.GONE);
		} else
		{
			findViewById(R.id.product_type_line).setVisibility(View.VISIBLE);
			tv_confirm_productType.setText(Tools.getProductChildrenTypeName(productChildreType));
		}

		tv_confirm_schoolName.setText(productName);

		contract = findViewById(R.id.contract);
		// Clicks on this view are handled by the R.id.contract case in performClick.
		contract.setOnClickListener(this);
	}

	/**
	 * Builds the BigDecimal from the double's exact binary value and then rounds half-up, so 2.675
	 * becomes 2.67, because the stored double lies just below 2.675.
	 */
	private double getPrice(double price)
	{
		BigDecimal d = new BigDecimal(price);
		price = d.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return price;
	}

	/**
	 * Fetches the student's details for Fields.STUDENTID and parses them with Gson into
	 * personInfoList. Until this response arrives, personVerification returns without doing
	 * anything.
	 */
	private void confirmPersonalInfo()
	{
		NetworkRequest.requestByGet(this, "正在加载个人信息", Interfaces.PersonInfoList(Fields.STUDENTID), new NetworkRequest.OnNetworkResponseHandler()
		{
			@Override
			public void onResponse(String responseBody)
			{
				Gson gson = new Gson();
				personInfoList = gson.fromJson(responseBody, PersonInfoList.class);
				tv_confirm_personal_info_name.setText(personInfoList.name);
				tv_confirm_personal_info_buy_ID_card.setText(personInfoList.idNumber);
				tv_confirm_personal_info_phoneNum.setText(personInfoList.telephone);
				tv_confirm_personal_info_mailBox.setText(personInfoList.mailbox);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume means edits made in PersonInfoActivity, opened from
		// tipsModifyPersonnalInfo, appear when the user comes back.
		confirmPersonalInfo();
	}

	/**
	 * Builds a new payment chooser dialog on each call and stores it in dialog_third_pay, which
	 * the payment paths later dismiss. Tapping the pay image runs bank(), while WeChat and cancel
	 * taps go to performClick.
	 */
	private void popDialog()
	{
		dialog_third_pay = new AlertDialog.Builder(this).create();
		LinearLayout windown = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.confirm_select_pay_type, null);
		imageView_wechat = (ImageView) windown.findViewById(R.id.iv_third_pay_dialog_weChat);
		imageView_wechat.setOnClickListener(this);
		windown.findViewById(R.id.iv_third_pay_dialog_pay).setOnClickListener(this);
		imageView_cancel = (ImageView) windown.findViewById(R.id.iv_third_pay_dialog_cancel);
		imageView_cancel.setOnClickListener(this);
		iv_third_pay_dialog_pay = (ImageView) windown.findViewById(R.id.iv_third_pay_dialog_pay);
		iv_third_pay_dialog_pay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bank();

				dialog_third_pay.dismiss();
			}
		});

		dialog_third_pay.show();
		// Because the dialog is not cancelable, the back key cannot close it. It closes only
		// through the cancel image or a payment path that calls dismiss.
		dialog_third_pay.setCancelable(false);
		dialog_third_pay.getWindow().setContentView(windown);
	}

	/**
	 * String.matches needs the whole text to match. Three forms pass: 15 digits, 18 digits, or 17
	 * digits followed by one character from the class [X|x]. For example, "110105800101123" passes
	 * and a 16-digit string fails.
	 */
	public boolean personIdValidation(String text)
	{
		String regx = "[0-9]{17}[X|x]";
		String reg1 = "[0-9]{15}";
		String regex = "[0-9]{18}";
		return text.matches(regx) || text.matches(reg1) || text.matches(regex);
	}

	/**
	 * Asks the server whether the student is already registered. A registered student may continue
	 * only for product type "1" with flow "3", product type "2", or payType "4"; any other case
	 * gets a toast and stops. A student who is not registered always continues to
	 * personVerification.
	 */
	private void isHadBuy()
	{
		NetworkRequest.requestByGet(this, "正在加载...", Interfaces.isPublishPersonality(Fields.STUDENTID), new NetworkRequest.OnNetworkResponseHandler()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onResponse(String responseBody)
			{
				Gson gson = new Gson();
				isRegisteration = gson.fromJson(responseBody, IsRegisteration.class);
				if (isRegisteration.registration)
				{
					if (productType.equals("1") && productFlowType.equals("3"))
					{
						personVerification();
					} else if (productType.equals("2"))
					{
						personVerification();
					} else if (TextUtils.equals("4", payType))
					{
						personVerification();
					} else
					{
						Toast.makeText(ConfirmPersonInfoActivity.this, "您已经报名，不能重复购买报名产品！", Toast.LENGTH_SHORT).show();
					}
				} else
				{
					personVerification();
				}
			}
		});
	}

	/**
	 * Runs the checks in order and stops at the first failure: details loaded, purchase allowed,
	 * agreement ticked, ID format valid, hours entered for flow "3". Only when all pass does it
	 * open the payment chooser.
	 */
	private void personVerification()
	{

		if (personInfoList == null)// 个人信息未加载
		{
			return;
		}
		if (personInfoList.isAllowBuy())
		{
			// 验证是否同意协议
			if (!cb_confirm.isChecked())
			{
				Toast.makeText(ConfirmPersonInfoActivity.this, "请选中同意合约！！", Toast.LENGTH_SHORT).show();

			} else
			{

				// 验证身份证
				if (!personIdValidation(tv_confirm_personal_info_buy_ID_card.getText().toString().trim()))
				{

					// A badly formed ID number sends the user to the same edit prompt as a
					// disallowed purchase.
					tipsModifyPersonnalInfo();
				} else
				{
					// TextUtils.equals accepts a null productFlowType here, so this check cannot
					// throw when the flow type is missing.
					if (TextUtils.equals("3", productFlowType) && TextUtils.isEmpty(tv_confirm_buy_hours.getText()))
					{
						Toast.makeText(ConfirmPersonInfoActivity.this, "请输入购买小时数！！", Toast.LENGTH_SHORT).show();
					} else
					{

						popDialog();// 弹出对话框选择支付方式
					}
				}
			}
		} else
		{
			tipsModifyPersonnalInfo();
		}

	}

	@Override
	protected void onRightClick(View v)
	{
		super.onRightClick(v);
		// The header's next-step button is what starts the whole purchase chain.
		isHadBuy();// 判断是否已经报名

	}

	/**
	 * Shows a tips dialog whose confirm button opens PersonInfoActivity. onResume then reloads the
	 * details when the user returns.
	 */
	private void tipsModifyPersonnalInfo()
	{
		BuyTipsDialog dialog = new BuyTipsDialog(ConfirmPersonInfoActivity.this, R.style.callDialog);
		// 确认后跳转到个人信息页面
		dialog.setConfirmClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ConfirmPersonInfoActivity.this, PersonInfoActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	private void registerPushMessage()
	{
		IntentFilter intentFilter = new IntentFilter("user.message.action");
		try
		{
			// Any exception thrown during registration is swallowed, so onCreate continues without
			// the push receiver.
			registerReceiver(messageReceiver, intentFilter);

		} catch (Exception e)
		{

		}

	}

	@Override
	public void performClick(View v)
	{
		super.performClick(v);
		switch (v.getId())
		{

			case R.id.contract:
				Intent intent = new Intent(ConfirmPersonInfoActivity.this, ContractViewActivity.class);

				// Maps releaseType to the contract viewer's type: "1" gives 5, "2" gives 1, and
				// "3" gives 3 plus the productId. Any other value starts the viewer with no type
				// extra.
				if (TextUtils.equals(releaseType, "1"))
				{
					intent.putExtra("type", 5);

				} else if (TextUtils.equals(releaseType, "2"))
				{
					intent.putExtra("type", 1);
				} else if (TextUtils.equals(releaseType, "3"))
				{
					intent.putExtra("type", 3);
					intent.putExtra("productId", productId);
				}

				startActivity(intent);
				break;
			case R.id.iv_third_pay_dialog_weChat:
				// When preUrl is set, its response body becomes outTraceNo and the order is paid
				// at the rounded unit price with all-zero attach values. An empty body does
				// nothing, and the chooser stays open.
				if (!TextUtils.isEmpty(preUrl))
				{
					NetworkRequest.requestByGet(this, "正在加载...", preUrl, new NetworkRequest.OnNetworkResponseHandler()
					{

						@Override
						public void onResponse(String responseBody)
						{
							if (!TextUtils.isEmpty(responseBody))
							{

								outTraceNo = responseBody;
								WeChatProductS product = new WeChatProductS();

								product.setProjectName(productName);
								product.setServerUrl(url);
								product.setAttach(0, 0, 0, 0, 0);
								product.setPrice(getPrice(productPrice));
								product.setOutTradeNo(outTraceNo);

								ProgressTips.getInstance().show(ConfirmPersonInfoActivity.this, "正在提交支付...");
								MobilePay.wechat(ConfirmPersonInfoActivity.this, product, ConfirmPersonInfoActivity.this);
								dialog_third_pay.dismiss();
							}

						}
					});
					// Both branches break, so the WeChat case never falls through into the cancel
					// case.
					break;
				} else
				{
					// Without preUrl, the order number comes from the server through
					// getOrderNumber.
					getOrderNumber();
					break;

				}

			case R.id.iv_third_pay_dialog_cancel:
				dialog_third_pay.dismiss();
				break;
		}
	}

	/**
	 * Builds the attach values first so they can be sent with the order-number request. The
	 * response handler then builds a fresh product under the same rules, adds the price, and uses
	 * the response body as the out-trade number. The attach order is: flow "3" puts the entered
	 * hours in the second slot, for example (0,5,0,0,0) for 5 hours. payType "2" then overrides
	 * that with (0,0,1,times,0).
	 */
	private void getOrderNumber()
	{

		WeChatProductS product = new WeChatProductS();

		if (TextUtils.equals("3", productFlowType))
		{
			if (TextUtils.isEmpty(tv_confirm_buy_hours.getText().toString().trim()))
			{

				Toast.makeText(ConfirmPersonInfoActivity.this, "请输入购买小时数", Toast.LENGTH_SHORT).show();
				return;

			}
			product.setAttach(0, Integer.parseInt(tv_confirm_buy_hours.getText().toString().trim()), 0, 0, 0);
		} else
		{
			product.setAttach(0, 0, 0, 0, 0);
		}

		if (TextUtils.equals(payType, "2"))
		{

			product.setAttach(0, 0, 1, times, 0);

		}

		NetworkRequest.requestByGet(this, "正在加载...", Interfaces.getOrderNumber(outTraceNo, product.getAttach()), new NetworkRequest.OnNetworkResponseHandler()
		{

			@Override
			public void onResponse(String responseBody)
			{
				WeChatProductS product = new WeChatProductS();

				product.setProjectName(productName);
				product.setServerUrl(url);

				if (TextUtils.equals("3", productFlowType))
				{
					// The hours field is read again after the response because the user can edit
					// it while the request is running.
					if (TextUtils.isEmpty(tv_confirm_buy_hours.getText().toString().trim()))
					{

						Toast.makeText(ConfirmPersonInfoActivity.this, "请输入购买小时数", Toast.LENGTH_SHORT).show();
						return;

					}
					product.setAttach(0, Integer.parseInt(tv_confirm_buy_hours.getText().toString().trim()), 0, 0, 0);
				} else
				{
					product.setAttach(0, 0, 0, 0, 0);
				}

				// Flow "3" pays totalPrice, which the text watcher computed. Other flows pay the
				// rounded unit price.
				if (TextUtils.equals("3", productFlowType))
				{
					product.setPrice(totalPrice);
				} else
				{
					product.setPrice(getPrice(productPrice));
				}
				if (TextUtils.equals(payType, "2"))
				{

					product.setAttach(0, 0, 1, times, 0);

				}

				product.setOutTradeNo(responseBody);

				ProgressTips.getInstance().show(ConfirmPersonInfoActivity.this, "正在提交支付...");
				MobilePay.wechat(ConfirmPersonInfoActivity.this, product, ConfirmPersonInfoActivity.this);
				dialog_third_pay.dismiss();
			}
		});

	}

	/**
	 * Joins the five ids with a random suffix from 1 to 100, since Math.random() * 100 + 1 lies in
	 * [1, 101) before truncation. For example, (0, 12, 345, 0, 1) with a draw of 7 gives
	 * "0_12_345_0_1_7".
	 */
	public static String getOutTradeNo(int tid, int pid, int sid, int bid, int type)
	{
		int ran = (int) (Math.random() * 100 + 1);
		String no = tid + "_" + pid + "_" + sid + "_" + bid + "_" + type + "_" + ran;

		Log.i("AAAAA： ", "++++++++++++++++++++++++" + no);
		return no;

	}

	/**
	 * Follows the same attach and price rules as the response path of getOrderNumber, but it uses
	 * the stored outTraceNo instead of requesting a new one.
	 */
	private void buy()
	{
		WeChatProductS product = new WeChatProductS();
		product.setProjectName(productName);
		product.setServerUrl(url);
		product.setOutTradeNo(outTraceNo);
		if (TextUtils.equals("3", productFlowType))
		{
			if (TextUtils.isEmpty(tv_confirm_buy_hours.getText().toString().trim()))
			{

				Toast.makeText(ConfirmPersonInfoActivity.this, "请输入购买小时数", Toast.LENGTH_SHORT).show();
				return;

			}
			product.setAttach(0, Integer.parseInt(tv_confirm_buy_hours.getText().toString().trim()), 0, 0, 0);
		} else
		{
			product.setAttach(0, 0, 0, 0, 0);
		}

		if (TextUtils.equals("3", productFlowType))
		{
			product.setPrice(totalPrice);
		} else
		{
			product.setPrice(getPrice(productPrice));
		}
		if (TextUtils.equals(payType, "2"))
		{

			product.setAttach(0, 0, 1, times, 0);

		}

		ProgressTips.getInstance().show(ConfirmPersonInfoActivity.this, "正在提交支付...");
		MobilePay.wechat(ConfirmPersonInfoActivity.this, product, ConfirmPersonInfoActivity.this);
		dialog_third_pay.dismiss();
	}

	/**
	 * Joins the five values with underscores, so (0, 5, 0, 0, 0) gives "0_5_0_0_0". bank sends
	 * this string to ABCPayActivity as "attach".
	 */
	public String getAttact(int month, int hour, int type, int num1, int num2)
	{
		return month + "_" + hour + "_" + type + "_" + num1 + "_" + num2;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}

	/**
	 * Picks the order-number ids by payType. "1" uses product and student with type 1, "2" uses
	 * the student with type 2, and "4" uses teacher, product and student with type 1. Any other
	 * payType passes no outTraceNo extra. The hours slot of the attach string depends on
	 * productType "3", and payType "2" replaces the attach string with (0,0,1,times,0).
	 */
	private void bank()
	{

		Intent intent = new Intent(this, ABCPayActivity.class);
		Bundle bundle = new Bundle();
		if (TextUtils.equals("1", payType))
		{
			bundle.putString("outTraceNo", getOutTradeNo(0, productId, Fields.STUDENTID, 0, 1));
		} else if (TextUtils.equals("2", payType))
		{
			bundle.putString("outTraceNo", getOutTradeNo(0, 0, Fields.STUDENTID, 0, 2));
		} else if (TextUtils.equals("4", payType))
		{
			bundle.putString("outTraceNo", getOutTradeNo(teacherId, productId, Fields.STUDENTID, 0, 1));
		}
		if (productType.equals("3"))
		{
			if (TextUtils.isEmpty(tv_confirm_buy_hours.getText().toString().trim()))
			{

				Toast.makeText(ConfirmPersonInfoActivity.this, "请输入购买小时数", Toast.LENGTH_SHORT).show();
				// Returning here skips launching the bank screen. The pay image's listener in
				// popDialog still dismisses the chooser afterwards.
				return;

			}
			bundle.putString("attach", getAttact(0, Integer.parseInt(tv_confirm_buy_hours.getText().toString().trim()), 0, 0, 0));
		} else
		{
			bundle.putString("attach", getAttact(0, 0, 0, 0, 0));
		}
		if (TextUtils.equals(payType, "2"))
		{
			bundle.putString("attach", getAttact(0, 0, 1, times, 0));
		}
		bundle.putString("payType", payType);
		bundle.putDouble("payPrice", getPrice(productPrice));
		bundle.putInt("teacherId", teacherId);
		bundle.putString("dataString", dataString);
		intent.putExtras(bundle);
		startActivity(intent);
		dialog_third_pay.dismiss();

	}

	/**
	 * Sets the header's back-arrow and next-step icons. The next-step button is the one that
	 * triggers onRightClick.
	 */
	@Override
	protected void initHeaderView()
	{
		super.initHeaderView();
		left = (ImageButton) findViewById(R.id.back);
		left.setImageResource(R.drawable.arrow_back);

		right = (ImageButton) findViewById(R.id.right);
		right.setImageResource(R.drawable.next_step);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Because this runs on every start, returning to the screen resets the hours to "1" for
		// flow "3", and the text watcher recomputes the total.
		initHeaderStyle(HeaderStyle.BOTH, R.string.ConfirmPersonInfoActivity_title);

		if (!TextUtils.isEmpty(productFlowType) && !productFlowType.equals("null") && TextUtils.equals(productFlowType, "3"))
		{
			tv_confirm_buy_hours.setText("1");

		} else
		{
			// Non-hourly flows hide the hours rows and show the rounded unit price directly, since
			// no edit will trigger the watcher.
			ll_confirm_buy_hours.setVisibility(View.GONE);
			ll_change_buyType.setVisibility(View.GONE);
			tv_confirm_buy_hours.setVisibility(View.GONE);
			tv_confirm_buy_money.setText(getPrice(productPrice) + "");

		}

		// payType must be non-null here. For payType "2" the unit price and total come from the
		// application config instead of the extras, and the agreement box is pre-ticked and hidden
		// so personVerification's agreement check passes.
		if (payType.equals("2"))
		{
			rl_productInfo.setVisibility(View.GONE);
			ll_contract_agree.setVisibility(View.GONE);
			tv_confirm_buy_money.setText(getPrice(UserApplication.getInstance().getConfig().price) + "");
			findViewById(R.id.ll_product_unit_price).setVisibility(View.VISIBLE);
			tv_product_unit_price.setText(getPrice(UserApplication.getInstance().getConfig().price) + "");
			findViewById(R.id.ll_product_times).setVisibility(View.VISIBLE);
			cb_confirm.setChecked(true);
		} else
		{
			findViewById(R.id.ll_product_unit_price).setVisibility(View.GONE);
			findViewById(R.id.ll_product_times).setVisibility(View.GONE);
			ll_contract_agree.setVisibility(View.VISIBLE);
			String productIntroduce = bundle.getString("productIntroduce");
			if (!TextUtils.isEmpty(productIntroduce))
			{
				// The product introduction is rendered as HTML in the agreement text, and left
				// unchanged when it is empty.
				tv_confirm_personal_info_contract_agreement.setText(Html.fromHtml(productIntroduce));
			}
		}

	}

	private int state = 1;
	/**
	 * Forwards a PushMessage carried in the "Message" extra to mHandler. Broadcasts that lack it
	 * or carry null are ignored.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.hasExtra("Message"))
			{
				PushMessage message = (PushMessage) intent.getSerializableExtra("Message");
				if (message != null)
				{
					Message msgs = new Message();
					msgs.obj = message;
					mHandler.sendMessage(msgs);
				}

			}
		}
	};
	/**
	 * Shows a success toast and finishes the activity when the message type is apply_success,
	 * pay_success or pay_num_success. Other types leave the screen open.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.obj != null)
			{
				PushMessage message = (PushMessage) msg.obj;
				if (message.getMessageType().equals("apply_success") || message.getMessageType().equals("pay_success") || TextUtils.equals("pay_num_success", message.getMessageType()))
				{
					Toast.makeText(ConfirmPersonInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

					finish();
				}
			}
		}
	};
	private String content = "\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a";
	private Intent intent;
	private Bundle bundle;
	public String productName;
	public String payType;
	private String productType;
	private String productChildreType;
	/**
	 * Replaced by the preUrl response in the WeChat path. bank does not use this field.
	 */
	private String outTraceNo; // 第三方流水号
	private double productPrice; // 产品单价
	/**
	 * Assigned only by the hours text watcher, and read only for flow "3".
	 */
	private double totalPrice; // 总金额
	private ImageView imageView_wechat;
	private ImageView imageView_cancel;
	private TextView contract_serve;
	private View contract;

	private RelativeLayout rl_confirm_personal_info;
	private EditText et_confirm_personal_info_buy_hours;
	private TextView tv_confirm_personal_info_name;
	private TextView tv_confirm_personal_info_buy_ID_card;
	private TextView tv_confirm_personal_info_phoneNum;
	private TextView tv_confirm_personal_info_mailBox;
	private RelativeLayout rl_confirm_personal_pay;
	private TextView tv_confirm_personal_info_buy_money;
	private EditText tv_confirm_buy_hours;
	private TextView tv_confirm_schoolName;
	private TextView tv_confirm_productType;
	private TextView tv_confirm_buy_money;

	private LinearLayout ll_contract_agree;
	private RelativeLayout rl_productInfo;
	private LinearLayout ll_confirm_buy_hours;
	private LinearLayout ll_change_buyType;
	private CheckBox cb_confirm;
	private TextView tv_confirm_personal_info_contract_agreement;
	private int productId;
	private TextView tv_product_unit_price;
	private ImageView iv_third_pay_dialog_pay;
	/**
	 * Created by popDialog. Every path that dismisses it assumes popDialog has already run.
	 */
	private Dialog dialog_third_pay;
	private Dialog dialog_test;
	private IsRegisteration isRegisteration;
	/**
	 * Stays null until the first personal-info response, and personVerification returns early
	 * while it is null.
	 */
	private PersonInfoList personInfoList;
	private int teacherId;
	private String dataString;
	private int times;
	private String preUrl;
	private Boolean isChoice;
	private String url;
	private String releaseType;
	private int schoolId;
	private TextView tv_buyType;
	private Product product;
	private String productFlowType;

	/**
	 * Only hides the progress tip, and resultCode is not inspected. Closing the screen after
	 * payment is left to mHandler's push handling.
	 */
	@Override
	public void onPayState(int resultCode)
	{

		ProgressTips.getInstance().dismiss();
	}

}
