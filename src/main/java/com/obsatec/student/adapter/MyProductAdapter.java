/*
 * Lists the student's purchased products for one tab, building each request from the tab's ordinal
 * plus one and an order filter, and parsing the response body directly into Products. Each row
 * shows product details and a state button. Tapping the button opens a confirmation dialog whose
 * confirm sends handleProductState for the order and then refreshes the list, while tapping
 * elsewhere on the row opens MyProductDetailsActivity with the row's ids and price. The
 * constructor starts the first load itself through request(), and myProductOrder changes the
 * filter and reloads.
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
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.MyProductDetailsActivity;
import com.obsatec.student.dialog.OrderConfirmDialog;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.List;

public class MyProductAdapter extends ObsaTecListViewBaseAdapter<Product> {
	/**
	 * The tab this adapter serves; its ordinal plus one becomes the type argument, so tab 0
	 * requests type 1.
	 */
	private Types.MyProductListTypes tab;
	/**
	 * Order filter sent with each request; it stays empty until myProductOrder sets it to 1 or 2.
	 */
	private String order="";
	public MyProductAdapter(Context context,Types.MyProductListTypes tab) {
		super(context);
		this.tab=tab;
		// The first load is triggered here rather than by the caller.
		request();
	}
	@Override
	public void myProductOrder(String order)
	{
		super.myProductOrder(order);
		this.order=order;
		// Only the exact label 已使用 maps to 1; every other label, including an empty one, maps to
		// 2.
		if(this.order.equals("已使用")){
			this.order="1";
		}else{
			this.order="2";
		}
		// refreshUp(null) reloads the list, and getRequestUrl now reads the new order value.
		refreshUp(null);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.my_product_layout,null);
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
		// Example: for the second tab (ordinal 1) with order "2", the type argument is "2" and the
		// order argument is "2".
		return Interfaces.myProductList(""+(tab.ordinal()+1), order, Fields.STUDENTID,page,Fields.PAGE_COUNT);
	}

	@Override
	protected List<Product> parse(String responseBody) {
		Gson gson = new Gson();
		// Here the response body itself is the JSON array of products, unlike MyNeedListAdapter,
		// which reads a productList member.
		return gson.fromJson(responseBody, new TypeToken<List<Product>>(){}.getType());
	}

	/**
	 * Copies ids and price from the bound product into fields so a row click can build the details
	 * Bundle; the same holder listens to both the row and the state button and tells them apart by
	 * view id.
	 */
	private class ViewHolder implements View.OnClickListener {
		private Product product;
		
		public ImageView iv_school_details_product_picture;
		public ImageView iv_product_driving_school_details_productType;
		public TextView tv_product_driving_school_details_name;
		public TextView tv_product_driving_school_details_schoolName;
		public TextView tv_product_driving_school_details_price;
		public TextView tv_school_details_sub_productType;

		private TextView changeState;
		public int schoolId;
		public int productId;
		
		public int orderId;
		public int teacherId;
		public int studentId;
		public double productPrice;
		public TextView tv_order_number;
		public TextView tv_is_shuttle_coach_details;
		public ImageView iv_my_product_group_mark;
		
		public ViewHolder(View view) {
			iv_my_product_group_mark=(ImageView)view.findViewById(R.id.iv_my_product_group_mark);
			iv_school_details_product_picture = (ImageView) view.findViewById(R.id.iv_school_details_product_picture);
			iv_product_driving_school_details_productType = (ImageView) view.findViewById(R.id.iv_product_driving_school_details_productType);
			tv_product_driving_school_details_name = (TextView) view.findViewById(R.id.tv_product_driving_school_details_name);
			tv_product_driving_school_details_schoolName = (TextView) view.findViewById(R.id.tv_product_driving_school_details_schoolName);
			tv_product_driving_school_details_price = (TextView) view.findViewById(R.id.tv_product_driving_school_details_price);
			tv_school_details_sub_productType = (TextView) view.findViewById(R.id.tv_school_details_sub_productType);
			changeState = (TextView) view.findViewById(R.id.change_state);
			tv_is_shuttle_coach_details = (TextView) view.findViewById(R.id.tv_is_shuttle_coach_details);
			view.setOnClickListener(this);
			changeState.setOnClickListener(this);
			
			tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
		}
		
		public void init(Product product) {
			this.product = product;
			tv_product_driving_school_details_name.setText(product.productName);
			tv_product_driving_school_details_schoolName.setText(product.schoolName);
			this.schoolId = product.schoolId;
			this.productId = product.productId;
			this.orderId = product.orderId;
			this.teacherId = product.teacherId;
			this.studentId = product.studentId;
			this.productPrice = product.productPrice;
			if (TextUtils.equals("1", product.isShuttle)) {
				tv_is_shuttle_coach_details.setText("可接送");
			} else {
				tv_is_shuttle_coach_details.setText("不接送");
			}
			
			if (TextUtils.equals("1", product.groupState)) {
				iv_my_product_group_mark.setVisibility(View.VISIBLE);
			} else {
				iv_my_product_group_mark.setVisibility(View.GONE);
			}
			
			if (TextUtils.equals("1", product.productChildreType)) {
				tv_school_details_sub_productType.setTextColor(mContext.getResources().getColor(R.color.red));
			}
			
			if (!TextUtils.isEmpty(product.orderNo)) {
				tv_order_number.setText(product.orderNo);
			} else {
				tv_order_number.setText("");
			}
			
			tv_school_details_sub_productType.setText(Tools.getProductChildrenTypeName(product.productChildreType));
			// A state that is empty, null or the literal text "null" hides the button but keeps
			// its space (INVISIBLE); otherwise the state is parsed as an integer and drives
			// changeState.
			if(TextUtils.equals(product.state,"null") || TextUtils.isEmpty(product.state)){
				changeState.setVisibility(View.INVISIBLE);
			}else{
				changeState.setVisibility(View.VISIBLE);
				changeState(Integer.parseInt(product.state));
			}
			DecimalFormat df = new DecimalFormat("######0.0");
			tv_product_driving_school_details_price.setText(""+df.format(product.productPrice));
			SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
			Tools.loadImageResourceNew(product.imageUrl, iv_school_details_product_picture, simpleImageLoadingListener,R.drawable.product_place_holder);
		}
		
		
		/**
		 * Maps a state number to a label and clickability: states 2, 7, 8, 9 and 12 ask the
		 * student to confirm and are clickable, while the other listed states only report
		 * progress. An unlisted number such as 10 gives an empty, disabled label with the waiting
		 * background.
		 */
		private void changeState(int state){
			String text="";
			boolean isClickable=false;
			switch (state) {
			case 1:
				isClickable=false;
				text="等待驾校联系";
				break;
			case 2:
				isClickable=true;
				text="确认驾校已联系";
				break;
				
			case 3:
				isClickable=false;
				text="科目一学习中";
				break;
			case 4:
				isClickable=false;
				text="科目二学习中";
				break;
			case 5:
				isClickable=false;
				text="科目三学习中";
				break;
				
			case 7:
				isClickable=true;
				text="确认科目一合格";
				break;
				
			case 8:
				isClickable=true;
				text="确认科目二合格";
				break;
				
			case 9:
				isClickable=true;
				text="确认科目三合格";
				break;
				
			case 11:
				isClickable=false;
				text="等待结业";
				break;
				
			case 12:
				isClickable=true;
				text="确认结业";
				break;
				
			case 6:
				isClickable=false;
				text="已结业";
				changeState.setEnabled(false);
				break;
				
			default:
				break;
			}
			
			// The background and enabled flag both follow isClickable, so every disabled button
			// shows the waiting background.
			changeState.setBackgroundResource(isClickable?R.drawable.coach_confirm:R.drawable.wait_student_confirm);
			changeState.setEnabled(isClickable);
			changeState.setText(text);
		}
		
		/**
		 * Dialog titles exist only for the clickable states 2, 7, 8, 9 and 12; any other state
		 * returns an empty string.
		 */
		public String getStateText(int state){
			String text="";
			switch (state) {
			case 2:
				text="确认驾校已联系？";
				break;
				
			case 7:
				text="确认科目一合格？";
				break;
				
			case 8:
				text="确认科目二合格？";
				break;
				
			case 9:
				text="确认科目三合格？";
				break;
				
			case 12:
				text="确认已结业？";
				break;
				default:
					break;
			}
			
			return text;
		}
		
		/**
		 * Reached only through the state button, which changeState enables only for the
		 * confirmable states, so the title is normally non-empty; confirming calls handleState.
		 */
		public void showOrderTips(final Product product){
			OrderConfirmDialog dialog=new OrderConfirmDialog(mContext,R.style.callDialog);
			dialog.setTitle(getStateText(Integer.parseInt(product.state)));
			dialog.setConfirmClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handleState(product);
				}
			});
			dialog.show();
		}
		

		/**
		 * The request names only the orderId, so the server decides the next state;
		 * refreshUp(null) then reloads the list so the row shows it.
		 */
		private void handleState(final Product product) {
			NetworkRequest.requestByGet(mContext, "正在加载"
					, Interfaces.handleProductState(product.orderId),
					new NetworkRequest.OnNetworkResponseHandler() {
						@Override
						public void onResponse(String responseBody) {
							refreshUp(null);
						}
					});
		}

		@Override
		public void onClick(View v) {
			// The view id separates the state button from the rest of the row, since both share
			// this listener.
			if (v.getId()==R.id.change_state) {
				showOrderTips(product);
			}else {
				Intent intent=new Intent(mContext,MyProductDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("schoolId",schoolId);
				bundle.putInt("productId", productId);
				bundle.putInt("orderId", orderId);
				bundle.putInt("teacherId", teacherId);
				bundle.putInt("studentId", studentId);
				bundle.putDouble("productPrice", productPrice);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
	}

}
