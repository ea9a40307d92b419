/*
 * Shows one driving school's details for the schoolId passed in the launching intent and lets the
 * student follow or unfollow it, register through its default product, share, and browse tabbed
 * lists. onCreate starts the detail request before initView looks up the views, and the response
 * handler writes into those views. Each follow, unfollow or detail response reloads everything:
 * the icon's attentionState, the label's drivingSchool.attentionId, the register button, the
 * images and both pagers. The tab strip in filterLayout and the pager stay in step through
 * selectFilter, onPageSelected and performClick, all of which map tabs to pages by enum ordinal.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.ShareTools;
import com.obsatec.student.UserApplication;
import com.obsatec.student.adapter.DrivingSchoolDetailFilterViewPagerAdapter;
import com.obsatec.student.adapter.DrivingSchoolDetailsBannerAdapter;
import com.obsatec.student.model.Config;
import com.obsatec.student.model.DrivingSchool;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.TrainSpaces;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * 驾校详情
 */
public class DrivingSchoolDetailActivity extends HeaderActivity implements
		OnClickListener, OnPageChangeListener {
	/**
	 * Holds the tab views. Each DrivingDetailTypes value adds itself here, and select marks one
	 * tab in it.
	 */
	private LinearLayout filterLayout;
	private ViewPager pager;
	/**
	 * Null until the first detail response builds it from schoolDetails.id, so initView hands the
	 * pager a null adapter.
	 */
	private DrivingSchoolDetailFilterViewPagerAdapter adapter;
	/**
	 * Read from the "schoolId" extra, 0 when absent. It is sent with the detail, follow and
	 * register requests and passed on to every list screen.
	 */
	private int schoolId;
	private TextView tv_driving_school_details_schoolName;// 驾校名
	private TextView tv_driving_school_details_carCount;
	private TextView tv_driving_school_details_complaintCount;
	private TextView tv_driving_school_details_avgScore;
	private TextView tv_driving_school_details_goodEvaluation;
	private TextView tv_driving_school_details_resume;
	private TextView tv_driving_school_details_busInfo;
	private TextView coach_list;
	/**
	 * The same list object as schoolDetails.trainSpaces. updateTrainSpaces empties it after
	 * drawing the rows.
	 */
	private List<TrainSpaces> list_trainSpace;
	private LinearLayout ll_school_details_trainSpace;// 训练地点

	private ImageView iv_trainAddress_listView_imageUrl;
	private TextView tv_trainAddress_listView_trainAddress;
	private TextView tv_trainAddress_listView_trainName;
	private ImageView iv_school_details_imageOne;
	private ImageView iv_school_details_imageTwo;
	private ImageView iv_school_details_imageThree;
	private ImageView iv_school_details_imageFour;
	private ImageView iv_school_details_imageFive;
	private ImageView iv_school_details_imageSix;
	/**
	 * posterImages feeds the banner, resumeImages the first three image slots, and busInfoImages
	 * the last three. All are replaced by each detail response.
	 */
	private List<String> posterImages;
	private List<String> resumeImages;
	private List<String> busInfoImages;
	private SimpleImageLoadingListener animateFirstListener;

	private CirclePageIndicator titleIndicator;// 轮播下方的小圆点指示器
	private ViewPager pager_banner;// 轮播
	/**
	 * Sent as the type argument of every follow-add request from this screen.
	 */
	private int attentionType = 2;// 驾校关注
	/**
	 * The server's follow record id for this school from the last response. 0 means not followed,
	 * and cancelSchoolAttention() without an argument sends this value.
	 */
	private int attentionId;
	/**
	 * A string flag from the server. "0" means no default product, and null means no response yet.
	 */
	private String hasDefaultProduct;
	private TextView tv_school_details_trainSpace;// 训练场地标题
	private ImageView driving_school_details_register;
	private ImageView iv_driving_school_details_attention;
	private TextView tv_school_details_attention;// 关注
	/**
	 * After each response, schoolDetails and drivingSchool hold the same parsed object.
	 * handleAttention uses drivingSchool being null to ignore taps that come before the first
	 * response.
	 */
	private DrivingSchool schoolDetails;
	private DrivingSchool drivingSchool;
	private TextView tv_driving_school_details_studentPercent;
	private ImageView look_more;

	// This school's follow state for the icon, set from attentionId by each detail response: 1 not
	// followed, 2 followed.
	private int attentionState = 1;

	/**
	 * Taken from the registration response and passed on to ProductDetailsActivity.
	 */
	private int productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_school_detail_layout);
		schoolId = getIntent().getIntExtra("schoolId", 0);
		// The handler of this request writes to views that initView looks up, so it has to run
		// after initView.
		getDrivingSchoolDetailsData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This reflects this school's attentionState from the last detail response.
		if (attentionState == 1) {
			// Before any response, the default of 1 shows the not-followed icon.
			iv_driving_school_details_attention
					.setImageResource(R.drawable.attention_product_details);
		} else if (attentionState == 2) {
			iv_driving_school_details_attention
					.setImageResource(R.drawable.has_concerned);

		}

	}

	/**
	 * A STUDENTID of 0 sends the user to login and sends no request. Before the detail response a
	 * tap does nothing. Otherwise the label flips at once, and the reload after the request sets it
	 * again from the server.
	 */
	private void handleAttention() {
		// 登录
		if (Fields.STUDENTID == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else if (drivingSchool != null) {
			// 当前关注Id为0，则关注
			if (drivingSchool.attentionId == 0) {
				// This overload sends the parsed school's own schoolId, not the schoolId field.
				addSchoolAttention(drivingSchool);
				tv_school_details_attention.setText("取消关注");
			} else {
				// 取消关注
				cancelSchoolAttention(drivingSchool);
				// The label flips here, but attentionState and the icon stay as they were until
				// the reload after the request resets them.
				tv_school_details_attention.setText("关注");
			}
		}
	}

	// 关注驾校
	private void addSchoolAttention(DrivingSchool school) {
		// Sends the student id, the school id and attentionType. The response body is ignored, and
		// any answer triggers a full detail reload.
		NetworkRequest.requestByGet(this, "正在关注驾校",
				Interfaces.AttentionAddSchool(Fields.STUDENTID,
						school.schoolId, attentionType),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						getDrivingSchoolDetailsData();
					}

				});
	}

	// 取消关注驾校
	private void cancelSchoolAttention(DrivingSchool school) {
		// Cancels by the follow record id (attentionId), not by the school id, then reloads the
		// details.
		NetworkRequest.requestByGet(this, "正在取消驾校关注", Interfaces
				.cancelAttention(school.attentionId),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						getDrivingSchoolDetailsData();
					}

				});
	}

	/**
	 * Requests the details for schoolId and the current STUDENTID, so attentionId reflects that
	 * student's follow. The whole body is parsed as one DrivingSchool and every section is redrawn
	 * from it. It is called from onCreate and after each follow or cancel.
	 */
	private void getDrivingSchoolDetailsData() {

		NetworkRequest.requestByGet(this, "正在加载",
				Interfaces.drivingDetailsList(schoolId, Fields.STUDENTID),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						Gson gson = new Gson();
						schoolDetails = gson.fromJson(responseBody,
								new TypeToken<DrivingSchool>() {
								}.getType());
						// 关注成功后返回的参数自身更新
						drivingSchool = schoolDetails;

						list_trainSpace = schoolDetails.trainSpaces;
						// Passes the response's own list, which updateTrainSpaces empties after
						// drawing the rows.
						updateTrainSpaces(list_trainSpace);
						tv_driving_school_details_schoolName
								.setText(schoolDetails.schoolName);
						// Appending "" turns each value into a String before setText.
						tv_driving_school_details_carCount.setText(schoolDetails.carCount
								+ "");
						tv_driving_school_details_avgScore.setText(schoolDetails.avgScore
								+ "");
						tv_driving_school_details_goodEvaluation
								.setText(schoolDetails.goodEvaluation + "");
						tv_driving_school_details_complaintCount
								.setText(schoolDetails.complaintCount + "");
						// resume and busInfo come as HTML markup, which fromHtml turns into styled
						// text.
						tv_driving_school_details_resume.setText(Html
								.fromHtml(schoolDetails.resume));
						tv_driving_school_details_busInfo.setText(Html
								.fromHtml(schoolDetails.busInfo));

						posterImages = schoolDetails.posterImages;
						resumeImages = schoolDetails.resumeImages;

						attentionId = schoolDetails.attentionId;
						// For example, attentionId 57 gives state 2 and the followed icon, while 0
						// gives state 1. The icon image uses the same rule, so the icon and the
						// state agree after each response.
						attentionState = attentionId == 0 ? 1 : 2;
						iv_driving_school_details_attention.setImageResource(attentionId == 0
								? R.drawable.attention_product_details : R.drawable.has_concerned);
						hasDefaultProduct = schoolDetails.hasDefaultProduct;
						// drivingSchool is the object just parsed, so the label follows the same
						// attentionId as the icon.
						if (drivingSchool.attentionId == 0) {
							tv_school_details_attention.setText("关注");
						} else {
							tv_school_details_attention.setText("取消关注");
						}
						// The button is enabled again first, so a school that no longer meets
						// either disable rule becomes tappable after a reload.
						driving_school_details_register.setEnabled(true);
						// 是否有默认产品,为0不允许报名(灰色按钮不可点)
						if (schoolDetails.hasDefaultProduct.equals("0")) {
							// This is checked before oldSchoolId, so "0" disables the button
							// whatever oldSchoolId is.
							driving_school_details_register
									.setImageResource(R.drawable.no_touch_register);
							driving_school_details_register.setEnabled(false);
						} else if (schoolDetails.oldSchoolId != 0) {
							// oldSchoolId不为0时置灰不可点
							driving_school_details_register.setEnabled(false);
							driving_school_details_register
									.setImageResource(R.drawable.no_touch_register);
						} else {
							// Only when hasDefaultProduct is not "0" and oldSchoolId is 0 does the
							// button keep the active image and stay enabled.
							driving_school_details_register
									.setImageResource(R.drawable.register_new);
						}
						// 驾校图片
						if (resumeImages.size() == 3) {
							// Loaded images fill the slots from imageOne onward, and any slot past
							// the list end gets the student_bus_info placeholder. For example, two
							// images load into One and Two, and Three shows the placeholder.
							Tools.loadImageResourceNew(resumeImages.get(0),
									iv_school_details_imageOne,
									animateFirstListener,
									R.drawable.student_bus_info);
							Tools.loadImageResourceNew(resumeImages.get(1),
									iv_school_details_imageTwo,
									animateFirstListener,
									R.drawable.student_bus_info);
							Tools.loadImageResourceNew(resumeImages.get(2),
									iv_school_details_imageThree,
									animateFirstListener,
									R.drawable.student_bus_info);
						} else if (resumeImages.size() == 2) {
							Tools.loadImageResourceNew(resumeImages.get(0),
									iv_school_details_imageOne,
									animateFirstListener,
									R.drawable.student_bus_info);
							Tools.loadImageResourceNew(resumeImages.get(1),
									iv_school_details_imageTwo,
									animateFirstListener,
									R.drawable.student_bus_info);
							iv_school_details_imageThree
									.setImageResource(R.drawable.student_bus_info);
						} else if (resumeImages.size() == 1) {
							Tools.loadImageResourceNew(resumeImages.get(0),
									iv_school_details_imageOne,
									animateFirstListener,
									R.drawable.student_bus_info);
							iv_school_details_imageTwo
									.setImageResource(R.drawable.student_bus_info);
							iv_school_details_imageThree
									.setImageResource(R.drawable.student_bus_info);
						} else {
							// Reached for an empty list and also for four or more images, so both
							// cases show placeholders in all three slots.
							iv_school_details_imageOne
									.setImageResource(R.drawable.student_bus_info);
							iv_school_details_imageTwo
									.setImageResource(R.drawable.student_bus_info);
							iv_school_details_imageThree
									.setImageResource(R.drawable.student_bus_info);
						}
						busInfoImages = schoolDetails.busInfoImages;
						// 班车图片
						if (busInfoImages.size() == 3) {
							// Bus images follow the same slot rule over imageFour to imageSix,
							// with the same placeholder.
							Tools.loadImageResourceNew(busInfoImages.get(0),
									iv_school_details_imageFour,
									animateFirstListener,
									R.drawable.student_bus_info);
							Tools.loadImageResourceNew(busInfoImages.get(1),
									iv_school_details_imageFive,
									animateFirstListener,
									R.drawable.student_bus_info);
							Tools.loadImageResourceNew(busInfoImages.get(2),
									iv_school_details_imageSix,
									animateFirstListener,
									R.drawable.student_bus_info);
						} else if (busInfoImages.size() == 2) {
							Tools.loadImageResourceNew(busInfoImages.get(0),
									iv_school_details_imageFour,
									animateFirstListener,
									R.drawable.student_bus_info);
							Tools.loadImageResourceNew(busInfoImages.get(1),
									iv_school_details_imageFive,
									animateFirstListener,
									R.drawable.student_bus_info);
							iv_school_details_imageSix
									.setImageResource(R.drawable.student_bus_info);
						} else if (busInfoImages.size() == 1) {
							Tools.loadImageResourceNew(busInfoImages.get(0),
									iv_school_details_imageFour,
									animateFirstListener,
									R.drawable.student_bus_info);
							iv_school_details_imageFive
									.setImageResource(R.drawable.student_bus_info);
							iv_school_details_imageSix
									.setImageResource(R.drawable.student_bus_info);
						} else {
							// An empty list, or one with more than three images, leaves all three
							// slots as placeholders.
							iv_school_details_imageFour
									.setImageResource(R.drawable.student_bus_info);
							iv_school_details_imageFive
									.setImageResource(R.drawable.student_bus_info);
							iv_school_details_imageSix
									.setImageResource(R.drawable.student_bus_info);
						}

						// A new tab adapter is built on every response, keyed by schoolDetails.id,
						// and it replaces the pager's previous one.
						adapter = new DrivingSchoolDetailFilterViewPagerAdapter(
								DrivingSchoolDetailActivity.this, schoolDetails.id);
						pager.setAdapter(adapter);
						// The indicator forwards the banner's page changes to this activity.
						// Swiping the banner therefore also calls onPageSelected with the banner
						// position, which selects the tab of that ordinal.
						titleIndicator = (CirclePageIndicator) findViewById(R.id.school_details_indicator);
						pager_banner = (ViewPager) findViewById(R.id.school_details_banners);
						DrivingSchoolDetailsBannerAdapter bannerAdapter = new DrivingSchoolDetailsBannerAdapter(
								DrivingSchoolDetailActivity.this, posterImages);
						pager_banner.setAdapter(bannerAdapter);
						titleIndicator
								.setOnPageChangeListener(DrivingSchoolDetailActivity.this);
						titleIndicator.setViewPager(pager_banner);
						tv_driving_school_details_studentPercent.setText(schoolDetails.studentPercent);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10001 rebuilds both pagers from the last loaded data. schoolDetails and posterImages must
		// already have been set by a detail response.
		if (requestCode == 10001) {
			adapter = new DrivingSchoolDetailFilterViewPagerAdapter(this,
					schoolDetails.id);
			pager.setAdapter(adapter);
			titleIndicator = (CirclePageIndicator) findViewById(R.id.school_details_indicator);
			pager_banner = (ViewPager) findViewById(R.id.school_details_banners);

			DrivingSchoolDetailsBannerAdapter bannerAdapter = new DrivingSchoolDetailsBannerAdapter(
					this, posterImages);
			pager_banner.setAdapter(bannerAdapter);
			titleIndicator.setOnPageChangeListener(this);
			titleIndicator.setViewPager(pager_banner);
		}
	}

	private void updateTrainSpaces(List<TrainSpaces> list) {
		// Each detail response renders the rows anew, so the previous ones go first.
		ll_school_details_trainSpace.removeAllViews();
		// For null or empty, only the title is hidden. The container was already emptied above, so
		// no rows remain.
		if (list == null || list.size() == 0) {
			tv_school_details_trainSpace.setVisibility(View.GONE);
		} else {
			tv_school_details_trainSpace.setVisibility(View.VISIBLE);
			LayoutInflater inflater = LayoutInflater
					.from(DrivingSchoolDetailActivity.this);
			for (TrainSpaces trainSpace : list) {
				// With a null parent, the row's root layout parameters are not applied, so addView
				// gives the row the container's defaults.
				View view = inflater.inflate(
						R.layout.train_address_item_layout, null);
				// These fields are overwritten on each pass, so after the loop they refer to the
				// last row's views.
				iv_trainAddress_listView_imageUrl = (ImageView) view
						.findViewById(R.id.iv_trainAddress_listView_imageUrl);
				tv_trainAddress_listView_trainAddress = (TextView) view
						.findViewById(R.id.tv_trainAddress_listView_trainAddress);
				tv_trainAddress_listView_trainName = (TextView) view
						.findViewById(R.id.tv_trainAddress_listView_trainName);
				Tools.loadImageResourceNew(trainSpace.imageUrl,
						iv_trainAddress_listView_imageUrl,
						animateFirstListener, R.drawable.student_train_space);
				tv_trainAddress_listView_trainAddress
						.setText(trainSpace.trainAddress);
				tv_trainAddress_listView_trainName
						.setText(trainSpace.trainName);
				ll_school_details_trainSpace.addView(view);
			}
			// This empties the same list held by schoolDetails.trainSpaces and list_trainSpace, so
			// both are empty once the rows are drawn.
			list.clear();
		}

	}

	@Override
	public void initHeaderStyle(HeaderStyle style, String title) {
		super.initHeaderStyle(style, title);
	}

	@Override
	protected void initHeaderView() {
		// left and right come from HeaderActivity. Here they become the back arrow and the share
		// icon, handled in performClick and onRightClick.
		super.initHeaderView();
		left.setImageResource(R.drawable.arrow_back);
		right.setImageResource(R.drawable.share_word);
	}

	/**
	 * Looks up every view, builds the tabs and wires the listeners. It must run before the first
	 * detail response writes into these views.
	 */
	private void initView() {
		// 初始化分栏信息
		filterLayout = (LinearLayout) findViewById(R.id.filters_details);
		// Each tab type adds its view to filterLayout with this activity as its handler. Tab
		// clicks are expected to reach performClick, where they are matched by view id.
		for (Types.DrivingDetailTypes type : Types.DrivingDetailTypes.values()) {
			type.init(filterLayout, this);
		}

		pager = (ViewPager) findViewById(R.id.pager_details);
		pager.setOnPageChangeListener(this);
		pager.setAdapter(adapter);
		// 4dp is turned into pixels with the screen density. For example, at density 2.0 it
		// becomes 8 pixels.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// This only marks the product tab. selectFilter at the end of initView also moves the
		// pager to it.
		Types.DrivingDetailTypes.FILTER_DETAILS_PRODUCT.select(filterLayout);

		tv_driving_school_details_schoolName = (TextView) findViewById(R.id.tv_driving_school_details_schoolName);
		tv_driving_school_details_carCount = (TextView) findViewById(R.id.tv_driving_school_details_carCount);
		tv_driving_school_details_avgScore = (TextView) findViewById(R.id.tv_driving_school_details_avgScore);
		tv_driving_school_details_goodEvaluation = (TextView) findViewById(R.id.tv_driving_school_details_goodEvaluation);
		tv_driving_school_details_complaintCount = (TextView) findViewById(R.id.tv_driving_school_details_complaintCount);
		tv_driving_school_details_resume = (TextView) findViewById(R.id.tv_driving_school_details_resume);
		tv_driving_school_details_busInfo = (TextView) findViewById(R.id.tv_driving_school_details_busInfo);
		coach_list = (TextView) findViewById(R.id.coach_list);
		look_more = (ImageView) findViewById(R.id.look_more);
		// This first listener opens the product list to match the product tab. onPageSelected
		// replaces it each time a listed tab is selected.
		look_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i_coach_more_list = new Intent(
						DrivingSchoolDetailActivity.this,
						ProductMoreListActivity.class);
				i_coach_more_list.putExtra("schoolId", schoolId);
				startActivity(i_coach_more_list);
			}
		});
		ll_school_details_trainSpace = (LinearLayout) findViewById(R.id.ll_school_details_trainSpace);

		iv_school_details_imageOne = (ImageView) findViewById(R.id.iv_school_details_imageOne);
		iv_school_details_imageTwo = (ImageView) findViewById(R.id.iv_school_details_imageTwo);
		iv_school_details_imageThree = (ImageView) findViewById(R.id.iv_school_details_imageThree);
		iv_school_details_imageFour = (ImageView) findViewById(R.id.iv_school_details_imageFour);
		iv_school_details_imageFive = (ImageView) findViewById(R.id.iv_school_details_imageFive);
		iv_school_details_imageSix = (ImageView) findViewById(R.id.iv_school_details_imageSix);
		tv_driving_school_details_studentPercent = (TextView) findViewById(R.id.tv_driving_school_details_studentPercent);

		tv_school_details_trainSpace = (TextView) findViewById(R.id.tv_school_details_trainSpace);

		driving_school_details_register = (ImageView) findViewById(R.id.driving_school_details_register);
		driving_school_details_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// hasDefaultProduct is first set by the detail response, so a tap before it does
				// nothing. This repeats the "0" rule that already disables the button.
				if (hasDefaultProduct != null && !hasDefaultProduct.equals("0")) {
					registrationSchool();
				}
			}
		});
		// The icon follows attentionState, while the label next to it follows
		// drivingSchool.attentionId. Only the reload after each request brings the two back in
		// line.
		iv_driving_school_details_attention = (ImageView) findViewById(R.id.iv_driving_school_details_attention);
		iv_driving_school_details_attention
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// This icon follows this school's attentionState. The icon and the state
						// flip at once, before the request answers. A guest is sent to login.
						if (Fields.STUDENTID == 0) {
							startActivity(new Intent(DrivingSchoolDetailActivity.this, LoginActivity.class));
						} else if (attentionState == 1) {
							// 添加关注驾校
							addSchoolAttention();
							attentionState = 2;
							Fields.SCHOOL_ATTENTION_STATE = 2;
							iv_driving_school_details_attention
									.setImageResource(R.drawable.has_concerned);
						} else if (attentionState == 2) {
							// 取消关注
							cancelSchoolAttention();
							attentionState = 1;
							Fields.SCHOOL_ATTENTION_STATE = 1;
							iv_driving_school_details_attention
									.setImageResource(R.drawable.attention_product_details);

						}

					}
				});
		tv_school_details_attention = (TextView) findViewById(R.id.tv_school_details_attention);
		// The label goes through handleAttention, which needs the first response and uses the
		// overloads that take the parsed school.
		tv_school_details_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleAttention();
			}
		});

		// 点击评价
		tv_driving_school_details_goodEvaluation
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								DrivingSchoolDetailActivity.this,
								CommentListActivity.class);
						intent.putExtra("schoolId", schoolId);
						startActivity(intent);
					}
				});
		// 点击投诉
		tv_driving_school_details_complaintCount
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		// Marks the product tab and moves the pager to the product tab's ordinal.
		selectFilter(Types.DrivingDetailTypes.FILTER_DETAILS_PRODUCT);
	}

	// 关注驾校
	private void addSchoolAttention() {
		// Unlike the overload, this one uses the schoolId field, so it needs no parsed school. Any
		// response reloads the details.
		NetworkRequest.requestByGet(this, "正在关注驾校",
				Interfaces.AttentionAddSchool(Fields.STUDENTID, schoolId, attentionType),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						getDrivingSchoolDetailsData();
					}

				});
	}

	// 取消关注驾校
	private void cancelSchoolAttention() {
		// Sends the attentionId field, which stays 0 until a detail response sets it. Any response
		// reloads the details.
		NetworkRequest.requestByGet(this, "正在取消驾校关注", Interfaces
				.cancelAttention(attentionId),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						getDrivingSchoolDetailsData();
					}

				});
	}

	// 默认报名
	private void registrationSchool() {
		// The server answers with a Product in JSON. Its productId opens ProductDetailsActivity
		// with isApply set to true.
		NetworkRequest.requestByGet(this, "报名驾校", Interfaces
				.registrationProductDetailsData(schoolId, Fields.STUDENTID),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						Gson gson = new Gson();

						Product product = gson.fromJson(responseBody,
								Product.class);
						productId = product.productId;
						Intent intent = new Intent(
								DrivingSchoolDetailActivity.this,
								ProductDetailsActivity.class);
						intent.putExtra("productId", productId);
						intent.putExtra("isApply", true);
						startActivity(intent);
					}

				});
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		// The shared title, text and url come from the app-wide Config, not from this school's
		// details.
		Config config = UserApplication.getInstance().getConfig();
		ShareTools.shareSdk(DrivingSchoolDetailActivity.this, getWindow()
				.getDecorView(), config.title, config.content, config.url);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The header style is applied on every onStart, showing both the left and the right
		// buttons.
		initHeaderStyle(HeaderStyle.BOTH, R.string.DrivingSchoolDetailsActivity_title);
	}

	/**
	 * Moves the pager to the tab's enum ordinal, so the DrivingDetailTypes order must match the
	 * page order of DrivingSchoolDetailFilterViewPagerAdapter.
	 */
	private void selectFilter(Types.DrivingDetailTypes tab) {
		tab.select(filterLayout);
		pager.setCurrentItem(tab.ordinal());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A page position is turned back into a tab by ordinal. The tab is then matched by
		// constant name as a string, so a renamed constant falls through to the last branch. Each
		// matched tab shows the list title and look_more and rebinds look_more to that tab's list
		// screen.
		Types.DrivingDetailTypes.values()[position].select(filterLayout);
		if (Types.DrivingDetailTypes.values()[position].name().equals(
				"FILTER_DETAILS_COACH")) {
			coach_list.setText(R.string.coach_list);
			coach_list.setVisibility(View.VISIBLE);
			look_more.setVisibility(View.VISIBLE);
			look_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i_coach_more_list = new Intent(
							DrivingSchoolDetailActivity.this,
							CoachListActivity.class);
					i_coach_more_list.putExtra("schoolId", schoolId);
					startActivity(i_coach_more_list);
				}
			});
		} else if (Types.DrivingDetailTypes.values()[position].name().equals(
				"FILTER_DETAILS_PRODUCT")) {
			coach_list.setText(R.string.product_list);
			coach_list.setVisibility(View.VISIBLE);
			look_more.setVisibility(View.VISIBLE);
			look_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i_coach_more_list = new Intent(
							DrivingSchoolDetailActivity.this,
							ProductMoreListActivity.class);
					i_coach_more_list.putExtra("schoolId", schoolId);
					startActivity(i_coach_more_list);
				}
			});
		} else if (Types.DrivingDetailTypes.values()[position].name().equals(
				"FILTER_DETAILS_FEEDBACK")) {
			coach_list.setText("投诉列表");
			coach_list.setVisibility(View.VISIBLE);
			look_more.setVisibility(View.VISIBLE);
			look_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i_coach_more_list = new Intent(
							DrivingSchoolDetailActivity.this,
							ComplaintListActivity.class);
					i_coach_more_list.putExtra("schoolId", schoolId);
					startActivity(i_coach_more_list);
				}
			});
		} else if (Types.DrivingDetailTypes.values()[position].name().equals(
				"FILTER_DETAILS_COMMENT")) {
			coach_list.setText("评价列表");
			coach_list.setVisibility(View.VISIBLE);
			look_more.setVisibility(View.VISIBLE);
			look_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i_coach_more_list = new Intent(
							DrivingSchoolDetailActivity.this,
							CommentListActivity.class);
					i_coach_more_list.putExtra("schoolId", schoolId);
					startActivity(i_coach_more_list);
				}
			});
		} else {
			// A tab without a list screen hides both the title and the more button.
			coach_list.setVisibility(View.GONE);
			look_more.setVisibility(View.GONE);
		}

	}

	@Override
	public void performClick(View v) {
		super.performClick(v);
		// Finds the tab whose id equals the clicked view's id. If several match, the last one
		// wins, and an id with no match leaves FILTER_DETAILS_COACH. selectFilter runs on every
		// click, including the header buttons.
		int id = v.getId();
		Types.DrivingDetailTypes clickedTab = Types.DrivingDetailTypes.FILTER_DETAILS_COACH;
		for (Types.DrivingDetailTypes tab : Types.DrivingDetailTypes.values()) {
			if (tab.id == id) {
				clickedTab = tab;
			}
		}
		selectFilter(clickedTab);
		// The right header button here sends a school-attention add request with attentionType 2
		// and schoolDetails.id. Its response is ignored. schoolDetails must already be loaded by a detail response.
		if (v.getId() == R.id.right) {
			NetworkRequest.requestByGet(this, "正在加载",
					Interfaces.AttentionAddSchool(Fields.STUDENTID, schoolDetails.id,
							attentionType),
					new NetworkRequest.OnNetworkResponseHandler() {

						@Override
						public void onResponse(String responseBody) {
						}

					});
		} else if (v.getId() == R.id.left) {
			// The left header button closes this screen.
			finish();
		}
	}

}
