/*
 * Shows one purchased order's product details and lets the student open its contract, service
 * content, comment list and the coach, school and product rating screens. onCreate keeps the
 * launch extras in bundle and reads orderId and productPrice from them; the rating methods later
 * read teacherId, schoolId and studentId from the same bundle. onResume requests the details by
 * orderId every time the screen returns to the front, fills the views from the parsed Product and
 * stores it in myProduct. Click handlers that need the Product do nothing until myProduct is set.
 * performClick uses the evaluation ids in that Product to either open a rating screen or show a
 * toast.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.ToolUtil;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MyProductDetailsActivity extends HeaderActivity {

	// Views
	private TextView tv_my_product_details_productName, tv_my_product_details_salesCount,
			tv_my_product_details_teacherName, tv_my_product_details_trainName, tv_my_product_details_productPrice,
			tv_my_product_details_productScore, tv_my_product_details_evaluationCount, tv_my_product_details_order_id,
			tv_my_product_details_contract_serve, tv_product_details_contract,
			tv_my_product_details_schoolName, tv_my_product_details_validTime, tv_teacher,
			tv_my_product_details_productType;
	private ImageView iv_my_product_details_evaluation_coach, iv_my_product_details_evaluation_school,
			iv_my_product_details_evaluation_product, iv_my_product_details_image;
	/**
	 * Set only in the response handler, right after myProduct. A non-empty value therefore implies
	 * myProduct is not null. Empty or null means no coach is assigned.
	 */
	private String teacherName;
	/**
	 * Service content passed to ServerContentActivity. It stays null until a detail response
	 * arrives.
	 */
	private String productIntroduce;
	private LinearLayout ll_coach_name, ll_comment;
	// Data
	private Product myProduct;
	/**
	 * Launch extras, kept for the activity's lifetime so commentCoach and commentSchool can
	 * forward ids that the detail response does not supply.
	 */
	private Bundle bundle;
	private int orderId;
	/**
	 * The price shown on screen comes from the launcher, not from the detail response.
	 */
	private double productPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_product_details);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Bundle.getInt and getDouble return 0 for a missing key, so a launch without these extras
		// requests order 0 and shows price 0.0.
		orderId = bundle.getInt("orderId");
		productPrice = bundle.getDouble("productPrice");
		// initViews must run first: initEvents registers listeners on image views that initViews
		// assigns.
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so the views are rebuilt from a fresh response each time the
		// screen comes back.
		getMyProductDetailsData();
	}

	// 初始化控件
	private void initViews() {
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_my_product_details_validTime = (TextView) findViewById(R.id.tv_my_product_details_validTime);
		tv_my_product_details_productName = (TextView) findViewById(R.id.tv_my_product_details_productName);
		tv_my_product_details_salesCount = (TextView) findViewById(R.id.tv_my_product_details_salesCount);
		tv_my_product_details_teacherName = (TextView) findViewById(R.id.tv_my_product_details_teacherName);
		tv_my_product_details_trainName = (TextView) findViewById(R.id.tv_my_product_details_trainName);
		tv_my_product_details_productPrice = (TextView) findViewById(R.id.tv_my_product_details_productPrice);
		tv_my_product_details_productScore = (TextView) findViewById(R.id.tv_my_product_details_productScore);
		tv_my_product_details_evaluationCount = (TextView) findViewById(R.id.tv_my_product_details_evaluationCount);
		tv_my_product_details_order_id = (TextView) findViewById(R.id.tv_my_product_details_order_id);
		tv_my_product_details_contract_serve = (TextView) findViewById(R.id.tv_my_product_details_contract_serve);
		tv_product_details_contract = (TextView) findViewById(R.id.tv_product_details_contract);
		tv_product_details_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// myProduct is set by a non-empty detail response; a tap before it does nothing.
				if (myProduct == null) {
					return;
				}
				Intent intent = new Intent(MyProductDetailsActivity.this, ContractViewActivity.class);
				// Opens the contract screen with type 1 for this product's id.
				intent.putExtra("type", 1);
				intent.putExtra("productId", myProduct.productId);
				startActivity(intent);
			}
		});
		ll_coach_name = (LinearLayout) findViewById(R.id.ll_coach_name);

		tv_my_product_details_evaluationCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myProduct == null) {
					return;
				}
				Intent intent = new Intent(MyProductDetailsActivity.this, MyProductCommentListActivity.class);
				intent.putExtra("productId", myProduct.productId);
				MyProductDetailsActivity.this.startActivity(intent);
			}
		});

		tv_my_product_details_productType = (TextView) findViewById(R.id.tv_my_product_details_productType);

		tv_my_product_details_contract_serve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyProductDetailsActivity.this, ServerContentActivity.class);
				// Null and empty introductions both go out as an empty string, so the receiving
				// screen always gets a non-null content extra.
				if (TextUtils.isEmpty(productIntroduce)) {
					intent.putExtra("content", "");
					startActivity(intent);
				} else {
					intent.putExtra("content", productIntroduce);
					startActivity(intent);
				}
			}
		});

		tv_my_product_details_schoolName = (TextView) findViewById(R.id.tv_my_product_details_schoolName);

		iv_my_product_details_evaluation_coach = (ImageView) findViewById(R.id.iv_my_product_details_evaluation_coach);
		iv_my_product_details_evaluation_school = (ImageView) findViewById(R.id.iv_my_product_details_evaluation_school);
		iv_my_product_details_evaluation_product = (ImageView) findViewById(R.id.iv_my_product_details_evaluation_product);
		iv_my_product_details_image = (ImageView) findViewById(R.id.iv_my_product_details_image);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, R.string.MyProductDetailsActivity_title);
	}

	// 初始化事件

	private void initEvents() {
		iv_my_product_details_evaluation_coach.setOnClickListener(this);
		iv_my_product_details_evaluation_school.setOnClickListener(this);
		iv_my_product_details_evaluation_product.setOnClickListener(this);
	}

	// 获取我的产品详情数据
	private void getMyProductDetailsData() {
		// The Chinese text is the loading message. The handler gets the raw body: an empty body or
		// the literal text null leaves myProduct and every view unchanged.
		NetworkRequest.requestByGet(this, "正在加载", Interfaces.myProductDetails(orderId), new NetworkRequest.OnNetworkResponseHandler() {

			@Override
			public void onResponse(String responseBody) {

				if (!TextUtils.isEmpty(responseBody) && !TextUtils.equals("null", responseBody)) {
					Gson gson = new Gson();
					final Product product = gson.fromJson(responseBody, Product.class);
					// Stored before the views are filled. The click handlers' null checks depend
					// on this field.
					myProduct = product;
					teacherName = product.teacherName;

					tv_my_product_details_productName.setText(product.productName);
					tv_my_product_details_salesCount.setText(product.salesCount + "");
					productIntroduce = product.productIntroduce;
					tv_my_product_details_trainName.setText(product.trainName);
					// Prints the double with Java's default conversion, e.g. 1200 becomes
					// "1200.0".
					tv_my_product_details_productPrice.setText(productPrice + "");
					tv_my_product_details_productScore.setText(product.evaluationScore + "");
					tv_my_product_details_evaluationCount.setText(product.evaluationCount + "");
					tv_my_product_details_schoolName.setText(product.schoolName);
					tv_my_product_details_validTime.setText(product.validTime);

					//releaseType 为 2 时隐藏评论
					if(TextUtils.equals("2",product.releaseType)){
						// A releaseType of "2" hides the whole comment row; any other value,
						// including null, shows it.
						ll_comment.setVisibility(View.GONE);
					}else{
						ll_comment.setVisibility(View.VISIBLE);
					}

					// orderNo
					if (!TextUtils.isEmpty(product.orderNo)) {
						// When orderNo is empty, the order id view keeps whatever text it already
						// had.
						tv_my_product_details_order_id.setText(product.orderNo);
					}

					// 设置教练名字，为空时显示未分配教练
					if (TextUtils.isEmpty(product.teacherName)) {
						tv_teacher.setVisibility(View.GONE);
						// The label is hidden and the name view shows the Chinese placeholder for
						// "no coach assigned".
						tv_my_product_details_teacherName.setText("未分配教练");
					} else {
						tv_teacher.setVisibility(View.VISIBLE);
						tv_my_product_details_teacherName.setText(product.teacherName);
						// The coach rating icon is made visible here and is never hidden by this
						// code, so its visibility when there is no coach comes from the layout.
						iv_my_product_details_evaluation_coach.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(product.teachCarType)) {
						// An empty teachCarType leaves the type view's previous text unchanged.
						tv_my_product_details_productType.setText(ToolUtil.interceptionCarType(product.teachCarType));
					}

					if (TextUtils.isEmpty(product.trainAddress)) {
						// The training row's visibility follows trainAddress, even though the
						// row's text is trainName.
						findViewById(R.id.ll_train_name).setVisibility(View.GONE);
					} else {
						findViewById(R.id.ll_train_name).setVisibility(View.VISIBLE);
					}
					//是否是拼团
					if(TextUtils.equals("1",product.groupState)){
						// A groupState of "1" shows the group-purchase mark; anything else hides
						// it.
						findViewById(R.id.iv_my_product_details_group_mark).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.iv_my_product_details_group_mark).setVisibility(View.GONE);
					}

					// A plain listener with no overrides. banner_place_holder is the placeholder
					// image passed with the URL.
					SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
					Tools.loadImageResourceNew(product.imageUrl, iv_my_product_details_image, simpleImageLoadingListener,
							R.drawable.banner_place_holder);
				}
			}
		});
	}

	// 判断学员评论教练只能一次
	private void verification() {
		// A coachComentTimes of 0 opens the coach rating; any other count shows a toast saying a
		// rating can be given only once.
		if (myProduct.coachComentTimes == 0) {
			commentCoach();
		} else {
			Toast.makeText(MyProductDetailsActivity.this, "只能评价一次！！！", Toast.LENGTH_LONG).show();
		}

	}

	// 评 论 教 练
	private void commentCoach() {
		Intent i_evaluation_coach = new Intent(MyProductDetailsActivity.this, CommentObjectActivity.class);
		Bundle bundle_to_coach = new Bundle();
		// teacherId and studentId come from the launch extras, not from the Product.
		// evaluationType 1 marks a coach rating.
		bundle_to_coach.putInt("teacherId", bundle.getInt("teacherId"));
		bundle_to_coach.putInt("orderId", orderId);
		bundle_to_coach.putInt("studentId", bundle.getInt("studentId"));
		bundle_to_coach.putInt("evaluationType", 1);
		i_evaluation_coach.putExtras(bundle_to_coach);
		startActivity(i_evaluation_coach);
	}

	// 点评校区
	private void commentSchool() {
		Intent i_evaluation_school = new Intent(MyProductDetailsActivity.this, CommentObjectActivity.class);
		Bundle bundle_to_school = new Bundle();
		// evaluationType 2 marks a school rating. It is keyed by schoolId from the launch extras.
		bundle_to_school.putInt("schoolId", bundle.getInt("schoolId"));
		bundle_to_school.putInt("studentId", bundle.getInt("studentId"));
		bundle_to_school.putInt("orderId", orderId);
		bundle_to_school.putInt("evaluationType", 2);
		i_evaluation_school.putExtras(bundle_to_school);
		startActivity(i_evaluation_school);
	}

	// 点评产品
	private void commentProduct() {
		Intent i_evaluation_product = new Intent(MyProductDetailsActivity.this, CommentObjectActivity.class);
		Bundle bundle_to_product = new Bundle();
		bundle_to_product.putInt("orderId", orderId);
		// evaluationType 3 marks a product rating, which sends only the order id.
		bundle_to_product.putInt("evaluationType", 3);
		i_evaluation_product.putExtras(bundle_to_product);
		startActivity(i_evaluation_product);
	}

	@Override
	public void performClick(View view) {
		super.performClick(view);
		switch (view.getId()) {
		case R.id.iv_my_product_details_evaluation_coach:
			// 判断评论教练
			if (TextUtils.isEmpty(teacherName)) {
				Toast.makeText(MyProductDetailsActivity.this, "未分配教练，不能评价！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", myProduct.teacherEvaluationId + "")) {
				commentCoach();
			} else {
				Toast.makeText(MyProductDetailsActivity.this, "您只能评价一次！！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_my_product_details_evaluation_school:
			// 判断评论校区. A tap before the details have arrived does nothing.
			if (myProduct == null) {
				break;
			}
			// Same test as for the coach, but without any coach requirement.
			if (TextUtils.equals("0", myProduct.schoolEvaluationId + "")) {
				commentSchool();
			} else {
				Toast.makeText(MyProductDetailsActivity.this, "您只能评价一次！！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_my_product_details_evaluation_product:
			// 判断评论产品
			if (TextUtils.isEmpty(teacherName)) {
				Toast.makeText(MyProductDetailsActivity.this, "未分配教练，不能评价！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", myProduct.productEvaluationId + "")) {
				commentProduct();
			} else {
				Toast.makeText(MyProductDetailsActivity.this, "您只能评价一次！！！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
