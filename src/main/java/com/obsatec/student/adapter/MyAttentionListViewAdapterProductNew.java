/*
 * Shows the student's followed products as a plain list. The constructor calls the inherited
 * request() at once, and the overrides getRequestUrl and parse give a page's URL and turn its
 * response into Product items. getView reuses each row's ViewHolder through the view tag and binds
 * the product at that position. A tap on a row opens product details. The cancel icon asks the
 * server to drop the follow, and only after a response does the code remove the item from the
 * inherited data list, refresh the list and set a static flag in Fields.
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
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.model.Attention;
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
 * My attention 中的products模块的新adapter, 只是列表, 没有 九宫格模式
 */
public class MyAttentionListViewAdapterProductNew extends ObsaTecListViewBaseAdapter<Product> {

	private Types.MyAttentionTypes tab;
	
	/**
	 * tab is assigned before request() runs, so the first load starts as soon as the adapter is
	 * built.
	 */
	public MyAttentionListViewAdapterProductNew(Context c, Types.MyAttentionTypes tab) {
		super(c);
		this.tab = tab;
		this.request();
	}

	/**
	 * The response is decoded as an Attention, and its products member is written back to JSON and
	 * decoded again as List<Product>. Whatever type Attention declares for products, this round
	 * trip yields typed Product objects.
	 */
	@Override
	protected List<Product> parse(String json) {
		Gson gson = new Gson();
		Attention attention = gson.fromJson(json, new TypeToken<Attention>(){}.getType());
		String productsJson = gson.toJson(attention.products);
		return gson.fromJson(productsJson, new TypeToken<List<Product>>(){}.getType());
	}

	/**
	 * A row is inflated only when no recycled view is offered. A recycled row already carries its
	 * ViewHolder in the tag, and init rebinds that holder to this position's product.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.my_attention_product_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Product product = getItem(position);
		holder.init(product);
		
		return convertView;
	}
		
	/**
	 * Builds the followed-products URL for the requested page, passing "3" as the first argument
	 * with the student id and page size from Fields.
	 */
	@Override
	protected String getRequestUrl(int page) {
		return Interfaces.myAttentionProductList("3", Fields.STUDENTID, page, Fields.PAGE_COUNT);
	}
	
	/**
	 * Keeps a row's views and the product it shows now. The row-tap listener is set once in the
	 * constructor but reads the product field when clicked, so it follows every rebind.
	 */
	private class ViewHolder {
		private Product product;
		public ImageView iv_my_attention_product_picture;
		public TextView tv_product_driving_school_details_name;
		public TextView tv_product_driving_school_details_schoolName;
		public TextView tv_product_driving_school_details_salesCount;
		public TextView tv_product_driving_school_details_evaluationCount;
		public TextView tv_product_driving_school_details_price;
		public ImageView iv_my_attention_product_cancel;
		public TextView tv_my_attention_teacher_car_type;//教练车型
		public TextView tv_my_attention_productType;//产品类型
		public int attentionId;
		public ViewHolder(View view) {
			iv_my_attention_product_picture = (ImageView) view.findViewById(R.id.iv_my_attention_product_picture);
			tv_product_driving_school_details_name = (TextView) view.findViewById(R.id.tv_product_driving_school_details_name);
			tv_product_driving_school_details_schoolName = (TextView) view.findViewById(R.id.tv_product_driving_school_details_schoolName);
			tv_product_driving_school_details_salesCount = (TextView) view.findViewById(R.id.tv_product_driving_school_details_salesCount);
			tv_product_driving_school_details_evaluationCount = (TextView) view.findViewById(R.id.tv_product_driving_school_details_evaluationCount);
			tv_product_driving_school_details_price = (TextView) view.findViewById(R.id.tv_product_driving_school_details_price);
			iv_my_attention_product_cancel = (ImageView) view.findViewById(R.id.iv_my_attention_product_cancel);
			tv_my_attention_teacher_car_type = (TextView) view.findViewById(R.id.tv_my_attention_teacher_car_type);
			tv_my_attention_productType = (TextView) view.findViewById(R.id.tv_my_attention_productType);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ProductDetailsActivity.class);
					intent.putExtra("productId", product.productId);
					mContext.startActivity(intent);
				}
			});
		}
		/**
		 * Sets every view from the given product so that a recycled row keeps nothing from its
		 * last item. Numbers become text by joining them to an empty string, e.g. salesCount 12
		 * gives "12". The cancel listener is replaced on each bind because it captures this
		 * product.
		 */
		public void init(final Product product) {
			this.product = product;
			iv_my_attention_product_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelMyAttentionProduct(product);
				}
			});;
			tv_product_driving_school_details_name.setText(product.productName);
			tv_product_driving_school_details_schoolName.setText(product.schoolName);
			tv_product_driving_school_details_salesCount.setText("" + product.salesCount);
			attentionId = product.attentionId;
			tv_product_driving_school_details_evaluationCount.setText("" + product.evaluationCount);
			tv_product_driving_school_details_price.setText("" + product.productPrice);

			// An empty or null car type clears the text rather than leaving the previous product's
			// value on a reused row.
			if (!TextUtils.isEmpty(product.teachCarType)) {
				tv_my_attention_teacher_car_type.setText(product.teachCarType);
			} else {
				tv_my_attention_teacher_car_type.setText("");
			}
			tv_my_attention_productType.setText(Tools.getProductChildrenTypeName(product.productChildreType));
			
			// SimpleImageLoadingListener does nothing on its own. The image loads through Tools,
			// with the product placeholder drawable passed in.
			SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener();
			Tools.loadImageResourceNew(product.imageUrl, iv_my_attention_product_picture, imageListener, R.drawable.product_place_holder);
		}
		
		/**
		 * The request uses the product's attentionId and shows a progress message. Only on a
		 * response is the same object taken from data removed, the list refreshed and
		 * PRODUCT_ATTENTION_STATE set to 1.
		 */
		private void cancelMyAttentionProduct(final Product product) {
			NetworkRequest.requestByGet(mContext, "正在取消关注产品", Interfaces.cancelAttention(product.attentionId), 
					new NetworkRequest.OnNetworkResponseHandler() {
				@Override
				public void onResponse(String responseBody) {
					data.remove(product);	
					notifyDataSetChanged();
					Fields.PRODUCT_ATTENTION_STATE = 1;
				}
			});
		}
	}
}
