/*
 * Shows one product's details and its buyer comments, fetched from the server, and lets the user
 * follow or unfollow it, share the app config, open related screens and start a purchase. onCreate
 * reads the launch extras and requests the comments once. The details are requested again on every
 * resume, after each follow change and after a successful login. Each details response redraws the
 * views and copies ids and flags into fields that performClick reads. Purchases hand the product
 * data to ConfirmPersonInfoActivity in a Bundle, and only after the view-only, login, capacity and
 * school checks pass.
 */
package com.obsatec.student.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.ShareTools;
import com.obsatec.student.UserApplication;
import com.obsatec.student.dialog.OrderConfirmDialog;
import com.obsatec.student.model.Config;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.PersonInfoList;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.StudentComment;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductDetailsActivity extends HeaderActivity {
	private SimpleImageLoadingListener animateFirstListener;
	private List<StudentComment> list_comment;
	/**
	 * Last product parsed from the details response. It stays null until the first response
	 * arrives, which is why the buy and follow branches of performClick return early on null.
	 */
	private Product product;
	private TextView tv_product_details_productName;
	private TextView tv_product_details_teacherName;
	private TextView tv_product_details_salesCount;
	private TextView tv_product_details_validTime;
	private TextView tv_product_details_schoolName;
	private TextView tv_product_details_trainName;
	private TextView tv_product_details_productPrice;
	private TextView tv_product_details_evaluationScore;
	private TextView tv_product_details_evaluationCount;
	private ImageView imageView_look_more;
	private ImageView iv_product_details_check_coach; // 查看教练
	private ImageView iv_product_details_check_school; // 查看驾校
	private ImageView iv_product_details_similar_products; // 相似产品
	private ImageView iv_product_details_isBuy; // 立即购买
	private ImageView iv_product_details_image;
	private ImageView iv_product_details_vip;
	private ImageView iv_product_details_attention_state;
	private ImageView iv_product_details_product_image_01;
	private ImageView iv_product_details_product_image_02;
	private ImageView iv_product_details_product_image_03;
	private TextView tv_product_details_productType;
	private TextView tv_product_details_productIntroduce;
	private LinearLayout commentLayout; // 显示评论的布局
	private View view_gray;
	private ImageView iv_group_mark;
	/**
	 * Copied from each details response. It is sent as coachId to the coach screen and into the
	 * order number.
	 */
	private int teacherId;
	private int attentionstate = 1;
	private int productId;
	private TextView tv_comment_driving_school_details_evaluationStudent;
	private TextView tv_comment_driving_school_details_evaluationContent;
	private TextView tv_comment_driving_school_details_evaluationTime;
	private TextView tv_product_details_sub_productType; // 产品子类型
	private RelativeLayout rl_product_comment;
	private String productType;
	/**
	 * Follow-record id from the latest details. cancelAttention sends it, so before any details
	 * load it is still the int default 0.
	 */
	private int attentionId;
	/**
	 * Starts as the schoolId extra and is replaced by product.schoolId on each details response.
	 * The buy branch compares it with oldSchoolId.
	 */
	private int schoolId;
	/**
	 * School the student is already bound to, copied from the details. 0 means none, which lets
	 * the buyer skip the school comparison.
	 */
	private int oldSchoolId;
	private String productName;
	private List<String> introduceImages;
	private Dialog dialog_contract; // 确认报名的协议对话框
	private Dialog dialog_confirmPersonInfo; // 确认订单的对话框
	private PersonInfoList list_personInfo;
	private int isSchoolDetails;// 是否为驾校详情跳转
	private OrderConfirmDialog orderConfirmDialog;
	private Product productDetail;
	private String releaseType;
	/**
	 * Copied from the details. The value "2" makes the buy button show a full-capacity toast
	 * instead of ordering.
	 */
	private String productVirtual;
	private double productPrice;
	private boolean isApply;
	private View locate;
	/**
	 * From the group extra. 1 shows the group mark and makes the forwarded price, and the
	 * displayed price except in the flow-3 bound path, come from money instead of the product
	 * price.
	 */
	private int group;
	/**
	 * Price passed in by the launching screen. getDoubleExtra returns 0.00 when the extra is
	 * absent, so the boxed value is never null.
	 */
	private Double money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		Intent intent = getIntent();
		isSchoolDetails = intent.getIntExtra("isSchoolDetails", 0);
		schoolId = intent.getIntExtra("schoolId", 0);
		productId = intent.getIntExtra("productId", 0);
		isApply = intent.getBooleanExtra("isApply", false);
		locate = findViewById(R.id.locate);
		group = intent.getIntExtra("group", 0);
		money = intent.getDoubleExtra("money", 0.00);
		// The comment request is issued before initViews, yet its callback writes to
		// rl_product_comment, view_gray and commentLayout. It therefore depends on the response
		// being delivered after initViews has assigned them.
		getProductCommentList();
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refetching on every resume means returning from login, confirmation or any other screen
		// redraws the page and refreshes the ids that performClick reads.
		getProductDetailsData();

	}

	private void initViews() {
		iv_group_mark = (ImageView) findViewById(R.id.iv_group_mark);
		if (group == 1) {
			iv_group_mark.setVisibility(View.VISIBLE);
		}
		imageView_look_more = (ImageView) findViewById(R.id.product_details_look_more);
		tv_product_details_productName = (TextView) findViewById(R.id.tv_product_details_productName);
		tv_product_details_teacherName = (TextView) findViewById(R.id.tv_product_details_teacherName);
		tv_product_details_salesCount = (TextView) findViewById(R.id.tv_product_details_salesCount);
		tv_product_details_validTime = (TextView) findViewById(R.id.tv_product_details_validTime);
		tv_product_details_schoolName = (TextView) findViewById(R.id.tv_product_details_schoolName);
		tv_product_details_trainName = (TextView) findViewById(R.id.tv_product_details_trainName);
		tv_product_details_productPrice = (TextView) findViewById(R.id.tv_product_details_productPrice);
		tv_product_details_evaluationScore = (TextView) findViewById(R.id.tv_product_details_evaluationScore);
		tv_product_details_evaluationCount = (TextView) findViewById(R.id.tv_product_details_evaluationCount);
		// Tapping the count opens the same comment list as the look-more button, with the same
		// productId extra.
		tv_product_details_evaluationCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDetailsActivity.this, ProductCommentListActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
		});
		tv_product_details_productType = (TextView) findViewById(R.id.tv_product_details_productType);
		tv_product_details_productIntroduce = (TextView) findViewById(R.id.tv_product_details_productIntroduce);

		iv_product_details_product_image_01 = (ImageView) findViewById(R.id.iv_product_details_product_image_01);
		iv_product_details_product_image_02 = (ImageView) findViewById(R.id.iv_product_details_product_image_02);
		iv_product_details_product_image_03 = (ImageView) findViewById(R.id.iv_product_details_product_image_03);

		iv_product_details_attention_state = (ImageView) findViewById(R.id.iv_product_details_attention_state);
		iv_product_details_similar_products = (ImageView) findViewById(R.id.iv_product_details_similar_products);
		iv_product_details_isBuy = (ImageView) findViewById(R.id.iv_product_details_isBuy);
		iv_product_details_check_coach = (ImageView) findViewById(R.id.iv_product_details_check_coach);
		iv_product_details_check_school = (ImageView) findViewById(R.id.iv_product_details_check_school);
		iv_product_details_image = (ImageView) findViewById(R.id.iv_product_details_image);

		commentLayout = (LinearLayout) findViewById(R.id.product_comments);
		tv_product_details_sub_productType = (TextView) findViewById(R.id.tv_product_details_sub_productType);

		rl_product_comment = (RelativeLayout) findViewById(R.id.rl_product_comment);
		view_gray = findViewById(R.id.view_gray);
		iv_product_details_vip = (ImageView) findViewById(R.id.iv_product_details_vip);

	}

	/**
	 * The activity itself is the listener for these six views, and performClick below switches on
	 * the same ids. The evaluation count has its own listener instead.
	 */
	private void initEvents() {
		imageView_look_more.setOnClickListener(this);
		iv_product_details_similar_products.setOnClickListener(this);
		iv_product_details_isBuy.setOnClickListener(this);
		iv_product_details_attention_state.setOnClickListener(this);
		iv_product_details_check_coach.setOnClickListener(this);
		iv_product_details_check_school.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The header is styled on every start, and the right header button gets the share icon.
		initHeaderStyle(HeaderStyle.BOTH, R.string.ProductDetailsActivity_title);
		right.setImageResource(R.drawable.share_word);
	}

	@Override
	public void performClick(View view) {
		super.performClick(view);
		switch (view.getId()) {
		case R.id.iv_product_details_check_coach:// 查看教练
			// teacherId is 0 until details have loaded, so an early tap opens coach details with
			// coachId 0.
			Intent i_to_coach_details = new Intent(this, CoachDetailsActivity.class);
			i_to_coach_details.putExtra("coachId", teacherId);
			startActivity(i_to_coach_details);
			break;
		case R.id.iv_product_details_check_school:
			Intent i_to_school_details = new Intent(this, DrivingSchoolDetailActivity.class);
			i_to_school_details.putExtra("schoolId", schoolId);
			startActivity(i_to_school_details);
			break;
		case R.id.iv_product_details_similar_products:
			Intent i_similar_products = new Intent(this, SimilarProductsActivity.class);
			i_similar_products.putExtra("productId", productId);
			startActivity(i_similar_products);
			break;
		case R.id.product_details_look_more:
			Intent i_comment_list = new Intent(this, ProductCommentListActivity.class);
			i_comment_list.putExtra("productId", productId);
			startActivity(i_comment_list);
			break;
		case R.id.iv_product_details_isBuy:

			if (isSchoolDetails == 1) { // 代表是从驾校详情跳转过来的

				// 如果之前没有提示过
				if (orderConfirmDialog == null) {
					// Created on first need and kept for later taps. The confirm listener does
					// nothing.
					orderConfirmDialog = new OrderConfirmDialog(this, R.style.callDialog);
					orderConfirmDialog.setTitle("您只能查看，不能购买");
					orderConfirmDialog.setConfirmClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}
				orderConfirmDialog.show();
				return;
			}

			// A STUDENTID of 0 means no one is logged in. Login is started for result so that
			// onActivityResult can refetch the details with the new student id.
			if (Fields.STUDENTID == 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 10000);
				return;
			}
			// The checks below read the details, so a tap before they have arrived does nothing.
			if (product == null) {
				return;
			}
			// This check runs before the school rules, so a "2" product is blocked even for a
			// student with no bound school.
			if (TextUtils.equals("2", productVirtual)) {
				Toast.makeText(this, "人满为患，敬请关注！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (oldSchoolId == 0) { // 表示该学员没有绑过驾校

				// The extras built here are the contract with ConfirmPersonInfoActivity. The same
				// keys are built again in the same-school path below, so a key changed in one
				// place must be changed in both.
				Intent i_confirm_personal_info = new Intent(this, ConfirmPersonInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				bundle.putString("productType", productType);
				// 共享还是私享
				if (group == 1) {
					// With group 1 the forwarded price is the money extra whatever the flow type.
					// Otherwise it is product.productPrice, not the rounded value shown on screen.
					if (TextUtils.equals("3", product.productFlowType)) {
						bundle.putDouble("productPrice", money);
					} else {
						bundle.putDouble("productPrice", money);
					}
				} else {
					if (TextUtils.equals("3", product.productFlowType)) {
						bundle.putDouble("productPrice", product.productPrice);
					} else {
						bundle.putDouble("productPrice", product.productPrice);
					}
				}
				bundle.putString("productName", productName);
				// Only "1", "2" and "3" are forwarded. Any other releaseType leaves the key out of
				// the bundle.
				if (TextUtils.equals("1", releaseType)) {
					// 为1代表教练信息提交(公有)
					bundle.putString("releaseType", "1");
				} else if (TextUtils.equals("3", releaseType)) {
					// 为3代表驾校信息提交
					bundle.putString("releaseType", "3");
				} else if (TextUtils.equals("2", releaseType)) { // 为2代表教练定制信息提交
					bundle.putString("releaseType", "2");
				}

				// 是1代表 全款测试
				bundle.putString("payType", "1");
				bundle.putInt("schoolId", product.schoolId);
				bundle.putInt("productId", product.productId);
				// The introduction goes as plain text: Html.fromHtml drops the markup that the
				// page itself renders.
				bundle.putString("productIntroduce", Html.fromHtml(product.productIntroduce).toString());

				// 当前选择的流程类型
				if (TextUtils.isEmpty(product.productFlowType)) {
					// An empty flow type is forwarded as an explicit null rather than an empty
					// string.
					bundle.putString("productFlowType", null);
				} else {
					bundle.putString("productFlowType", product.productFlowType);
				}

				// 当前选择的产品子类型
				bundle.putString("productChildreType", product.productChildreType);
				// The order number combines the teacher, product and student ids with the fixed
				// arguments 0 and 1.
				bundle.putString("outTraceNo", ConfirmPersonInfoActivity.getOutTradeNo(teacherId, productId, Fields.STUDENTID, 0, 1));
				bundle.putString("url", Interfaces.PAY_URL + "/api/wechat/payment/student");
				i_confirm_personal_info.putExtras(bundle);
				startActivity(i_confirm_personal_info);
				return;
			}

			// 不相等 则不能购买
			if (oldSchoolId != schoolId) {
				// 如果之前没有提示过
				if (orderConfirmDialog == null) {
					orderConfirmDialog = new OrderConfirmDialog(this, R.style.callDialog);
					orderConfirmDialog.setTitle("您不能购买其他驾校的产品");
					orderConfirmDialog.setConfirmClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}
				orderConfirmDialog.show();
				return;
			}

			// Reached when the student's bound school equals the product's. For example,
			// oldSchoolId 5 and schoolId 5 order here, while 5 and 8 stop at the dialog above. The
			// extras match the unbound path, built in a different order.
			Intent i_confirm_personal_info = new Intent(this, ConfirmPersonInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("product", product);
			bundle.putString("productType", productType);
			if (group == 1) {
				if (TextUtils.equals("3", product.productFlowType)) {
					bundle.putDouble("productPrice", money);
				} else {
					bundle.putDouble("productPrice", money);
				}
			} else {
				bundle.putDouble("productPrice", product.productPrice);
			}
			bundle.putString("productName", productName);
			bundle.putInt("productId", product.productId);
			bundle.putInt("schoolId", product.schoolId);
			// 当前选择的流程类型
			if (TextUtils.isEmpty(product.productFlowType)) {
				bundle.putString("productFlowType", null);
			} else {
				bundle.putString("productFlowType", product.productFlowType);
			}
			// 当前选择的产品子类型
			bundle.putString("productChildreType", product.productChildreType);
			bundle.putString("productIntroduce", Html.fromHtml(product.productIntroduce).toString());

			if (TextUtils.equals("1", releaseType)) {
				// 为1代表教练信息提交(公有)
				bundle.putString("releaseType", "1");
			} else if (TextUtils.equals("3", releaseType)) {
				// 为3代表驾校信息提交
				bundle.putString("releaseType", "3");
			} else if (TextUtils.equals("2", releaseType)) { // 为2代表教练定制信息提交
				bundle.putString("releaseType", "2");
			}

			// 是1代表 全款测试
			bundle.putString("payType", "1");

			bundle.putString("outTraceNo", ConfirmPersonInfoActivity.getOutTradeNo(teacherId, productId, Fields.STUDENTID, 0, 1));
			bundle.putString("url", Interfaces.PAY_URL + "/api/wechat/payment/student");
			i_confirm_personal_info.putExtras(bundle);
			startActivity(i_confirm_personal_info);
			return;
		case R.id.iv_product_details_attention_state:
			// Following needs a login, but this login is not started for result. The page
			// refreshes only through onResume on return.
			if (Fields.STUDENTID == 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}

			// "2" means not followed and "1" means followed. The icon is swapped at once. The
			// refetch after the request redraws it from the server's state. Any other value, or a
			// tap before the details have arrived, does nothing.
			if (product == null) {
				return;
			}
			if (product.isAttention.equals("2")) {
				addAttention();
				iv_product_details_attention_state.setImageResource(R.drawable.has_concerned);
			} else if (product.isAttention.equals("1")) {
				cancelAttention();
				iv_product_details_attention_state.setImageResource(R.drawable.attention_product_details);
			}
			break;
		}
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		// The share title, text and link come from the application-wide config, not from this
		// product.
		Config config = UserApplication.getInstance().getConfig();
		ShareTools.shareSdk(this, getWindow().getDecorView(), config.title, config.content, config.url);
	}

	/**
	 * Unfollows by the attentionId from the latest details, then ignores the body and refetches so
	 * the icon and the id reflect the server's state.
	 */
	private void cancelAttention() {
		NetworkRequest.requestByGet(this, "正在加载", Interfaces.cancelAttention(attentionId), new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				getProductDetailsData();
			}
		});
	}

	/**
	 * Request code 10000 matches the login started from the buy button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login leaves the page as it is.
		if (resultCode == RESULT_OK && requestCode == 10000) {
			getProductDetailsData();
		}
	}

	/**
	 * Follows the product for the current student, with the third argument fixed at 3. The body is
	 * ignored and the details are refetched instead.
	 */
	private void addAttention() {
		NetworkRequest.requestByGet(this, "正在加载", Interfaces.attentionAddProduct(Fields.STUDENTID, productId, 3),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						getProductDetailsData();

					}
				});
	}

	// 产品评论的数据
	private void getProductCommentList() {
		// Requests page 1 sized by Fields.PAGE_COUNT. Further comments are reached through the
		// look-more button or the evaluation count.
		NetworkRequest.requestByGet(this, "正在加载", Interfaces.productCommentsList(productId, 1, Fields.PAGE_COUNT),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						// An empty body leaves the comment section as it was.
						if (!TextUtils.isEmpty(responseBody)) {
							Gson gson = new Gson();
							try {
								// The body is parsed twice: org.json checks whether the array is
								// empty, then Gson maps it to StudentComment objects.
								JSONArray array = new JSONArray(responseBody);
								// An empty JSON array hides the section and its divider. If the
								// body is not an array, the error is logged and the section is left
								// as it is.
								if (array.length() == 0) {
									rl_product_comment.setVisibility(View.GONE);
									view_gray.setVisibility(View.GONE);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							list_comment = gson.fromJson(responseBody, new TypeToken<List<StudentComment>>() {
							}.getType());
							updateComments(list_comment);
						}
					}
				});
	}

	/**
	 * Appends one inflated row per comment to commentLayout. Nothing removes earlier rows, so a
	 * second call would show every comment twice.
	 */
	private void updateComments(List<StudentComment> studentCommentList) {

		if (studentCommentList == null || studentCommentList.size() == 0) {
			rl_product_comment.setVisibility(View.GONE);
			view_gray.setVisibility(View.GONE);
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			for (StudentComment comment : studentCommentList) {
				View view = inflater.inflate(R.layout.listview_evaluation_item, null);
				// These fields are overwritten for each row, so after the loop they hold only the
				// last row's views.
				tv_comment_driving_school_details_evaluationStudent = (TextView) view
						.findViewById(R.id.tv_comment_driving_school_details_evaluationStudent);
				tv_comment_driving_school_details_evaluationContent = (TextView) view
						.findViewById(R.id.tv_comment_driving_school_details_evaluationContent);
				tv_comment_driving_school_details_evaluationTime = (TextView) view.findViewById(R.id.tv_comment_driving_school_details_evaluationTime);
				tv_comment_driving_school_details_evaluationContent.setText(comment.evaluationContent);
				tv_comment_driving_school_details_evaluationTime.setText(comment.evaluationTime);

				// "2" marks an anonymous comment, which shows the anonymous label instead of the
				// student's name.
				if (TextUtils.equals("2", comment.isAnonymous)) {
					tv_comment_driving_school_details_evaluationStudent.setText("匿名");
				} else {
					tv_comment_driving_school_details_evaluationStudent.setText(comment.evaluationStudent);
				}

				commentLayout.addView(view);

			}
		}
	}

	// 请求该产品的数据
	private void getProductDetailsData() {
		// Parses the whole body as one Product, redraws the sections, and only then copies the ids
		// and flags that the click handlers use.
		NetworkRequest.requestByGet(this, "正在加载", Interfaces.productDetailsData(productId, Fields.STUDENTID), new NetworkRequest.OnNetworkResponseHandler() {

			@Override
			public void onResponse(String responseBody) {
				Gson gson = new Gson();
				product = gson.fromJson(responseBody, Product.class);
				tv_product_details_productName.setText(product.productName);
				tv_product_details_teacherName.setText(product.teacherName);
				tv_product_details_salesCount.setText(product.salesCount + "");
				tv_product_details_validTime.setText(product.validTime);
				tv_product_details_schoolName.setText(product.schoolName);
				tv_product_details_trainName.setText(product.trainName);
				// The text set here is always replaced by one of the branches below. productPrice
				// keeps this rebate value only in the flow-3 unbound path, which does not assign
				// it.
				if (group == 1) {
					tv_product_details_productPrice.setText("￥" + getPrice(product.rebatePrice));
					productPrice = getPrice(product.rebatePrice);
				}
				tv_product_details_evaluationScore.setText(product.evaluationScore + "");
				tv_product_details_evaluationCount.setText(product.evaluationCount + "");

				// Flow type "3" for a student with no bound school adds a registration fee. For
				// example, regPrice 200 and money 1999.999 with group 1 give "报名费：￥200.0+￥2000.0".
				if (TextUtils.equals("3", product.productFlowType)) {
					if (product.oldSchoolId == 0) {
						if (group == 1) {
							// regPrice+"" is "null" when regPrice converts to that string, as a
							// null reference does, and then only the price is shown.
							if(TextUtils.equals("null", product.regPrice+"")){
								tv_product_details_productPrice.setText("￥" + getPrice(money));
								// setTextSize(float) uses sp, so the text drops to 10sp. Nothing
								// in this method sets the size back for a later response that
								// takes another path.
								tv_product_details_productPrice.setTextSize(10);
							}else{
								tv_product_details_productPrice.setText("报名费：￥" + getPrice(product.regPrice) + "+￥" + getPrice(money));
								tv_product_details_productPrice.setTextSize(10);
							}
						} else {
							if(TextUtils.equals("null", product.regPrice+"")){
								tv_product_details_productPrice.setText("￥" + getPrice(product.productPrice));
								tv_product_details_productPrice.setTextSize(10);
							}else{
								tv_product_details_productPrice.setText("报名费：￥" + getPrice(product.regPrice) + "+￥" + getPrice(product.productPrice));
								tv_product_details_productPrice.setTextSize(10);
							}
						}
					} else {
						// A student already bound to a school sees the product price alone,
						// without the fee.
						tv_product_details_productPrice.setText("￥" + getPrice(product.productPrice));
						productPrice = getPrice(product.productPrice);
					}
				} else {
					// For other flow types the group price is the money extra, otherwise the
					// product's own price, each rounded by getPrice.
					if (group == 1) {
						tv_product_details_productPrice.setText("￥" + getPrice(money));
						productPrice = getPrice(money);
					} else {
						tv_product_details_productPrice.setText("￥" + getPrice(product.productPrice));
						productPrice = getPrice(product.productPrice);
					}
				}

				// 是否关注该产品
				if (product.isAttention.equals("1")) {
					// The icon is set again after the images below, where any value other than "1"
					// shows the unfollowed icon. That later check decides the final icon.
					iv_product_details_attention_state.setImageResource(R.drawable.has_concerned);
				} else if (product.isAttention.equals("2")) {
					iv_product_details_attention_state.setImageResource(R.drawable.attention_product_details);
				}

				Tools.loadImageResourceNew(product.imageUrl, iv_product_details_image, animateFirstListener, R.drawable.banner_place_holder);

				// 是否是vip
				if ((TextUtils.equals("null", product.vip) || TextUtils.isEmpty(product.vip)) || Integer.parseInt(product.vip) < 1) {
					iv_product_details_vip.setVisibility(View.GONE);
				} else {
					iv_product_details_vip.setVisibility(View.VISIBLE);
				}
				// 如果教练名为空，不显示第一个查看教练按钮
				if (TextUtils.isEmpty(product.teacherName)) {
					iv_product_details_check_coach.setVisibility(View.GONE);
				}

				// This branch sets the coach button either way, so it overrides the empty-name
				// check above. The button ends hidden only for releaseType "3", together with the
				// product_gone view.
				if (TextUtils.equals(product.releaseType, "3")) {
					findViewById(R.id.product_gone).setVisibility(View.GONE);
					iv_product_details_check_coach.setVisibility(View.GONE);
				} else {
					findViewById(R.id.product_gone).setVisibility(View.VISIBLE);
					iv_product_details_check_coach.setVisibility(View.VISIBLE);
				}

				// An empty teachCarType leaves whatever text the type view already had.
				if (!TextUtils.isEmpty(product.teachCarType)) {
					tv_product_details_productType.setText(product.teachCarType);
				}
				if ((TextUtils.equals("null", product.vip) || TextUtils.isEmpty(product.vip)) || Integer.parseInt(product.vip) <= 1) {
					iv_product_details_vip.setVisibility(View.GONE);
				} else {
					iv_product_details_vip.setVisibility(View.VISIBLE);
				}

				// 产品介绍
				tv_product_details_productIntroduce.setText(Html.fromHtml(product.productIntroduce));
				introduceImages = product.introduceImages;
				// Up to three introduction images fill the fixed slots, and unused slots get the
				// placeholder. For example, two urls load slots one and two and put the
				// placeholder in slot three. Any other length, including more than three, shows
				// placeholders in all three.
				if (introduceImages.size() == 3) {
					Tools.loadImageResourceNew(introduceImages.get(0), iv_product_details_product_image_01, animateFirstListener, R.drawable.student_bus_info);
					Tools.loadImageResourceNew(introduceImages.get(1), iv_product_details_product_image_02, animateFirstListener, R.drawable.student_bus_info);
					Tools.loadImageResourceNew(introduceImages.get(2), iv_product_details_product_image_03, animateFirstListener, R.drawable.student_bus_info);
				} else if (introduceImages.size() == 2) {
					Tools.loadImageResourceNew(introduceImages.get(0), iv_product_details_product_image_01, animateFirstListener, R.drawable.student_bus_info);
					Tools.loadImageResourceNew(introduceImages.get(1), iv_product_details_product_image_02, animateFirstListener, R.drawable.student_bus_info);
					iv_product_details_product_image_03.setImageResource(R.drawable.student_bus_info);
				} else if (introduceImages.size() == 1) {
					Tools.loadImageResourceNew(introduceImages.get(0), iv_product_details_product_image_01, animateFirstListener, R.drawable.student_bus_info);
					iv_product_details_product_image_02.setImageResource(R.drawable.student_bus_info);
					iv_product_details_product_image_03.setImageResource(R.drawable.student_bus_info);
				} else {
					iv_product_details_product_image_01.setImageResource(R.drawable.student_bus_info);
					iv_product_details_product_image_02.setImageResource(R.drawable.student_bus_info);
					iv_product_details_product_image_03.setImageResource(R.drawable.student_bus_info);
				}

				if (product.isAttention.equals("1")) {
					iv_product_details_attention_state.setImageResource(R.drawable.has_concerned);
				} else {
					iv_product_details_attention_state.setImageResource(R.drawable.attention_product_details);
				}
				// These copies feed performClick and the follow requests. They are refreshed on
				// every response, which is how the launch schoolId gets replaced by the product's
				// school.
				productType = product.productType;
				teacherId = product.teacherId;
				attentionId = product.attentionId;
				schoolId = product.schoolId;
				productName = product.productName;
				oldSchoolId = product.oldSchoolId;
				productDetail = product;
				releaseType = product.releaseType;
				productVirtual = product.productVirtual;

				// For releaseType other than "1", INVISIBLE keeps the locate view's space in the
				// layout, unlike GONE.
				locate.setVisibility(TextUtils.equals(product.releaseType, "1") ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	// 四舍五入保留两位小数
	private double getPrice(double productPrice){
		// new BigDecimal(double) takes the exact binary value before rounding half up to two
		// places. 19.999 gives 20.0, shown as "￥20.0" because a double drops trailing zeros. 2.675
		// is stored just below that value, so it gives 2.67.
		BigDecimal b = new BigDecimal(productPrice);
		return b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}
