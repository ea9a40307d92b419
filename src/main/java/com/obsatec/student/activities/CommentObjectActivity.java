/*
 * Lets a student give a score from 1 to 5 and write a comment on a coach, a school or a product.
 * The "evaluationType" extra picks the target: 1 is a coach, 2 is a school and any other value is
 * a product. onCreate keeps the intent extras, wires the radio group that keeps evaluationScore in
 * step with the checked button, and makes the activity the submit image's click listener. A click
 * reaches verification, which submits only non-blank text, and the matching request carries the
 * score, the text, an anonymity flag and ids from the extras. On a response a success dialog
 * appears, and a worker thread waits 500 ms before a main-thread handler closes it and finishes
 * the activity.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;

/**
 * 
 * @name CommentObjectActivity
 * @type 评价界面
 */
public class CommentObjectActivity extends HeaderActivity {

	private RadioGroup rg_commit_evaluation;
	private RadioButton rb_commit_evaluation_one;
	private RadioButton rb_commit_evaluation_two;
	private RadioButton rb_commit_evaluation_three;
	private RadioButton rb_commit_evaluation_four;
	private RadioButton rb_commit_evaluation_five;
	private ImageView iv_commit_evaluation;
	private CheckBox cb_commit_evaluation;
	private EditText et_commit_evaluation;

	private int orderId;
	/**
	 * Stays within 1 to 5: it is set to 5 in initViews and after that only by the radio listener.
	 */
	private int evaluationScore; // 评价的分值
	/**
	 * Holds "2" when the anonymous box is ticked and "1" otherwise, and is recomputed on each
	 * submit.
	 */
	private String isAnonymous; // 判断是否匿名的字符

	private Dialog dialog_evaluation; // 提交评价成功对话框

	private int teacherId;
	private int schoolId;

	private Intent intent;
	/**
	 * Every branch reads "evaluationType" from here, and Bundle.getInt returns 0 for a missing
	 * key, which selects the product path.
	 */
	private Bundle bundle; // 传递的参数有：评价类别，教练id，学校id，订单id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_object_layout);

