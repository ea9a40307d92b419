/*
 * Lists further products of one driving school page by page, and opens a product's detail screen
 * when its row is tapped. The constructor stores the school id and starts the first request. The
 * base adapter builds each page address through getRequestUrl, parses the JSON array into Product
 * objects and appends them. getView binds each row through a ViewHolder cached in the row's tag,
 * and that holder is also the row's click listener, using the product id saved by its latest init.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class DrivingSchoolDetailProductMoreListAdapter extends ObsaTecListViewBaseAdapter<Product>{
	private int schoolId;
	
	public DrivingSchoolDetailProductMoreListAdapter(Context context,int schoolId) {
		super(context);
		this.schoolId = schoolId;
		// The request is sent after schoolId is set, because getRequestUrl runs inside this call
		// and reads it.
		request();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		if(convertView==null){
		convertView =  layoutInflater.inflate(R.layout.listview_product_item, null);
		holder = new ViewHolder(convertView);
		convertView.setTag(holder);
		}else{
			// A recycled row keeps its holder, and init rebinds the texts, icon, image and the
			// product id that the click uses.
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = getItem(position);
		holder.init(product);
		return convertView;
	}

	@Override
	protected String getRequestUrl(int page) {
		// The page number comes from the base adapter and starts at 1. The page size is fixed at
		// 10, and the query asks for the school's products (releaseType 3) with the current
		// student id from Fields.STUDENTID.
		return Interfaces.drivingDetailsProductList(page, schoolId, Fields.PAGE_COUNT, Fields.STUDENTID, "3");
	}

	@Override
	protected List<Product> parse(String responseBody) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass carries List<Product>, so Gson knows the element type.
		return gson.fromJson(responseBody, new TypeToken<List<Product>>(){}.getType());
	}

	

	private class ViewHolder implements View.OnClickListener{
		public ImageView iv_school_details_product_picture;
		public ImageView iv_product_driving_school_details_productType;
		
		public TextView tv_product_driving_school_details_name;
		
		public TextView tv_product_driving_school_details_schoolName;
		public TextView tv_product_driving_school_details_salesCount;
		public TextView tv_product_driving_school_details_evaluationCount;
		public TextView tv_product_driving_school_details_price;

		/**
		 * This is set on every init, so a recycled row opens the product it currently shows.
		 */
		public int productId;

		
		public ViewHolder(View view){
			iv_school_details_product_picture = (ImageView) view.findViewById(R.id.iv_school_details_product_picture);
			iv_product_driving_school_details_productType = (ImageView) view.findViewById(R.id.iv_product_driving_school_details_productType);
			tv_product_driving_school_details_name = (TextView) view.findViewById(R.id.tv_product_driving_school_details_name);
			tv_product_driving_school_details_schoolName = (TextView) view.findViewById(R.id.tv_product_driving_school_details_schoolName);
			tv_product_driving_school_details_salesCount = (TextView) view.findViewById(R.id.tv_product_driving_school_details_salesCount);
			tv_product_driving_school_details_evaluationCount = (TextView) view.findViewById(R.id.tv_product_driving_school_details_evaluationCount);
			tv_product_driving_school_details_price = (TextView) view.findViewById(R.id.tv_product_driving_school_details_price);
			
			view.setOnClickListener(this);
		}
		public void init(Product product){
			tv_product_driving_school_details_name.setText(product.productName);
			tv_product_driving_school_details_schoolName.setText(product.schoolName);
			tv_product_driving_school_details_salesCount.setText(product.salesCount+"");
			tv_product_driving_school_details_evaluationCount.setText(product.evaluationCount+"");
			// Only a productType of exactly "1" gets the package icon. Any other value, for
			// example "2", gets the timer icon. productType must not be null, since equals is
			// called on it.
			if(product.productType.equals("1")){
				iv_product_driving_school_details_productType.setImageResource(R.drawable.package_product);
			}else{
				iv_product_driving_school_details_productType.setImageResource(R.drawable.timer);
			}
			tv_product_driving_school_details_price.setText(product.productPrice+"");
			this.productId = product.productId;
			// A new listener is made for each bind and handed to Tools.loadImageResource together
			// with the target image view.
			SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();
			Tools.loadImageResource(product.imageUrl, iv_school_details_product_picture, animateFirstListener);
		}
		@Override
		public void onClick(View arg0) {
			// Starts ProductDetailsActivity from the adapter's context, with the product id bound
			// last under the key productId.
			Intent intent = new Intent(mContext, ProductDetailsActivity.class);
			intent.putExtra("productId", productId);
			mContext.startActivity(intent);
			
			
		}
	}
}
