/*
 * Shows the student's own published requests as list rows, supplying a paged request URL and a
 * response parser to the base list adapter and binding each row through a ViewHolder. parse
 * reports four counters from the response body to an optional OnNeedNumberCallback, then turns the
 * productList member into Product objects. Each row has a revoke action, which sends a revoke
 * request and then removes the item and calls refreshUp. Its bid icon first asks the server
 * whether the student is already registered and opens BidPlanActivity with the row's productId
 * only when not.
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
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.activities.BidPlanActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.IsRegisteration;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.List;

public class MyNeedListAdapter extends ObsaTecListViewBaseAdapter<Product> {
	
	/**
	 * Set by every ViewHolder.init, so it holds whichever product was bound most recently rather
	 * than the product of any particular row.
	 */
	private Product product;
	
	/**
	 * Registration status parsed in checkRegistration; it is overwritten on each check.
	 */
	private IsRegisteration isRegisteration;
	
	/**
	 * Receives the four counts read from each parsed response; parse only reports them while a
	 * callback is set, so register it before data loads.
	 */
	public interface OnNeedNumberCallback{

		void onCallback(int requirementCount, int reqReleaseCount, int customizationCount, int cusReleaseCount);
	}
	
	private OnNeedNumberCallback onNeedNumberCallback;
	
	public MyNeedListAdapter(Context context) {
		super(context);
	}
	
	public void setOnNeedNumberCallback(OnNeedNumberCallback onNeedNumberCallback) {
		this.onNeedNumberCallback = onNeedNumberCallback;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so only a freshly inflated row
		// builds one; init then resets each widget for the new item.
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.my_need_listview_item,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Product product = getItem(position);
		holder.init(product);
		return convertView;
	}

	@Override
	protected String getRequestUrl(int page) {
		// The URL depends only on the fixed student id and the page number, with Fields.PAGE_COUNT
		// items requested per page.
		return Interfaces.myNeedList(Fields.STUDENTID, page, Fields.PAGE_COUNT);
	}

	@Override
	protected List<Product> parse(String responseBody) {
		// The counters come from the same body as the list, so the callback fires for every page
		// parsed, not only the first.
		if (null != onNeedNumberCallback) {
			onNeedNumberCallback.onCallback(
					Interfaces.getIntJson(responseBody, "requirementCount")
					,Interfaces.getIntJson(responseBody, "reqReleaseCount")
					,Interfaces.getIntJson(responseBody, "customizationCount")
					,Interfaces.getIntJson(responseBody, "cusReleaseCount"));
		}

		// Only the productList member is handed to Gson; the counters beside it are read
		// separately above.
		String data = Interfaces.getJson(responseBody, "productList");
		
		Gson gson = new Gson();
		return gson.fromJson(data, new TypeToken<List<Product>>(){}.getType());

	}

	/**
	 * Holds one row's widgets and listens for clicks on the bid icon; productId is taken from the
	 * latest init so the click handler opens the bid plan for the item currently shown.
	 */
	private class ViewHolder implements View.OnClickListener {
		
		public TextView tv_student_publish_car_type;
		public TextView tv_my_need_list_releaseTime;
		public TextView tv_my_need_list_productName;
		public TextView tv_my_need_list_productIntroduce;
		public TextView tv_my_need_list_productPrice;
		public ImageView iv_my_need_list_productType;
		public ImageView iv_my_need_list_biddingCount;
		public ImageView iv_my_need_list_personality;
		public TextView tv_revoke_personality;
		
		public int productId;
		
		public ViewHolder(View view) {
			tv_student_publish_car_type = (TextView) view.findViewById(R.id.tv_student_publish_car_type);
			tv_my_need_list_releaseTime = (TextView) view.findViewById(R.id.tv_my_need_list_releaseTime);
			tv_my_need_list_productName = (TextView) view.findViewById(R.id.tv_my_need_list_productName);
			tv_my_need_list_productIntroduce = (TextView) view.findViewById(R.id.tv_my_need_list_productIntroduce);
			tv_my_need_list_productPrice = (TextView) view.findViewById(R.id.tv_my_need_list_productPrice);
			iv_my_need_list_productType = (ImageView) view.findViewById(R.id.iv_my_need_list_productType);
			iv_my_need_list_biddingCount = (ImageView) view.findViewById(R.id.iv_my_need_list_biddingCount);
			iv_my_need_list_personality = (ImageView) view.findViewById(R.id.iv_my_need_list_personality);
			tv_revoke_personality = (TextView) view.findViewById(R.id.tv_revoke_personality);
			
			iv_my_need_list_biddingCount.setOnClickListener(this);
		}
		
		public void init(final Product driving) {
			productId = driving.productId;
			product = driving;
			// The revoke listener is replaced on each bind so it captures the current item; once
			// the request answers, the item is removed from data and refreshUp(null) reloads the
			// list.
			tv_revoke_personality.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NetworkRequest.requestByGet(mContext, "正在撤销...",
							Interfaces.revokePersonality(driving.productId),
							new NetworkRequest.OnNetworkResponseHandler() {
								@Override
								public void onResponse(String responseBody) {
									data.remove(driving);
									refreshUp(null);
								}						
					});
				}
				
			});
				
			// The pattern keeps at least one integer digit and exactly one decimal, e.g. 2500
			// shows as 2500.0 and 12.34 as 12.3.
			DecimalFormat df = new DecimalFormat("######0.0");
			tv_my_need_list_releaseTime.setText(driving.releaseTime);
			tv_my_need_list_productName.setText(driving.productName);
			tv_my_need_list_productIntroduce.setText(driving.productIntroduce);
			tv_my_need_list_productPrice.setText(""+df.format(driving.productPrice));
			// The type icon is set only when studentReleaseType is "1". Otherwise the row shows
			// none.
			if (TextUtils.equals(driving.studentReleaseType, "1")) {
				// Product types 1, 6 and 7 get their own icons; any other type falls back to the
				// generic icon.
				if (TextUtils.equals("1", driving.productType)) {
					iv_my_need_list_productType.setImageResource(R.drawable.learn_drive_personality);
				} else if (TextUtils.equals("6", driving.productType)) {
					iv_my_need_list_productType.setImageResource(R.drawable.sparring_personality);
				} else if (TextUtils.equals("7", driving.productType)) {
					iv_my_need_list_productType.setImageResource(R.drawable.simulaation_test_personality);
				} else {
					iv_my_need_list_productType.setImageResource(R.drawable.other_personality);
				}
			} else {
				// Clearing is needed because a recycled view may still show the previous row's
				// icon.
				iv_my_need_list_productType.setImageDrawable(null);
			}
			
			// An empty or null car type clears the text so a recycled row does not keep the old
			// value.
			if (!TextUtils.isEmpty(driving.teachCarType)) {
				tv_student_publish_car_type.setText(driving.teachCarType);
			} else {
				tv_student_publish_car_type.setText("");
			}
			
			// A positive bid count shows the has-bid image, zero or less the not-bid image; clicks
			// still reach checkRegistration unless productState disables the icon below.
			if (driving.biddingCount > 0) {
				iv_my_need_list_biddingCount.setImageResource(R.drawable.has_coach_bid);
				iv_my_need_list_biddingCount.setOnClickListener(this);
			} else {
				iv_my_need_list_biddingCount.setImageResource(R.drawable.not_coach_bid);
			}
			
			// productState "2" overrides the bid image set above and hides the revoke action; any
			// other state enables both again.
			if (TextUtils.equals(driving.productState, "2")) {
				iv_my_need_list_biddingCount.setImageResource(R.drawable.bidding_complete);
				iv_my_need_list_biddingCount.setEnabled(false);
				
				tv_revoke_personality.setEnabled(false);
				tv_revoke_personality.setVisibility(View.GONE);
			} else {
				iv_my_need_list_biddingCount.setEnabled(true);
				tv_revoke_personality.setEnabled(true);
				tv_revoke_personality.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Asks the server whether the student is already registered; if so only a toast is shown,
		 * otherwise BidPlanActivity opens with this holder's productId as the productId extra.
		 */
		private void checkRegistration() {
			NetworkRequest.requestByGet(mContext, "正在加载...", 
					Interfaces.isPublishPersonality(Fields.STUDENTID), 
					new NetworkRequest.OnNetworkResponseHandler(){

						@Override
						public void onResponse(String responseBody) {
							Gson gson = new Gson();
			        		// The whole response body is mapped onto IsRegisteration, and only its
			        		// registration flag decides the branch.
			        		isRegisteration = gson.fromJson(responseBody, IsRegisteration.class);
			        		if(isRegisteration.registration){
			        			Toast.makeText(mContext, "您已报名，不能再次通过私人订制实现报名操作！",
			        					Toast.LENGTH_SHORT).show();
			        		}else{
			        			Intent i_to_bid_plan = new Intent(mContext, BidPlanActivity.class);
			        			i_to_bid_plan.putExtra("productId", productId);
								mContext.startActivity(i_to_bid_plan);
			        		}
						}});
		}

		@Override
		public void onClick(View v) {
			checkRegistration();
		}
	}

}