		intent = getIntent();
		bundle = intent.getExtras();
		initViews();
		initEvents();
	}

	// 初始化控件
	private void initViews() {
		rg_commit_evaluation = (RadioGroup) findViewById(R.id.rg_commit_evaluation);
		rb_commit_evaluation_one = (RadioButton) findViewById(R.id.rb_commit_evaluation_one);
		rb_commit_evaluation_two = (RadioButton) findViewById(R.id.rb_commit_evaluation_two);
		rb_commit_evaluation_three = (RadioButton) findViewById(R.id.rb_commit_evaluation_three);
		rb_commit_evaluation_four = (RadioButton) findViewById(R.id.rb_commit_evaluation_four);
		rb_commit_evaluation_five = (RadioButton) findViewById(R.id.rb_commit_evaluation_five);
		// 设置默认的评价就是5分
		rb_commit_evaluation_five.setChecked(true);
		// Assigned directly because the radio listener is attached later, in initEvents, so
		// checking the fifth button here never reaches it.
		evaluationScore = 5; // 设置默认就是5分

		iv_commit_evaluation = (ImageView) findViewById(R.id.iv_commit_evaluation);
		cb_commit_evaluation = (CheckBox) findViewById(R.id.cb_commit_evaluation);
		et_commit_evaluation = (EditText) findViewById(R.id.et_commit_evaluation);
	}

	// 验证输入的评论
	private void verification() {
		// The trimmed text decides: a comment of only spaces counts as empty and shows the toast
		// instead of submitting.
		if (!et_commit_evaluation.getText().toString().trim().isEmpty()) {
			commitEvaluationData();
		} else {
			Toast.makeText(this, "请填写对产品的评价！！！", Toast.LENGTH_SHORT).show();
		}
	}

	// 初始化事件
	private void initEvents() {
		// The activity itself is the listener, so taps on the submit image land in this activity's
		// click handling and from there in performClick.
		iv_commit_evaluation.setOnClickListener(this);
		// 选择评价分数
		rg_commit_evaluation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked id outside the five buttons leaves the previous score unchanged.
				switch (checkedId) {
				case R.id.rb_commit_evaluation_one: // 1分
					evaluationScore = 1;
					break;
				case R.id.rb_commit_evaluation_two: // 2分
					evaluationScore = 2;
					break;
				case R.id.rb_commit_evaluation_three: // 3分
					evaluationScore = 3;
					break;
				case R.id.rb_commit_evaluation_four: // 4分
					evaluationScore = 4;
					break;
				case R.id.rb_commit_evaluation_five: // 5分
					evaluationScore = 5;
					break;
				}
			}
		});
	}

	// 提交评价数据
	private void commitEvaluationData() {
		// Read on every submission, so toggling the box between attempts changes the flag that is
		// sent.
		if (cb_commit_evaluation.isChecked()) {
			isAnonymous = "2"; // 匿名
		} else {
			isAnonymous = "1";
		}
		// 判断评价的类别：学校---教练---产品
		if (bundle.getInt("evaluationType") == 1) { // 评价教练
			// 有teacherId
			teacherId = bundle.getInt("teacherId");
			// The coach request sends type "3" with the teacher id and the order id. The school
			// branch sends "2" with the school id, and the product branch sends "1" with only the
			// order id.
			NetworkRequest.requestByGet(
					this,
					"正在提交",
					Interfaces.commitEvaluationCoach(evaluationScore, et_commit_evaluation.getText().toString().trim(),
							"3", Fields.STUDENTID, teacherId, isAnonymous, bundle.getInt("orderId")),
					new NetworkRequest.OnNetworkResponseHandler() {
						@Override
						public void onResponse(String responseBody) {
							dialog_evaluation = new AlertDialog.Builder(CommentObjectActivity.this).create();
							LinearLayout layout = (LinearLayout) LayoutInflater.from(CommentObjectActivity.this)
									.inflate(R.layout.evaluation_success_dialog, null);
							// The dialog is shown first, and then its window content is replaced
							// with the inflated success layout.
							dialog_evaluation.show();
							dialog_evaluation.getWindow().setContentView(layout);
							// 评论教练的时候，改变次数
							Product product = new Product();
							product.coachComentTimes = 1;
							// Starts the delayed dismiss-and-finish, so the success dialog stays
							// visible for about half a second.
							welHandler();

						}
					});
		} else if (bundle.getInt("evaluationType") == 2) { // 评价学校
			schoolId = bundle.getInt("schoolId");
			// 有schoolId
			NetworkRequest.requestByGet(
					this,
					"正在提交",
					Interfaces.commitEvaluationSchool(evaluationScore, et_commit_evaluation.getText().toString().trim(),
							"2", Fields.STUDENTID, schoolId, isAnonymous, bundle.getInt("orderId")),
					new NetworkRequest.OnNetworkResponseHandler() {
						@Override
						public void onResponse(String responseBody) {
							dialog_evaluation = new AlertDialog.Builder(CommentObjectActivity.this).create();
							LinearLayout layout = (LinearLayout) LayoutInflater.from(CommentObjectActivity.this)
									.inflate(R.layout.evaluation_success_dialog, null);
							dialog_evaluation.show();
							dialog_evaluation.getWindow().setContentView(layout);
							welHandler();
						}
					});
		} else { // 评价产品
			orderId = bundle.getInt("orderId");

			NetworkRequest.requestByGet(this, "正在提交",
					Interfaces.commitEvaluationProduct(evaluationScore, et_commit_evaluation.getText().toString()
							.trim(), "1", orderId, isAnonymous), new NetworkRequest.OnNetworkResponseHandler() {
				@Override
				public void onResponse(String responseBody) {
					dialog_evaluation = new AlertDialog.Builder(CommentObjectActivity.this).create();
					LinearLayout layout = (LinearLayout) LayoutInflater.from(CommentObjectActivity.this).inflate(
							R.layout.evaluation_success_dialog, null);
					dialog_evaluation.show();
					dialog_evaluation.getWindow().setContentView(layout);
					welHandler();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The header title follows the same type rule as the submission, so a missing type shows
		// the product title.
		if (bundle.getInt("evaluationType") == 1) { // 评价教练
			initHeaderStyle(HeaderStyle.LEFT, R.string.CommentObjectActivity_title_coach);
		} else if (bundle.getInt("evaluationType") == 2) { // 评价学校
			initHeaderStyle(HeaderStyle.LEFT, R.string.CommentObjectActivity_title_school);
		} else {
			initHeaderStyle(HeaderStyle.LEFT, R.string.CommentObjectActivity_title_product); // 评价产品
		}
	}

	@Override
	public void performClick(View view) {
		super.performClick(view);
		verification();
	}

	/**
	 * 关闭提交成功对话框并结束界面
	 */
	private Handler welhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// dialog_evaluation is set in every response branch before welHandler starts the
			// thread that sends here.
			dialog_evaluation.dismiss();
			finish();
		}
	};

	private void welHandler() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Sleeps on a worker thread so the main thread stays free while the dialog
					// shows. If the thread is interrupted, no message is sent, and the dialog
					// stays open and the activity keeps running.
					Thread.sleep(500);
					Message message = new Message();
					welhandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
