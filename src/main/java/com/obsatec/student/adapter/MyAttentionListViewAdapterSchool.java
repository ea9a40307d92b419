/*
 * Shows the student's followed driving schools as a list. The constructor calls the inherited
 * request() at once, and the overrides give a page's URL and decode the response into
 * DrivingSchool items. getView reuses each row's ViewHolder through the view tag. Each bind sets
 * the text, the star rating, the image and the state of the register button. A row tap opens
 * school details. The register button asks the server for the product to enroll in and opens that
 * product with an apply flag. The cancel icon removes the school from the list only after the
 * server responds.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.model.Attention;
import com.obsatec.student.model.DrivingSchool;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 我的关注页面中, 学校的模块的列表
 */
public class MyAttentionListViewAdapterSchool extends ObsaTecListViewBaseAdapter<DrivingSchool> {

	private Types.MyAttentionTypes tab;
	/**
	 * tab is assigned before request() starts the first load.
	 */
	public MyAttentionListViewAdapterSchool(Context c, Types.MyAttentionTypes tab) {
		super(c);
		this.tab = tab;
		request();
	}

	/**
	 * The response is decoded as an Attention, and its schools member is written back to JSON and
	 * decoded again as List<DrivingSchool>. That gives typed schools whatever type Attention
	 * declares for the member.
	 */
	@Override
	protected List<DrivingSchool> parse(String json) {
		Gson gson = new Gson();
		Attention attention = gson.fromJson(json, new TypeToken<Attention>(){}.getType());
		String schoolsJson = gson.toJson(attention.schools);
		return gson.fromJson(schoolsJson, new TypeToken<List<DrivingSchool>>(){}.getType());
	}

	/**
	 * A row is inflated only when no recycled view is offered. Otherwise the holder in the tag is
	 * rebound to this position's school.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.my_attention_school_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DrivingSchool school = getItem(position);
		holder.init(school);
		return convertView;
	}

	/**
	 * Builds the followed-schools URL for the page, passing "2" first, then the student id and
	 * page size from Fields.
	 */
	@Override
	protected String getRequestUrl(int page) {
		return Interfaces.myAttentionSchoolList("2", Fields.STUDENTID, page, Fields.PAGE_COUNT);
	}
	
	/**
	 * Keeps a row's views and the school bound to it now. The row-tap and register listeners read
	 * drivingSchool when clicked, not when they are set.
	 */
	private class ViewHolder {
		private DrivingSchool drivingSchool;
		public ImageView iv_my_attention_school_picture;
		public RatingBar ratingBar;
		public ImageView iv_registration;
		public TextView tv_schoolName;
		public TextView tv_carCount;
		public TextView tv_avgScore;
		public TextView tv_complaintCount;
		public ImageView iv_my_attention_cancel_attention;
		public ViewHolder(View view) {
			iv_my_attention_school_picture = (ImageView) view.findViewById(R.id.iv_my_attention_school_picture);
			ratingBar = (RatingBar) view.findViewById(R.id.rb_star);
			// Four stars is only the starting count. init sets the count again for each school.
			ratingBar.setNumStars(4);
			iv_registration = (ImageView) view.findViewById(R.id.iv_registration);
			tv_schoolName = (TextView) view.findViewById(R.id.tv_schoolName);
			tv_carCount = (TextView) view.findViewById(R.id.tv_carCount);
			tv_avgScore = (TextView) view.findViewById(R.id.tv_avgScore);
			tv_complaintCount = (TextView) view.findViewById(R.id.tv_complaintCount);
			iv_my_attention_cancel_attention = (ImageView) view.findViewById(R.id.iv_my_attention_cancel_attention);
			// Registration reads the row's school when clicked, so this listener can be set once
			// here.
			iv_registration.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					registrationSchool();
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DrivingSchoolDetailActivity.class);
					intent.putExtra("schoolId", drivingSchool.id);
					mContext.startActivity(intent);
				}
			});
		}
		/**
		 * Binds one school, and the order matters only for the register button and the rating
		 * below. Counts become text by joining them to an empty string. The cancel listener is
		 * replaced on each bind because it captures this school.
		 */
		public void init(final DrivingSchool school) {
			drivingSchool = school;
			tv_carCount.setText("" + school.carCount);
			tv_avgScore.setText("" + school.avgScore);
			tv_complaintCount.setText("" + school.complaintCount);
			
			tv_schoolName.setText(school.schoolName);

			iv_my_attention_cancel_attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelMySchoolAttention(school);
				}
			});
			
			//判断是否可以注册
			iv_registration.setEnabled(true);
			// Enabling first undoes a disabled state left by an earlier school on a reused row. A
			// hasDefaultProduct of "0", or a nonzero oldSchoolId, disables the button and shows
			// the greyed icon; otherwise the register icon shows. TextUtils.equals accepts null,
			// so a null hasDefaultProduct goes on to the oldSchoolId check.
			if (TextUtils.equals("0", school.hasDefaultProduct)) {
				iv_registration.setEnabled(false);
				iv_registration.setImageResource(R.drawable.no_touch_register);
			} else if (0 != school.oldSchoolId){//注册
				iv_registration.setEnabled(false);
				iv_registration.setImageResource(R.drawable.no_touch_register);
			} else {
				iv_registration.setImageResource(R.drawable.register_new);
			}
			
			// The listener does nothing on its own. The school image loads through Tools, with the
			// product placeholder drawable.
			SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener();
			Tools.loadImageResourceNew(school.imageUrl, iv_my_attention_school_picture, imageListener, R.drawable.product_place_holder);
			// The cast truncates, e.g. avgScore 3.8 gives 3 stars. The rating fills them, and
			// fills part of the stars where a score below 1 sets no count.
			ratingBar.setNumStars((int) school.avgScore);
			ratingBar.setRating(school.avgScore);

		}
		
		/**
		 * 报名
		 */
		private void registrationSchool() {
			// Sends the school id and student id. The response body is decoded as a single
			// Product, and its productId opens product details.
			NetworkRequest.requestByGet(mContext, "报名驾校", Interfaces.registrationProductDetailsData(drivingSchool.id, Fields.STUDENTID), 
					new NetworkRequest.OnNetworkResponseHandler() {
				@Override
				public void onResponse(String responseBody) {
					Gson gson = new Gson();
					Product product = gson.fromJson(responseBody, Product.class);
					Intent intent = new Intent(mContext, ProductDetailsActivity.class);
					intent.putExtra("productId", product.productId);
					intent.putExtra("isApply", true);//带着记录是报名进去的
					mContext.startActivity(intent);
				}
			});
		}
		
		/**
		 * 取消驾校关注
		 */
		private void cancelMySchoolAttention(final DrivingSchool drivingSchool) {
			// The request uses the school's attentionId. Only on a response is that same object
			// removed from data, the list refreshed and SCHOOL_ATTENTION_STATE set to 1.
			NetworkRequest.requestByGet(mContext, "正在取消关注驾校", Interfaces.cancelAttention(drivingSchool.attentionId), 
					new NetworkRequest.OnNetworkResponseHandler() {
				@Override
				public void onResponse(String responseBody) {
					data.remove(drivingSchool);	
					notifyDataSetChanged();
					Fields.SCHOOL_ATTENTION_STATE = 1;
				}
			});
		}
	}
}
