/*
 * Lists products similar to one product, page by page, and lets the user re-sort them. The
 * constructor stores the product id and activity and calls request(). getRequestUrl sends
 * productId and the current orderType for each page, and parse turns the response into Product
 * objects. search maps a sort label to orderType and reloads the list with refreshUp(null). Rows
 * use a plain or group-buy layout chosen by groupState. Plain rows open details with
 * startActivity, and group rows use startActivityForResult on the activity.
 */
package com.obsatec.student.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.obsatec.student.widget.AndroidDialogWidgets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;
import java.util.List;

public class SimilarProductsListViewAdapter extends
		ObsaTecListViewBaseAdapter<Product> {

	private int productId;
	/**
	 * Sort code sent with each page request; only search changes it.
	 */
	private String orderType = "";
	private Activity context;
	private Product product;

	public SimilarProductsListViewAdapter(Activity context, int productId) {
		super(context);
		this.productId = productId;
		this.context = context;
		// Called after productId is set, since getRequestUrl reads it.
		request();
	}

	@Override
	public void search(String sortLabel) {
		// Maps the sort label to orderType: 报名数排序 gives "1", 价格排序 gives "2", 评分排序 gives "3", and
		// any other label gives "4". sortLabel must not be null.
		if (sortLabel.equals("报名数排序")) {
			orderType = "1";
		} else if (sortLabel.equals("价格排序")) {
			orderType = "2";
		}else if(sortLabel.equals("评分排序")){
			orderType = "3";
		}else {
			orderType = "4";
		}

		// Reloads after orderType changes, so the new request URL carries the new sort.
		refreshUp(null);
	}

	private View createNormalProduct(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		// Inflates the row and stores its holder only when there is no recycled view; a recycled
		// row reuses the holder in its tag and is only rebound.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.similar_products_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Product product = getItem(position);
		holder.init(product);
		return convertView;
	}

	private View createGroupProduct(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolderGroup holder;
		// Follows the same reuse pattern as createNormalProduct, using the group holder and
		// layout.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.group_buy_right_item_school_details, null);
			holder = new ViewHolderGroup(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}

		Product product = getItem(position);
		holder.initGroup(product);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values of getItemViewType, so recycled rows come back with the holder
		// type the casts expect.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Product product = getItem(position);
		// groupState "1" picks the group layout (1); any other value picks 0. groupState must not
		// be null.
		return product.groupState.equals("1") ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		return type == 0 ? createNormalProduct(position, convertView, parent)
				: createGroupProduct(position, convertView, parent);
	}


	/**
	 * Binds a plain similar-product row; init stores productId, which onClick passes to the
	 * details screen.
	 */
	private class ViewHolder implements View.OnClickListener {
		public int productId;

		/**
		 * 驾校图片
		 */
		public ImageView iv_similar_products_picture;
		/**
		 * 评论
		 */
		public TextView tv_similar_products_listView_evaluationCount;

		/**
		 * 商品名称
		 */
		public TextView tv_similar_products_listView_productName;
		/**
		 * 学校名称
		 */
		public TextView tv_similar_products_listView_schoolName;
		/**
		 * 交易量
		 */
		public TextView tv_similar_products_listView_salesCount;
		/**
		 * 费用
		 */
		public TextView tv_similar_products_listView_productPrice;

		/**
		 * 图片
		 */
		public ImageView iv_similar_products_listView_productType;
		/**
		 * 商品的类型类型
		 */
		public TextView tv_similar_productType;

		public SimpleImageLoadingListener animateFirstListener;

		public TextView tv_similar_product_car_type;

		public ViewHolder(View view) {
			iv_similar_products_picture = (ImageView) view
					.findViewById(R.id.iv_similar_products_picture);
			iv_similar_products_listView_productType = (ImageView) view
					.findViewById(R.id.iv_similar_products_listView_productType);
			tv_similar_products_listView_productName = (TextView) view
					.findViewById(R.id.tv_similar_products_listView_productName);
			tv_similar_products_listView_schoolName = (TextView) view
					.findViewById(R.id.tv_similar_products_listView_schoolName);
			tv_similar_products_listView_salesCount = (TextView) view
					.findViewById(R.id.tv_similar_products_listView_salesCount);
			tv_similar_products_listView_evaluationCount = (TextView) view
					.findViewById(R.id.tv_similar_products_listView_evaluationCount);
			tv_similar_products_listView_productPrice = (TextView) view
					.findViewById(R.id.tv_similar_products_listView_productPrice);
			tv_similar_productType = (TextView) view
					.findViewById(R.id.tv_similar_productType);
			tv_similar_product_car_type = (TextView) view
					.findViewById(R.id.tv_similar_product_car_type);
			// The whole row handles taps.
			view.setOnClickListener(this);
		}

		public void init(Product product) {
			if (!TextUtils.isEmpty(product.productName)) {
				/**
				 * 商品名称
				 */
				tv_similar_products_listView_productName
						.setText(product.productName);
			}
			/**
			 * 学校名称
			 */
			tv_similar_products_listView_schoolName
					.setText(product.schoolName);
			/**
			 * 交易量
			 */
			tv_similar_products_listView_salesCount.setText(""
					+ product.salesCount);
			/**
			 * 评论
			 */
			tv_similar_products_listView_evaluationCount.setText(""
					+ product.evaluationCount);
			/**
			 * 价格
			 */
			tv_similar_products_listView_productPrice.setText(""
					+ product.productPrice);

			// Child types "1" and "2" each get their own label, and "1" is also shown in red; any
			// other value shows "订制". productChildreType must not be null.
			if (product.productChildreType.equals("1")) {
				tv_similar_productType.setText("先学后付");
				tv_similar_productType.setTextColor(mContext.getResources()
						.getColor(R.color.red));
			} else if (product.productChildreType.equals("2")) {
				tv_similar_productType.setText("先付后学");
			} else {
				tv_similar_productType.setText("订制");
			}
			// A non-empty car type is shown; an empty one clears what the recycled view showed.
			if (!TextUtils.isEmpty(product.teachCarType)) {
				tv_similar_product_car_type.setText(product.teachCarType);
			} else {
				tv_similar_product_car_type.setText("");
			}
			/**
			 * 图片处理
			 */
			Tools.loadImageResourceNew(product.imageUrl, iv_similar_products_picture,
					animateFirstListener, R.drawable.product_place_holder);

			// Stored after the views are bound, for onClick to read.
			this.productId = product.productId;

		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ProductDetailsActivity.class);
			intent.putExtra("productId", productId);
			// Opens details through mContext with no result expected, unlike group rows.
			mContext.startActivity(intent);
		}

	}

	/**
	 * Binds a group-buy row; initGroup saves the id, school and rebate that onClick sends.
	 */
	private class ViewHolderGroup implements View.OnClickListener {
		/**
		 * 商品名称
		 */
		public TextView tv_group_buy_productName;
		/**
		 * 开团人数
		 */
		public TextView tv_group_buy_salesCount;
		/**
		 * 几人成团
		 */
		public TextView tv_group_buy_groupCount;
		/**
		 * 返现
		 */
		public TextView tv_group_buy_rebatePrice;

		public TextView tv_group_buy_schoolName;

		public TextView tv_group_buy_productPrice;

		public TextView tv_group_buy_validDate;

		/** 评价 */
		public TextView tv_group_buy_evaluationCount;

		public TextView tv_group_buy_validDate_right;
		/** 显示正在开团数 */
		public TextView tv_register_count_school_details;
		public ImageView iv_group_buy_image;

		public SimpleImageLoadingListener animateFirstListener;
		public int groupId;
		public double rebatePrice;
		public int schoolId;

		public ViewHolderGroup(View view) {
			tv_group_buy_productName = (TextView) view
					.findViewById(R.id.tv_group_buy_productName);
			tv_group_buy_salesCount = (TextView) view
					.findViewById(R.id.tv_group_buy_salesCount);
			tv_group_buy_groupCount = (TextView) view
					.findViewById(R.id.tv_group_buy_groupCount);
			tv_group_buy_rebatePrice = (TextView) view
					.findViewById(R.id.tv_group_buy_rebatePrice);
			tv_group_buy_schoolName = (TextView) view
					.findViewById(R.id.tv_group_buy_schoolName);
			tv_group_buy_productPrice = (TextView) view
					.findViewById(R.id.tv_group_buy_productPrice);
			tv_group_buy_validDate = (TextView) view
					.findViewById(R.id.tv_group_buy_validDate);

			tv_group_buy_evaluationCount = (TextView) view
					.findViewById(R.id.tv_group_buy_evaluationCount);

			tv_group_buy_validDate_right = (TextView) view
					.findViewById(R.id.tv_group_buy_validDate_right);

			iv_group_buy_image = (ImageView) view
					.findViewById(R.id.iv_group_buy_image);

			tv_register_count_school_details = (TextView) view
					.findViewById(R.id.tv_register_count_school_details);
			view.setOnClickListener(this);
		}

		public void initGroup(Product driving) {
			product = driving;
			// validDate is parsed with DATE_FORMAT and shown as month and day only, in the
			// "MM月dd日" pattern.
			Calendar calendar = AndroidDialogWidgets.getCalendarByFormat(
					AndroidDialogWidgets.DATE_FORMAT, driving.validDate);
			tv_group_buy_validDate.setText(AndroidDialogWidgets.getFormat("MM月dd日", calendar));
			/**
			 * 商品名称
			 */
			tv_group_buy_productName.setText(driving.productName);
			/**
			 * 开团人数
			 */
			tv_group_buy_salesCount.setText("" + driving.salesCount);
			/**
			 * 几人成团
			 */
			tv_group_buy_groupCount.setText("" + driving.groupCount);
			/**
			 * 返现
			 */
			tv_group_buy_rebatePrice.setText("" + driving.rebatePrice);
			tv_group_buy_productPrice.setText("" + driving.productPrice);
			/**
			 * 学校名称
			 */
			tv_group_buy_schoolName.setText(driving.schoolName);
			// salesCount also fills the open-groups count view, and teachCarType fills the view to
			// the right of the date.
			tv_register_count_school_details.setText("" + driving.salesCount);
			tv_group_buy_validDate_right.setText(driving.teachCarType);

			tv_group_buy_evaluationCount.setText(driving.evaluationCount
					+ "条评论");

			// groupId is the product id; onClick sends it as "productId".
			this.groupId = driving.productId;
			this.rebatePrice = driving.rebatePrice;
			this.schoolId = driving.schoolId;

			/**
			 * 图片处理
			 */
			Tools.loadImageResourceNew(driving.imageUrl, iv_group_buy_image,
					animateFirstListener, R.drawable.product_place_holder);

		}

		@Override
		public void onClick(View v) {
			// Resets the shared back counter before opening the details screen.
			UserApplication.backCount = 0;
			Intent i = new Intent(mContext, ProductDetailsActivity.class);
			i.putExtra("productId", groupId);
			i.putExtra("schoolId", schoolId);
			i.putExtra("group", 1);
			i.putExtra("money", rebatePrice);
			// Sends "group" as 1 and the rebate as "money", and asks for a result under request
			// code 10003 on the activity.
			context.startActivityForResult(i,10003);
		}

	}

	@Override
	protected List<Product> parse(String jsonString) {
		Gson gson = new Gson();
		// TypeToken keeps List<Product> through erasure, so Gson fills the list with Product
		// objects.
		return gson.fromJson(jsonString, new TypeToken<List<Product>>() {}.getType());
	}


	@Override
	protected String getRequestUrl(int page) {
		// Each page request carries the page number, Fields.PAGE_COUNT as the page size, the
		// product this list is similar to, and the sort code chosen in search.
		return Interfaces.redrivingDetailsProductList(page, Fields.PAGE_COUNT,Fields.STUDENTID,"3",productId,orderType);
	}


}
