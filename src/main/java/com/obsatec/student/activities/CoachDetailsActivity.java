/*
 * Shows one coach's profile, taken from the coachId extra, along with the first page of student
 * comments and complaints about that coach. It also lets the student follow or unfollow the coach,
 * share the page, and open the full lists or the coach's driving school. The comment and complaint
 * requests are sent once in onCreate. The details request runs on every onResume and again after
 * each follow change, and each details response rewrites the profile views, the follow controls
 * and the pager adapter. Two follow controls exist: the text button goes by coach.attentionId, and
 * the image button goes by attentionState. Both send a request whose response reloads the details,
 * so both end up set from the server's attentionId.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.ShareTools;
import com.obsatec.student.UserApplication;
import com.obsatec.student.adapter.CoachDetailFilterViewPagerAdapter;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.Complaint;
import com.obsatec.student.model.Config;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.StudentComment;
import com.obsatec.student.model.Types.CoachDetailTypes;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens for clicks on the two look-more buttons and the go-school text; performClick switches on
 * the clicked view's id. As the pager's page listener, it keeps the filter row in step with the
 * page shown.
 */
public class CoachDetailsActivity extends HeaderActivity implements
		OnClickListener, OnPageChangeListener {
	private LinearLayout filterLayout;
	private ViewPager pager;
	private ImageButton ib_coach_details_look_more;
	/**
	 * Read once from the Intent, with 0 when the extra is missing; every request URL in this class
	 * is built from it.
	 */
	private int coachId;//教练的id
	private RatingBar rb_star_coach_details;//教练的评分
	private TextView tv_coach_details_teacherName;//教练名字
	private TextView tv_coach_details_schoolName;//教练所在驾校的名字
	private TextView tv_coach_details_trainSpace;//培训区域
	private TextView tv_coach_details_evaluationScore;//评价分数
	private TextView tv_coach_details_evaluationCount;
	private TextView tv_coach_details_complaintCount;
	private TextView tv_coach_details_resume;//简介
	private TextView tv_coach_details_comment_studentName;  //评价者姓名
	private View coach_details_view_gray;
	private View coach_details_view_gray_complaint;
	private TextView tv_coach_details_comment_evaluationContent;  //评价的内容
	private TextView tv_coach_details_comment_evaluationTimeString;//评价的时间
	private RatingBar ratingBar_coach_details_comment;//一条评论的打分
	private ImageView iv_coach_details_brief_one;
	/**
	 * Null until the first details response; after each response it refers to the same object as
	 * coach.
	 */
	private Coach coachDetails;
	private ImageView iv_coach_details_brief_two;
	private ImageView iv_coach_details_brief_three;
	private ImageView iv_coach_details_head;
	private RelativeLayout rl_coach_details_student_comment;
	private RelativeLayout rl_coach_details_student_complaint;
	/**
	 * Set from this coach's attentionId by each details load. Only the image button reads it; the
	 * text button goes by coach.attentionId instead.
	 */
	private int attentionState = 1;//关注的状态,默认是未被关注的状态,1-未关注,2-已关注
	private TextView tv_coach_details_attention;
	private ImageView iv_coach_details_attention;
	private LinearLayout commentLayout;
	private LinearLayout complaintLayout;//投诉列表布局
	private ImageView ib_coach_details_complaint_look_more;//查看全部投诉按钮
	private TextView tv_complaint_driving_school_details_complaintStudent;//投诉人
	private TextView tv_complaint_driving_school_details_complaintTime;//投诉时间
	private TextView tv_complaint_driving_school_details_complaintContent;//投诉内容
	private TextView tv_coach_details_teachLimit;
	private TextView tv_coach_details_teachCarType;
	private TextView coach_details_go_school;
	private RatingBar rb_star_driving_details_comment;
	private TextView tv_comment_driving_school_details_evaluationStudent;
	private TextView tv_comment_driving_school_details_evaluationContent;
	private TextView tv_comment_driving_school_details_evaluationTime;
	/**
	 * Copied from the last details response; cancelCoachAttention sends it as the id to cancel, so
	 * it is 0 until details have loaded.
	 */
	private int attentionId;
	/**
	 * Passed unchanged to each new CoachDetailFilterViewPagerAdapter.
	 */
	private int isSchoolDetails;
	/**
	 * Never changed in this class; every follow request sends 1.
	 */
	private int attentionType = 1;
	private ImageView iv_coach_details_vip;
	private Coach coach;
	/**
	 * In initView, 1 shows the filter row and pager, and any other value (including the default 0)
	 * hides both.
	 */
	private int isFindCoach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_list_details);

		Intent intent = getIntent();
		coachId=intent.getIntExtra("coachId",0);
		isSchoolDetails = intent.getIntExtra("isSchoolDetails", 0);//isSchoolDetails=0说明是从教练详情进入的教练评价和投诉界面,为1说明是从驾校进入的评价和投诉界面
		//获取评价列表
		commentLayout = (LinearLayout) findViewById(R.id.comments);
		// Comments and complaints are fetched only here, once per creation, while the details are
		// fetched again on every resume. Their response handlers use views bound in initView,
		// which runs at the end of this method.
		getCoachDetailsComments();
		//获取投诉列表
		complaintLayout = (LinearLayout) findViewById(R.id.complaints);
		getCoachDetailsComplaints();
		isFindCoach = intent.getIntExtra("isFindCoach", 0);
		initView();
	}
	/**
	 * A STUDENTID of 0 means no one is logged in, so the user is sent to log in instead. Before the
	 * details have loaded a tap does nothing. Otherwise the label flips at once. The details
	 * refresh after the server answers sets it again from attentionId.
	 */
	private void handleAttention() {
		if(Fields.STUDENTID==0){
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
		}else if(coach!=null){
			if(coach.attentionId==0){
				addCoachAttention(coach);
				tv_coach_details_attention.setText("取消关注");
			}else{
				cancelCoachAttention(coach);
				tv_coach_details_attention.setText("关注");
			}
		}
	}
	/**
	 * Only assigned here, so both list requests always ask for page 1 with Fields.PAGE_COUNT
	 * items.
	 */
	private int page = 1;
	/**
	 * 获取教练投诉
	 */
	private void getCoachDetailsComplaints() {
		NetworkRequest.requestByGet(this,"正在加载....", Interfaces.coachDetailsComplaintList(page,Fields.PAGE_COUNT,coachId),
				new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				// Logs the request URL, rebuilt from the same arguments as the request.
				Log.i("fsdf", Interfaces.coachDetailsComplaintList(page,Fields.PAGE_COUNT,coachId));
				// An empty body changes nothing, so the complaint section keeps its layout
				// defaults.
				if (!TextUtils.isEmpty(responseBody)) {
					Gson gson = new Gson();
					List<Complaint> list_complaint = null;
					try {
						JSONArray jsonArray = new JSONArray(responseBody);
						// An empty array hides the section and its gray divider. A body that does
						// not parse as an array leaves the section as it is.
						if (jsonArray.length() == 0){
							rl_coach_details_student_complaint.setVisibility(View.GONE);
							coach_details_view_gray_complaint.setVisibility(View.GONE);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					// The body is parsed twice: first as a JSONArray to test for emptiness, then
					// by Gson into Complaint objects.
					list_complaint = gson.fromJson(responseBody,
							new TypeToken<List<Complaint>>() {
							}.getType());
					updateComplaints(list_complaint);
				}
			}
		});
	}
	/**
	 * 更新投诉信息
	 */
	private void updateComplaints(List<Complaint> list_complaint) {
		// Gives the same hidden state as the empty-array check in the response handler, for a list
		// that is null or empty.
		if (list_complaint == null||list_complaint.size()==0){
			rl_coach_details_student_complaint.setVisibility(View.GONE);
			coach_details_view_gray_complaint.setVisibility(View.GONE);
		}else{
			// Each complaint inflates one row and appends it to complaintLayout; existing rows are
			// not cleared first, so each call adds to what is already there.
			for (final Complaint complaint : list_complaint) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.listview_complain_item, null);

				// These fields are reassigned on each pass, so after the loop they point at the
				// views of the last row added.
				tv_complaint_driving_school_details_complaintStudent = (TextView) view.findViewById(R.id.tv_complaint_driving_school_details_complaintStudent);
				tv_complaint_driving_school_details_complaintTime = (TextView) view.findViewById(R.id.tv_complaint_driving_school_details_complaintTime);
				tv_complaint_driving_school_details_complaintContent = (TextView) view.findViewById(R.id.tv_complaint_driving_school_details_complaintContent);
				tv_complaint_driving_school_details_complaintTime.setText(complaint.complaintTime);
				tv_complaint_driving_school_details_complaintContent.setText(complaint.complaintContent);
				complaintLayout.addView(view);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so follow changes made in other screens show
		// up here.
		getCoachDetailsData();
	}
	/**
	 * 获取教练评价
	 */
	private void getCoachDetailsComments() {
		NetworkRequest.requestByGet(this, "正在加载",
				Interfaces.coachDetailsStudentComment(coachId,page,Fields.PAGE_COUNT),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						if (!TextUtils.isEmpty(responseBody)) {
							Gson gson = new Gson();
							List<StudentComment> list_comment = null;
							try {
								JSONArray jsonArray = new JSONArray(responseBody);
								if (jsonArray.length() == 0){
									rl_coach_details_student_comment.setVisibility(View.GONE);
									coach_details_view_gray.setVisibility(View.GONE);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							list_comment = gson.fromJson(responseBody,
									new TypeToken<List<StudentComment>>() {
									}.getType());
							updateComments(list_comment);
						}
					}
				});
	}
	/**
	 * 获取教练详情
	 */
	private void getCoachDetailsData() {
		NetworkRequest.requestByGet(this,"正在加载", Interfaces.coachDetails(coachId,Fields.STUDENTID),new NetworkRequest.OnNetworkResponseHandler() {
			@Override
			public void onResponse(String responseBody) {
				Gson gson = new Gson();
				// The details response is parsed straight into a Coach with no empty-body check,
				// unlike the two list handlers.
				coachDetails = gson.fromJson(responseBody,Coach.class);
				coach = coachDetails;
				// Sets how many stars are drawn, and the rating that fills them. The count is
				// truncated, so 4.6 shows 4 stars; a score below 1 sets no count.
				rb_star_coach_details.setNumStars((int) coachDetails.evaluationScore);//教练评分
				rb_star_coach_details.setRating(coachDetails.evaluationScore);
				tv_coach_details_teacherName.setText(coachDetails.teacherName);//教练姓名
				tv_coach_details_schoolName.setText(coachDetails.schoolName);//学校名字
				tv_coach_details_trainSpace.setText(coachDetails.trainSpace);//培训区域
				tv_coach_details_evaluationScore.setText(coachDetails.evaluationScore+"");//评价分数
				tv_coach_details_evaluationCount.setText(coachDetails.evaluationCount+"");//评价数量
				tv_coach_details_complaintCount.setText(coachDetails.complaintCount+"");//投诉数量
				tv_coach_details_resume.setText(coachDetails.resume);//教练简介

				//vip图标
					if (!TextUtils.equals("null", coachDetails.vip) && !TextUtils.isEmpty(coachDetails.vip) &&Integer.parseInt(coachDetails.vip) >= 1) {
						iv_coach_details_vip.setVisibility(View.VISIBLE);
					} else {
						iv_coach_details_vip.setVisibility(View.GONE);
					}

				// An attentionId of 0 means the student does not follow this coach; any other
				// value is the follow record's id.
				if(coachDetails.attentionId==0){
					tv_coach_details_attention.setText("关注");
				}else{
					tv_coach_details_attention.setText("取消关注");
				}

				//教练头像
				SimpleImageLoadingListener listener = new SimpleImageLoadingListener();
				Tools.loadImageResourceNew(coachDetails.imageUrl,iv_coach_details_head,listener,R.drawable.anonymous);
				// Intro images fill the three slots in order, and the remaining slots get the
				// placeholder: with 2 images, slots one and two load URLs and slot three shows
				// student_bus_info. A count of 0, or above 3, takes the last branch and shows only
				// placeholders.
				if(coachDetails.introduceImages.size()==3){
					Tools.loadImageResourceNew(coachDetails.introduceImages.get(0),iv_coach_details_brief_one,listener,R.drawable.student_bus_info);
					Tools.loadImageResourceNew(coachDetails.introduceImages.get(1),iv_coach_details_brief_two,listener,R.drawable.student_bus_info);
					Tools.loadImageResourceNew(coachDetails.introduceImages.get(2),iv_coach_details_brief_three,listener,R.drawable.student_bus_info);
				}else if(coachDetails.introduceImages.size()==2){
					Tools.loadImageResourceNew(coachDetails.introduceImages.get(0),iv_coach_details_brief_one,listener,R.drawable.student_bus_info);
					Tools.loadImageResourceNew(coachDetails.introduceImages.get(1),iv_coach_details_brief_two,listener,R.drawable.student_bus_info);
					iv_coach_details_brief_three.setImageResource(R.drawable.student_bus_info);
				}else if(coachDetails.introduceImages.size()==1){
					Tools.loadImageResourceNew(coachDetails.introduceImages.get(0),iv_coach_details_brief_one,listener,R.drawable.student_bus_info);
					iv_coach_details_brief_two.setImageResource(R.drawable.student_bus_info);
					iv_coach_details_brief_three.setImageResource(R.drawable.student_bus_info);
				}else{
					iv_coach_details_brief_one.setImageResource(R.drawable.student_bus_info);
					iv_coach_details_brief_two.setImageResource(R.drawable.student_bus_info);
					iv_coach_details_brief_three.setImageResource(R.drawable.student_bus_info);
				}
				// Sets the image button's state from the server, overwriting the optimistic change
				// made in its click handler.
				attentionId = coachDetails.attentionId;
				attentionState = attentionId == 0 ? 1 : 2;
				iv_coach_details_attention.setImageResource(attentionId == 0
						? R.drawable.attention_product_details : R.drawable.has_concerned);
				// A new adapter is built on every details load, replacing whatever the pager held
				// before, including the one set in initView.
				adapter = new CoachDetailFilterViewPagerAdapter(CoachDetailsActivity.this,coachId,isSchoolDetails);
				pager.setAdapter(adapter);
				tv_coach_details_teachLimit.setText(coach.teachTimeOut + "");
				tv_coach_details_teachCarType.setText(coach.carType);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 10002 reloads the details, whatever resultCode or data came
		// back.
		if(requestCode==10002){
			getCoachDetailsData();
		}
	}

	/**
	 * 更新评价信息
	 */
	private void updateComments(List<StudentComment> list_comment) {
		// Null or empty hides the comment section and its gray divider, as the empty-array check
		// in getCoachDetailsComments does.
		if (list_comment == null||list_comment.size()==0){
			rl_coach_details_student_comment.setVisibility(View.GONE);
			coach_details_view_gray.setVisibility(View.GONE);
		} else{
			// Like updateComplaints, each comment appends one inflated row without clearing
			// earlier rows, and the row fields end up pointing at the last row.
			for (final StudentComment comment : list_comment) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.listview_evaluation_item, null);

				tv_comment_driving_school_details_evaluationStudent = (TextView) view.findViewById(R.id.tv_comment_driving_school_details_evaluationStudent);
				tv_comment_driving_school_details_evaluationContent = (TextView) view.findViewById(R.id.tv_comment_driving_school_details_evaluationContent);
				tv_comment_driving_school_details_evaluationTime = (TextView) view.findViewById(R.id.tv_comment_driving_school_details_evaluationTime);
				tv_comment_driving_school_details_evaluationContent.setText(comment.evaluationContent);
				tv_comment_driving_school_details_evaluationTime.setText(comment.evaluationTime);

				// An isAnonymous of "2" shows the fixed label 匿名 instead of the student's name;
				// any other value shows evaluationStudent.
				if (comment.isAnonymous.equals("2"))
					tv_comment_driving_school_details_evaluationStudent.setText("匿名");
				else
					tv_comment_driving_school_details_evaluationStudent.setText(comment.evaluationStudent);
				commentLayout.addView(view);
			}
		}
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		// right is held by HeaderActivity; this sets its icon to the share image, and taps on it
		// reach onRightClick.
		right=(ImageButton)findViewById(R.id.right);
		right.setImageResource(R.drawable.share_word);
	}

	private CoachDetailFilterViewPagerAdapter adapter;

	/**
	 * Binds the views, registers the click listeners and sets up the filter row and pager. It must
	 * run before any response handler in this class touches these fields.
	 */
	private void initView() {
		//找到viewpager
		pager = (ViewPager) findViewById(R.id.pager_coach_details);
		//获取一个过滤器布局
		filterLayout = (LinearLayout) findViewById(R.id.filters_coach_details);

		if(isFindCoach==1){
			filterLayout.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
		}else{
			filterLayout.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
		}
		//给每个过滤器设置监听和布局
		for (CoachDetailTypes type : CoachDetailTypes.values())
			type.init(filterLayout, this);
		pager.setOnPageChangeListener(this);
		//设置适配器，添加滑动的内容
		pager.setAdapter(adapter);
		// Converts 4dp to pixels for the current screen: at a density of 2.0 this gives 8 pixels.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());//4dp换算成像素
		pager.setPageMargin(pageMargin);//设置页面之间的间距

		rb_star_coach_details = (RatingBar) findViewById(R.id.rb_star_coach_details);
		iv_coach_details_vip=(ImageView) findViewById(R.id.iv_coach_details_vip);

		tv_coach_details_teacherName = (TextView) findViewById(R.id.tv_coach_details_teacherName);//教练名字

		tv_coach_details_schoolName = (TextView) findViewById(R.id.tv_coach_details_schoolName);//驾校的名字
		tv_coach_details_trainSpace=(TextView) findViewById(R.id.tv_coach_details_trainSpace);//培训区域
		tv_coach_details_evaluationScore=(TextView) findViewById(R.id.tv_coach_details_evaluationScore);//评分
		tv_coach_details_evaluationCount=(TextView) findViewById(R.id.tv_coach_details_evaluationCount);//评论数量
		// Tapping the comment count opens the full comment list for this coach, as the comment
		// look-more button does.
		tv_coach_details_evaluationCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoachDetailsActivity.this,CoachCommentListActivity.class);
				intent.putExtra("coachId",coachId);
				startActivity(intent);
			}
		});
		tv_coach_details_complaintCount=(TextView) findViewById(R.id.tv_coach_details_complaintCount);//投诉数量
		tv_coach_details_complaintCount.setOnClickListener(new OnClickListener() {//投诉数量
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoachDetailsActivity.this,CoachComplaintListActivity.class);
				intent.putExtra("coachId",coachId);
				startActivity(intent);
			}
		});
		tv_coach_details_resume=(TextView) findViewById(R.id.tv_coach_details_resume);//教练简介

		//获取一条评论
		tv_coach_details_comment_studentName=(TextView)findViewById(R.id.tv_comment_driving_school_details_evaluationStudent);//评价者的名字
		tv_coach_details_comment_evaluationContent=(TextView) findViewById(R.id.tv_comment_driving_school_details_evaluationContent);//评论的内容
		tv_coach_details_comment_evaluationTimeString=(TextView) findViewById(R.id.tv_comment_driving_school_details_evaluationTime);//评价的日期
		ib_coach_details_look_more=(ImageButton)findViewById(R.id.ib_coach_details_look_more);//查看更多
		ib_coach_details_look_more.setOnClickListener(this);

		// Marks the package tab as selected in the filter row on start; the pager page is not
		// moved here.
		CoachDetailTypes.FILTER_COACH_DETAILS_PACKAGE.select(filterLayout);

		coach_details_view_gray=findViewById(R.id.coach_details_view_gray);
		coach_details_view_gray_complaint=findViewById(R.id.coach_details_view_gray_complaint);
		//教练图片简介
		iv_coach_details_brief_one=(ImageView) findViewById(R.id.iv_coach_details_brief_one);
		iv_coach_details_brief_two=(ImageView) findViewById(R.id.iv_coach_details_brief_two);
		iv_coach_details_brief_three=(ImageView) findViewById(R.id.iv_coach_details_brief_three);
		iv_coach_details_head=(ImageView) findViewById(R.id.iv_coach_details_head);

		//评价和投诉区域
		rl_coach_details_student_comment=(RelativeLayout) findViewById(R.id.rl_coach_details_student_comment);
		rl_coach_details_student_complaint=(RelativeLayout) findViewById(R.id.rl_coach_details_student_complaint);
		//关注按钮
		iv_coach_details_attention=(ImageView) findViewById(R.id.iv_coach_details_attention);
		// This button toggles on attentionState, not on coach.attentionId as the text button does,
		// so the two can differ until the next details load.
		iv_coach_details_attention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A guest is sent to log in. Otherwise it toggles on local state, then the request
				// result refreshes the details.
				if(Fields.STUDENTID==0){
					startActivity(new Intent(CoachDetailsActivity.this,LoginActivity.class));
				}else if(attentionState==1){
					addCoachAttention(coach);
					attentionState=2;
					// Fields.COACH_ATTENTION_STATE is a shared static, so other screens can read
					// the latest follow state set here (2 followed, 1 not).
					Fields.COACH_ATTENTION_STATE=2;
					iv_coach_details_attention.setImageResource(R.drawable.has_concerned);
				}else if(attentionState==2){
					cancelCoachAttention(coach);
					attentionState=1;
					Fields.COACH_ATTENTION_STATE=1;
					iv_coach_details_attention.setImageResource(R.drawable.attention_product_details);
				}
			}
		});
		//查看更多投诉
		ib_coach_details_complaint_look_more=(ImageView)findViewById(R.id.ib_coach_details_complaint_look_more);
		ib_coach_details_complaint_look_more.setOnClickListener(this);

		tv_coach_details_attention = (TextView) findViewById(R.id.tv_coach_details_attention);
		tv_coach_details_attention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAttention();
			}
		});

		//去驾校
		coach_details_go_school=(TextView)findViewById(R.id.coach_details_go_school);
		coach_details_go_school.setOnClickListener(this);

		tv_coach_details_teachLimit = (TextView) findViewById(R.id.tv_coach_details_teachLimit);
		tv_coach_details_teachCarType = (TextView) findViewById(R.id.tv_coach_details_teachCarType);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The header is styled on every start, after initHeaderView has set the right button's
		// icon.
		initHeaderStyle(HeaderStyle.BOTH, R.string.CoachDetailsActivity_title);
	}

	/**
	 * Uses the tab's ordinal as the page index, so the order of CoachDetailTypes must match the
	 * pager's page order.
	 */
	private void selectFilter(CoachDetailTypes tab) {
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
		// 选中与当前页对应的过滤器
		CoachDetailTypes.values()[position].select(filterLayout);
	}
	/**
	 * The request uses the logged-in STUDENTID, this coachId and attentionType. The response body
	 * is ignored, and the details are simply reloaded to pick up the new attentionId.
	 */
	private void addCoachAttention(Coach coach){
		NetworkRequest.requestByGet(this, "正在加载",
				Interfaces.AttentionAddCoach(Fields.STUDENTID,coachId,attentionType),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						getCoachDetailsData();
					}
				});
	}
	/**
	 * Cancels by the attentionId taken from the last details load, then reloads the details so
	 * that both follow controls reset from the server.
	 */
	private void cancelCoachAttention(Coach coach){
		NetworkRequest.requestByGet(this, "正在取消教练关注",
				Interfaces.cancelAttention(attentionId),
				new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						getCoachDetailsData();
					}
				});
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		Config config= UserApplication.getInstance().getConfig();
		ShareTools.shareSdk(this,this.getWindow().getDecorView(),config.title,config.content,config.url);
	}

	@Override
	public void performClick(View v) {
		super.performClick(v);
		CoachDetailTypes clickedTab = CoachDetailTypes.FILTER_COACH_DETAILS_PACKAGE;
		for (CoachDetailTypes tab : CoachDetailTypes.values())
			if (tab.id==v.getId())
				clickedTab = tab;
		selectFilter(clickedTab);
		switch (v.getId()) {
			case R.id.ib_coach_details_look_more:
				Intent i_coach_details_comment = new Intent(this, CoachCommentListActivity.class);
				i_coach_details_comment.putExtra("coachId", coachId);
				startActivity(i_coach_details_comment);
				break;
			case R.id.ib_coach_details_complaint_look_more:
				Intent i_coach_details_complaint = new Intent(this, CoachComplaintListActivity.class);
				i_coach_details_complaint.putExtra("coachId", coachId);
				startActivity(i_coach_details_complaint);
				break;
			case R.id.coach_details_go_school:
				Intent i_go_school=new Intent(this,DrivingSchoolDetailActivity.class);
				// coach is set only when the details response has arrived; a tap before does nothing.
				if(coach==null){
					break;
				}
				i_go_school.putExtra("schoolId", coach.schoolId);
				startActivity(i_go_school);
				break;
		}
	}
}
