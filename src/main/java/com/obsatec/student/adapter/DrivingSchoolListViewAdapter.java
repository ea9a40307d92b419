/*
 * Shows the paged list of driving schools for one filter tab, and handles the actions on each row:
 * opening the school's detail screen, following or unfollowing it, and starting a registration.
 * Each page address is built from the region, the search keyword, the tab and the page number.
 * search and chooseArea update that state, and the base adapter asks for pages through
 * getRequestUrl and appends the parsed DrivingSchool objects. Following and unfollowing each send
 * a request and then reload the list from page one, so the row's follow text matches the new
 * state.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.activities.LoginActivity;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.fragments.DrivingSchoolFragment;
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

public class DrivingSchoolListViewAdapter extends ObsaTecListViewBaseAdapter<DrivingSchool>{

	private Types.DrivingFilterType tab;
	//学校名称
	private String schoolName = "";
	private String cityName;
	private ViewHolder viewHolder;
	private int regionId;

	
	public DrivingSchoolListViewAdapter(Context context,Types.DrivingFilterType tab) {
		super(context);
		this.tab = tab;
		// The request is sent after tab is stored, since the base request calls getRequestUrl at
		// once and reads tab.ordinal().
		request();
		
	}
	
	@Override
	public void search(String keyword) {
		super.search(keyword);
		// schoolName is set before refreshUp so that the page-one request built inside refreshUp
		// already carries the new keyword.
		this.schoolName = keyword;
		refreshUp(null);
		
	}

	@Override
	public void chooseArea(int regionId) {
		super.chooseArea(regionId);
		// The id is stored here, but getRequestUrl replaces it with the fragment's region whenever
		// that region is set.
		this.regionId = regionId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		if(convertView==null){
		convertView =  layoutInflater.inflate(R.layout.driving_school_listview_item, null);
		holder = new ViewHolder(convertView);
		convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DrivingSchool school = getItem(position);
		holder.init(school);
		return convertView;
	}
	
	
	@Override
	protected String getRequestUrl(int page) {
		// without a chosen region, fall back to the default region id
		if(DrivingSchoolFragment.region==null){
			// Worked case: with no fragment region and regionId still 0, the request uses 367, and
			// that value stays in regionId for later pages. A nonzero id stored by chooseArea is
			// used as it is. A fragment region with id 12 overrides both.
			if(regionId==0){
			regionId = 367;
			}
		}else{
			regionId = DrivingSchoolFragment.region.id;
		}
		// Adding 1 to the ordinal makes the tab number one-based, so the first tab sends 1 and the
		// second sends 2.
		return Interfaces.DrivingList(regionId,schoolName,tab.ordinal() + 1, page, Fields.PAGE_COUNT,Fields.STUDENTID);
	}

	@Override
	protected List<DrivingSchool> parse(String responseBody) {
		Gson gson = new Gson();
		return gson.fromJson(responseBody, new TypeToken<List<DrivingSchool>>(){}.getType());
	}

	private class ViewHolder implements View.OnClickListener{
		private DrivingSchool school;
		public ImageView iv_school_picture;
		public ImageView iv_registration;
		public TextView tv_schoolName;
		public TextView tv_carCount;
		public TextView tv_avgScore;
		public TextView tv_complaintCount;
		public TextView tv_productType_package;
		public TextView tv_productType_time;
		public TextView tv_add_attention;
		/**
		 * Holds the bound school's value. The registration click sends a request only when this
		 * value is not "0".
		 */
		public String hasDefaultProduct;

		
		public ViewHolder(View view){
			iv_school_picture = (ImageView) view.findViewById(R.id.iv_school_picture);
			iv_registration = (ImageView) view.findViewById(R.id.iv_registration_school_list);
			tv_schoolName = (TextView) view.findViewById(R.id.tv_schoolName);
			tv_carCount = (TextView) view.findViewById(R.id.tv_carCount);
			tv_avgScore = (TextView) view.findViewById(R.id.tv_avgScore);
			tv_complaintCount = (TextView) view.findViewById(R.id.tv_complaintCount);
			tv_add_attention = (TextView) view.findViewById(R.id.tv_add_attention);
			tv_add_attention.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					handleAttention();
				}
			});
			view.setOnClickListener(this);
			iv_registration.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!hasDefaultProduct.equals("0")){
						registrationSchool();
					}
				}
			});
		}
		private void handleAttention(){
			// A STUDENTID of 0 opens the login screen and sends no request.
			if(Fields.STUDENTID ==0){
				Intent intent = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(intent);
			}else{
				// attentionId 0 leads to an add request. Any other value is passed to
				// cancelAttention instead.
				if(school.attentionId==0){
					addSchoolAttention(school);
				}else{
					cancelSchoolAttention(school);
				}
			}
		}
		
		private void addSchoolAttention(DrivingSchool school) {
			
			NetworkRequest.requestByGet(mContext, "正在关注驾校", Interfaces.AttentionAddSchool(Fields.STUDENTID, school.schoolId, 2), new NetworkRequest.OnNetworkResponseHandler() {
				
				@Override
				public void onResponse(String responseBody) {
					
					// The list reloads from page one, so this row's 关注/取消关注 text follows the
					// school's new attentionId.
					refreshUp(null);
				}
			});
		}
		
		private void cancelSchoolAttention(DrivingSchool school){
			NetworkRequest.requestByGet(mContext, "正在取消驾校关注", Interfaces.cancelAttention(school.attentionId), new NetworkRequest.OnNetworkResponseHandler() {
				
				@Override
				public void onResponse(String responseBody) {
					refreshUp(null);
				}
			});
		}
		
		private void registrationSchool(){
			NetworkRequest.requestByGet(mContext, "报名驾校", Interfaces.registrationProductDetailsData(school.schoolId, Fields.STUDENTID), new NetworkRequest.OnNetworkResponseHandler() {
				
				@Override
				public void onResponse(String responseBody) {
					Gson gson = new Gson();
					// The answer is read as a single Product, and its school id and product id
					// open the detail screen with isApply set to true.
					Product product = gson.fromJson(responseBody, Product.class);
					Intent intent = new Intent(mContext,ProductDetailsActivity.class);
					intent.putExtra("schoolId", product.schoolId);
					intent.putExtra("productId", product.productId);
					intent.putExtra("isApply", true);
					mContext.startActivity(intent);
				}
			});
		}
		public void init(DrivingSchool school){
			this.school = school;
			tv_schoolName.setText(school.schoolName);
			tv_carCount.setText(school.carCount+"");
			tv_avgScore.setText(school.avgScore+"");
			tv_complaintCount.setText(school.complaintCount+"");
			hasDefaultProduct = school.hasDefaultProduct;
			tv_add_attention.setText((school.attentionId==0) ?"关注":"取消关注");
			// Enabled is reset first because the view may be recycled from a row that disabled it.
			// A school whose hasDefaultProduct is "0", or whose oldSchoolId is nonzero, gets the
			// no_touch_register image and ignores clicks. Any other school gets the register_new
			// image.
			iv_registration.setEnabled(true);
			if(school.hasDefaultProduct.equals("0")){
				iv_registration.setEnabled(false);
				iv_registration.setImageResource(R.drawable.no_touch_register);
			}else if(school.oldSchoolId!=0){
				iv_registration.setEnabled(false);
				iv_registration.setImageResource(R.drawable.no_touch_register);
			}else{
				iv_registration.setImageResource(R.drawable.register_new);
			}
			if(school.productTypes[0]==1){
			}else if(school.productTypes[1]==2){
			}
			
			SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();
			Tools.loadImageResourceNew(school.imageUrl, iv_school_picture, animateFirstListener,R.drawable.list_holder);
			if(!TextUtils.isEmpty(null)){
			}
		}
		@Override
		public void onClick(View arg0) {
			UserApplication.backCount = 0;
			// The detail screen receives the school's id field under the key schoolId.
			Intent intent = new Intent(mContext, DrivingSchoolDetailActivity.class);
			intent.putExtra("schoolId", school.id);
			mContext.startActivity(intent);
		}
	}
}
