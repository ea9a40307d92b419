/*
 * Shows the account tab: the header, the rows that open account pages, a dial shortcut, sharing
 * and logout. Login state is the static Fields.STUDENTID, where 0 means logged out. onResume reads
 * it every time the fragment comes back, so the header and the exit row follow a login or logout
 * made elsewhere. onCreateView must run initViews before initEvents, because initEvents only
 * attaches listeners to the fields that initViews fills. Every click lands in onClick, and most
 * rows pass through checkLogin, which sends a logged-out user to LoginActivity instead.
 */
package com.obsatec.student.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatec.student.Preferences;
import com.obsatec.student.R;
import com.obsatec.student.ShareTools;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.AboutUsActivity;
import com.obsatec.student.activities.AddressManagerActivity;
import com.obsatec.student.activities.LoginActivity;
import com.obsatec.student.activities.MessageActivity;
import com.obsatec.student.activities.MyAttentionActivity;
import com.obsatec.student.activities.MyCoachActivity;
import com.obsatec.student.activities.MyCommentActivity;
import com.obsatec.student.activities.MyComplaintActivity;
import com.obsatec.student.activities.MyHelpActivity;
import com.obsatec.student.activities.MyNeedActivity;
import com.obsatec.student.activities.MyProductActivity;
import com.obsatec.student.activities.MyReservationActivity;
import com.obsatec.student.activities.PersonInfoActivity;
import com.obsatec.student.application.MyApp;
import com.obsatec.student.model.Config;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MineFragment extends ObsaTecFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; initViews finds every child through it, so it must be set
	 * before initViews runs.
	 */
	private View view;
	private TextView login, textView_login;
	private ImageView circleImageView, share;
	
	private MyApp myApp;
	private String name;
	
	private RelativeLayout relativeLayout_personal;//个人信息
	private RelativeLayout relativeLayout_attention;//我的关注
	private RelativeLayout relativeLayout_address_manage;//地址管理
	private RelativeLayout relativeLayout_my_product;//我的产品
	
	private RelativeLayout rl_my_comment;//我的评价  我的投诉 我的求助 我的需求 我的预约
	private RelativeLayout rl_my_complaint;
	private RelativeLayout rl_my_help;
	private RelativeLayout my_message;
	private RelativeLayout rl_my_need;
	private RelativeLayout rl_my_reservation;
	private RelativeLayout rl_about_us;
	private RelativeLayout rl_my_coach;
	private RelativeLayout exit,one_key_contract;
	
	/**
	 * Rebuilt on each exit click; the anonymous button listeners read this field to dismiss the
	 * dialog that is currently shown.
	 */
	private Dialog dialog_exit;
	/**
	 * Assigned only when logout clears the remembered account and password.
	 */
	private SharedPreferences sharedPreferences;
	private Dialog dialog_share;
	private Dialog dialog_my_help;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		initViews();
		initEvents();
		return view;
	}

	public void initViews() {
		// textView_login and login both bind R.id.login, so the view that gets the click listener is the
		// same one that shows the name or "登录".
		textView_login = (TextView) view.findViewById(R.id.login);
		relativeLayout_personal = (RelativeLayout) view.findViewById(R.id.rl_personal);
		relativeLayout_attention = (RelativeLayout) view
				.findViewById(R.id.my_attention);
		relativeLayout_address_manage = (RelativeLayout) view
				.findViewById(R.id.rl_manage_address);
		relativeLayout_my_product = (RelativeLayout) view
				.findViewById(R.id.rl_my_product);
		rl_my_comment = (RelativeLayout) view.findViewById(R.id.rl_my_comment);
		rl_my_complaint = (RelativeLayout) view
				.findViewById(R.id.rl_my_complaint);
		rl_my_need = (RelativeLayout) view.findViewById(R.id.rl_my_need);
		rl_my_reservation = (RelativeLayout) view
				.findViewById(R.id.rl_my_reservation);
		my_message = (RelativeLayout) view.findViewById(R.id.my_message);
		login = (TextView) view.findViewById(R.id.login);
		circleImageView = (ImageView) view.findViewById(R.id.iv_head_frg);
		// Some views get their listener here and the rest in initEvents; all of them use this
		// fragment, so every click is handled by onClick.
		circleImageView.setOnClickListener(this);
		share = (ImageView) view.findViewById(R.id.share);
		share.setOnClickListener(this);
		exit = (RelativeLayout) view.findViewById(R.id.exit);
		exit.setOnClickListener(this);
		rl_my_help = (RelativeLayout) view.findViewById(R.id.rl_my_help);
		rl_my_help.setOnClickListener(this);
		
		one_key_contract = (RelativeLayout)
				view.findViewById(R.id.one_key_contract);
		one_key_contract.setOnClickListener(this);
		rl_my_coach = (RelativeLayout) view.findViewById(R.id.rl_my_coach);
		rl_about_us = (RelativeLayout) view.findViewById(R.id.rl_about_us);
		
	}

	/**
	 * Must run after initViews, or these fields are still null and the calls throw.
	 */
	public void initEvents() {
		textView_login.setOnClickListener(this);
		relativeLayout_personal.setOnClickListener(this);
		relativeLayout_personal.setOnClickListener(this);
		relativeLayout_attention.setOnClickListener(this);
		relativeLayout_address_manage.setOnClickListener(this);
		relativeLayout_my_product.setOnClickListener(this);
		rl_my_comment.setOnClickListener(this);
		rl_my_complaint.setOnClickListener(this);
		rl_my_need.setOnClickListener(this);
		rl_my_reservation.setOnClickListener(this);
		rl_my_coach.setOnClickListener(this);
		
		rl_about_us.setOnClickListener(this);
		my_message.setOnClickListener(this);
	}

	@Override
	public String getTitle() {
		// Uses getActivity(), so it only works while the fragment is attached.
		return getActivity().getResources().getString(
				R.string.MineFragment_title);
	}

	/**
	 * If STUDENTID is 0, the target intent is dropped and LoginActivity opens instead, so after
	 * logging in the user has to tap the row again.
	 */
	private void checkLogin(Intent intent) {
		if (Fields.STUDENTID == 0) {
			Intent i_login = new Intent(getActivity(), LoginActivity.class);
			startActivity(i_login);
		} else {
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged out: the avatar falls back to the list_holder placeholder, the label offers
		// login, and the exit row is removed from the layout.
		if (Fields.STUDENTID == 0) {
			circleImageView.setImageResource(R.drawable.list_holder);
			login.setText("登录");
			exit.setVisibility(View.GONE);
		} else {
			login.setText(Fields.NAME);
			SimpleImageLoadingListener listener = new SimpleImageLoadingListener();
			// Loads the saved avatar address into the header, with list_holder passed as the
			// placeholder resource; the listener is the library's empty default.
			Tools.loadImageResourceNew(Fields.IMAGEURL, circleImageView,
					listener, R.drawable.list_holder);
			exit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click first zeroes the static UserApplication.backCount; the product fragments'
		// click handlers do the same.
		UserApplication.backCount = 0;
		
		switch (v.getId()) {
		// 进入登录页
		case R.id.login:
			// When a user is logged in, the label shows their name and tapping it does nothing.
			if (Fields.STUDENTID == 0) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}

			break;
		// 个人信息
		case R.id.rl_personal:
			Intent i_person = new Intent(getActivity(),
					PersonInfoActivity.class);
			checkLogin(i_person);
			break;
		// 地址管理
		case R.id.rl_manage_address:
			Intent i_manage_address = new Intent(getActivity(),
					AddressManagerActivity.class);
			checkLogin(i_manage_address);
			break;
		case R.id.rl_my_product:
			Intent i_my_product = new Intent(getActivity(),
					MyProductActivity.class);
			checkLogin(i_my_product);
			break;
		case R.id.rl_my_coach:
			Intent i_my_coach = new Intent(getActivity(),
					MyCoachActivity.class);
			checkLogin(i_my_coach);
			break;
		case R.id.rl_my_reservation:
			Intent i_my_reservation = new Intent(getActivity(),
					MyReservationActivity.class);
			checkLogin(i_my_reservation);
			break;
		case R.id.rl_my_need:
			Intent i_my_need = new Intent(getActivity(), MyNeedActivity.class);
			checkLogin(i_my_need);
			break;
		case R.id.rl_my_comment:
			Intent i_my_comment = new Intent(getActivity(),
					MyCommentActivity.class);
			checkLogin(i_my_comment);
			break;
		case R.id.my_message:
			Intent messageIntent = new Intent(getActivity(),
					MessageActivity.class);
			checkLogin(messageIntent);
			break;	
		case R.id.rl_my_complaint:
			Intent i_my_complaint = new Intent(getActivity(),
					MyComplaintActivity.class);
			checkLogin(i_my_complaint);
			break;
		case R.id.my_attention:
			Intent i_my_attention = new Intent(getActivity(),
					MyAttentionActivity.class);
			checkLogin(i_my_attention);
			break;
		// Help and About us open without the login check that the other rows use.
		case R.id.rl_my_help:
			Intent intent_my_help = new Intent(getActivity(),
					MyHelpActivity.class);
			startActivity(intent_my_help);
			break;
		case R.id.rl_about_us:
			Intent intent_about_us = new Intent(getActivity(),
					AboutUsActivity.class);
			startActivity(intent_about_us);
			break;
		case R.id.one_key_contract:
			// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
			// and no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:5550000000"));
			// Starts the dialer as a new task, separate from this app's back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			break;
		case R.id.exit:
			//退出登录
			dialog_exit = new AlertDialog.Builder(getActivity()).create();
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Inflated with no parent, because the layout is attached to the dialog window later.
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.exit_is_sure_dialog, null);
			TextView textView_cancel = (TextView) layout
					.findViewById(R.id.coach_exit_cancel);
			textView_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_exit.dismiss();
				}
			});
			TextView textView_sure = (TextView) layout
					.findViewById(R.id.coach_exit_sure);
			textView_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logout here only clears local state; no server request is made. STUDENTID is
					// reset so onResume shows the logged-out view. The saved account and password
					// are blanked in both Preferences and "ObsaTecRemPwd", so neither store still
					// holds them. commit() writes synchronously.
					dialog_exit.dismiss();
					sharedPreferences = getActivity().getSharedPreferences("ObsaTecRemPwd",
							Context.MODE_APPEND);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					Fields.STUDENTID = 0;
					Preferences.getInstance(getActivity()).setAccount("", "");
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					editor.putString("account", "");
					editor.putString("password", "");
					editor.commit();
				}
			});
			// The custom content is set after show() because an AlertDialog installs its own
			// layout when it is first shown, and that would replace content set earlier.
			dialog_exit.show();
			dialog_exit.getWindow().setContentView(layout);
			break;
		case R.id.share:
			// Title, content and link come from the application's Config; the activity's decor
			// view is passed as the anchor for the share UI.
			Config config = UserApplication.getInstance().getConfig();
			ShareTools.shareSdk(getActivity(), getActivity().getWindow().getDecorView(), config.title,
					config.content, config.url);
			break;
		default:
			break;

		}
	}
	
	/**
	 * Sends a GET to the quit interface for the current STUDENTID, showing "正在加载..." while it
	 * runs. The local state is cleared only inside the response callback, the same way the exit
	 * dialog clears it.
	 */
	private void quit() {
		NetworkRequest.requestByGet(getActivity(), "正在加载...",
				Interfaces.quit(Fields.STUDENTID),
				new NetworkRequest.OnNetworkResponseHandler() {

					@Override
					public void onResponse(String responseBody) {
						sharedPreferences = getActivity().getSharedPreferences("ObsaTecRemPwd",
								Context.MODE_APPEND);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						Fields.STUDENTID = 0;
						Preferences.getInstance(getActivity()).setAccount("", "");
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						editor.putString("account", "");
						editor.putString("password", "");
						editor.commit();
					}
				});
	}

	@Override
	public boolean isLeft() {
		return false;
	}

	@Override
	public boolean isRight() {
		return true;
	}

	@Override
	public int getRightResource() {
		return R.drawable.share;
	}


}
