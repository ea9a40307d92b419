/*
 * Shows a paged list of Product rows and decides, row by row, whether a tap opens the coach
 * chooser or only shows a notice. The getRequestUrl and parse overrides supply the page URL and
 * the Gson decoding of a response into Product objects. getView binds each row through a
 * ViewHolder kept in the row's tag. reserveType, fixed at construction, picks both the endpoint
 * and the extra state checks in ViewHolder.init. A tap that passes the checks starts
 * ChooseCoachActivity with the row's ids, names and remaining time.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.activities.ChooseCoachActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class LaunchReservationListAdapter extends ObsaTecListViewBaseAdapter<Product> {

	/**
	 * Only the value "2" changes behaviour: it picks the time endpoint, hides the plus-time row
	 * and adds the state checks in init. Any other value takes the plain path. A null from the
	 * constructor makes equals throw in getRequestUrl and init.
	 */
	private String reserveType = "";
	/**
	 * Every ViewHolder.init sets this to the row it last bound, so all rows share it; init reads
	 * it only right after setting it.
	 */
	private Product product;

	public LaunchReservationListAdapter(Context context, String reserveType) {
		super(context);
		this.reserveType = reserveType;
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		final ViewHolder holder;
		// A row is inflated only when no recycled view is given. A recycled view carries its
		// ViewHolder in its tag, so init must rebind every field and listener.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.launch_reservation_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This local shadows the field of the same name; init sets the field itself.
		Product product = this.getItem(position);
		holder.init(product);

		return convertView;
	}

	@Override
	protected String getRequestUrl(int page) {
		// Type "2" passes reserveType to the time endpoint. Any other value uses the list endpoint
		// with a fixed "1". Both ask for pages of PAGE_COUNT.
		if (reserveType.equals("2")) {
			return Interfaces.launchReservationListTime(reserveType,
					Fields.STUDENTID, page, Fields.PAGE_COUNT);
		} else {
			return Interfaces.launchReservationList("1", Fields.STUDENTID, page,
					Fields.PAGE_COUNT);
		}
	}

	@Override
	protected List<Product> parse(String responseBody) {
		// Expects the body to be a JSON array of Product objects; Gson returns null for an empty
		// body.
		Gson gson = new Gson();
		return gson.fromJson(responseBody,
				new TypeToken<List<Product>>() {
				}.getType());
	}

	/**
	 * One instance lives in each inflated view's tag and is rebound by init for whatever product
	 * that row shows next.
	 */
	private class ViewHolder implements View.OnClickListener {

		public TextView tv_launch_reservation_listView_productName;

		public TextView tv_launch_reservation_listView_teacherName;

		public TextView tv_launch_reservation_listView_schoolName;

		public TextView tv_launch_reservation_listView_useTime;

		public TextView tv_launch_reservation_listView_duration;

		public ImageView iv_launch_reservation_listView_product_picture;

		public LinearLayout ll_plus_time;

		/**
		 * productId, orderId, coachName, schoolName and surPlusTime hold the bound row's values
		 * for jump(). jump() reads them at click time, so a recycled holder always sends its
		 * current row.
		 */
		public int productId;

		public int orderId;

		public String coachName;

		public String schoolName;

		public SimpleImageLoadingListener animateFirstListener;

		private View view;

		/**
		 * duration minus useTime, e.g. 10 - 3 = 7; init treats zero or less as used up.
		 */
		public int surPlusTime;

		public ViewHolder(View view) {
			this.tv_launch_reservation_listView_productName = (TextView) view
					.findViewById(R.id.tv_launch_reservation_listView_productName);
			this.tv_launch_reservation_listView_teacherName = (TextView) view
					.findViewById(R.id.tv_launch_reservation_listView_teacherName);
			this.tv_launch_reservation_listView_schoolName = (TextView) view
					.findViewById(R.id.tv_launch_reservation_listView_schoolName);
			this.tv_launch_reservation_listView_useTime = (TextView) view
					.findViewById(R.id.tv_launch_reservation_listView_useTime);
			this.tv_launch_reservation_listView_duration = (TextView) view
					.findViewById(R.id.tv_launch_reservation_listView_duration);
			this.iv_launch_reservation_listView_product_picture = (ImageView) view
					.findViewById(R.id.iv_launch_reservation_listView_product_picture);
			this.ll_plus_time = (LinearLayout) view.findViewById(R.id.ll_plus_time);
			this.view = view;
		}

		/**
		 * Binds one row and picks its click behaviour. A view keeps only its last listener, so any
		 * listener set further down replaces one set in this first block; a recycled view first
		 * drops the one of the row it showed before.
		 */
		public void init(final Product driving) {
			view.setOnClickListener(null);
			// Under type "2", states 1, 2, 3, 7, 10 and 12 get the subject-one notice and state
			// "6" gets the graduated notice. The later block never replaces these with jump(): it
			// either sets the same notice again or keeps the existing listener.
			if (reserveType.equals("2")) {
				//隐藏补时按钮
				ll_plus_time.setVisibility(View.GONE);

				//判断科目一是否完成，未完成不能预约
				if (Integer.parseInt(driving.state) == 1 ||
						Integer.parseInt(driving.state) == 2 ||
						Integer.parseInt(driving.state) == 3 ||
						Integer.parseInt(driving.state) == 7 ||
						Integer.parseInt(driving.state) == 10 ||
						Integer.parseInt(driving.state) == 12) {


					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(mContext, "您还未完成科目一，不能进行预约！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}else if (TextUtils.equals("6" ,driving.state)){
					//判断是否结业，结业之后不能预约
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(mContext, "您已经结业，不能进行预约！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			product = driving;

			//剩余时间小于等于0时，仅特定状态可跳转选择教练
			if (product.duration - product.useTime <= 0) {
				if (reserveType.equals("2")){
					if (TextUtils.equals("4", driving.state)
							||TextUtils.equals("5", driving.state)
							||TextUtils.equals("8", driving.state)
							||TextUtils.equals("9", driving.state)
					||TextUtils.equals("11", driving.state) ) {

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								jump();
							}
						});
					}
				}

			} else {
				//预约前先检测科目一是否完成
				if (Integer.parseInt(driving.state) == 1 ||
						Integer.parseInt(driving.state) == 2 ||
						Integer.parseInt(driving.state) == 3 ||
						Integer.parseInt(driving.state) == 10 ||
						Integer.parseInt(driving.state) == 12) {

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(mContext, "您还未完成科目一，不能进行预约！", Toast.LENGTH_SHORT).show();
						}
					});
				}else if (!view.hasOnClickListeners()) {
					// A notice set in the first block stays.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							//点击项跳转至选择教练界面
							jump();
						}
					});
				}
			}

			//赋值
			surPlusTime = product.duration - product.useTime;

			this.tv_launch_reservation_listView_productName
					.setText(driving.productName);
			this.tv_launch_reservation_listView_teacherName
					.setText(driving.teacherName);
			this.tv_launch_reservation_listView_schoolName
					.setText(driving.schoolName);
			this.tv_launch_reservation_listView_useTime
					.setText(driving.useTime + "");
			this.tv_launch_reservation_listView_duration
					.setText(driving.duration + "");
			Tools.loadImageResourceNew(driving.imageUrl,
					this.iv_launch_reservation_listView_product_picture,
					animateFirstListener, R.drawable.list_holder);
			this.productId = driving.productId;
			this.orderId = driving.orderId;
			this.coachName = driving.teacherName;
			this.schoolName = driving.schoolName;
		}

		@Override
		public void onClick(View v) {
		}

		/**
		 * surPlusTime can be zero or negative here when jump() is reached from the used-up branch.
		 * mContext must be able to start an activity, since the intent carries no new-task flag.
		 */
		private void jump() {
			Intent i_choose_coach = new Intent(mContext,
					ChooseCoachActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("productId", productId);
			bundle.putInt("orderId", orderId);
			bundle.putInt("surPlusTime", surPlusTime );
			bundle.putString("coachName", coachName);
			bundle.putString("schoolName", schoolName);
			i_choose_coach.putExtras(bundle);
			mContext.startActivity(i_choose_coach);
		}
	}
}
