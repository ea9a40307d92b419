/*
 * Shows a school's products page by page in a list, drawing each row with one of two layouts
 * chosen by the product's groupState. The constructor stores the tab, school id and activity and
 * then calls request(). getRequestUrl builds the URL for a page from the tab and school id, and
 * parse turns the response body into Product objects. getView asks getItemViewType for the row
 * type and hands the row to createNormalProduct or createGroupProduct, each of which reuses a
 * holder kept in the view's tag. Tapping a row opens ProductDetailsActivity through the given
 * activity, so the result comes back to that activity.
 */
package com.obsatec.student.adapter;

import android.app.Activity;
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
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.obsatec.student.widget.AndroidDialogWidgets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;
import java.util.List;

public class ProductListMoreViewAdapter extends ObsaTecListViewBaseAdapter<Product> {

	/**
	 * Picks the endpoint in getRequestUrl: ordinal 0 lists all products, and any other ordinal is
	 * sent as a filter value.
	 */
	private Types.MyProductListTypes tab;
	private int schoolId;
	private Product product;
	/**
	 * Starts the details screen for a result, so replies arrive in this activity's
	 * onActivityResult.
	 */
	private Activity activity;


	public ProductListMoreViewAdapter(Context context, Types.MyProductListTypes tab,
			int schoolId, Activity activity) {
		super(context);
		this.tab = tab;
		this.schoolId = schoolId;
		this.activity = activity;
		// Runs last so that tab and schoolId are already set when getRequestUrl builds the URL
		// from them.
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type 0 rows use the plain product layout and type 1 rows use the group-buy layout.
		int type = getItemViewType(position);
		return type == 0 ? createNormalProduct(position, convertView, parent)
				: createGroupProduct(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so the list only hands back a
		// convertView of the same type and the tag casts below get the holder they expect.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Product product = getItem(position);
		// Only groupState "1" gives the group layout; any other value, such as "0", gives 0.
		// groupState must not be null.
		return product.groupState.equals("1") ? 1 : 0;
	}

	private View createNormalProduct(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		// A fresh row is inflated once and its holder kept in the tag, so recycled rows skip the
		// findViewById lookups and are only rebound.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_product_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Product product = getItem(position);
		// Rebinds the row from this position's product, since a recycled view may still show an
		// earlier row.
		holder.init(product);
		return convertView;
	}

	private View createGroupProduct(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolderGroup holder;
		// Follows the same inflate-once, rebind-always pattern as createNormalProduct, using the
		// group holder.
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

	/**
	 * Binds a plain product row and, on tap, opens its details; init copies the ids from each
	 * product it shows, and onClick sends productId.
	 */
	private class ViewHolder implements View.OnClickListener {
		public int schoolId;
		public int orderId;
		public int teacherId;
		public int studentId;
		/**
		 * 商品ID
		 */
		public int productId;
		/**
		 * 图片
		 */
		public ImageView iv_school_details_product_picture;
		/**
		 * 商品类型
		 */
		public ImageView iv_product_driving_school_details_productType;
		/**
		 * 商品名称
		 */
		public TextView tv_product_driving_school_details_name;
		/**
		 * 驾校名称
		 */
		public TextView tv_product_driving_school_details_schoolName;
		/**
		 * 交易量
		 */
		public TextView tv_product_driving_school_details_salesCount;

		/**
		 * 评论
		 */
		public TextView tv_product_driving_school_details_evaluationCount;
		/**
		 * 价格
		 */
		public TextView tv_product_driving_school_details_price;
		/**
		 * 子商品类型
		 */
		public TextView tv_school_details_sub_productType;

		public TextView tv_school_details_teacher_car_type;


		private TextView tv_is_shuttle_school_details;

		public ViewHolder(View view) {
			iv_school_details_product_picture = (ImageView) view
					.findViewById(R.id.iv_school_details_product_picture);
			iv_product_driving_school_details_productType = (ImageView) view
					.findViewById(R.id.iv_product_driving_school_details_productType);
			tv_product_driving_school_details_name = (TextView) view
					.findViewById(R.id.tv_product_driving_school_details_name);
			tv_product_driving_school_details_schoolName = (TextView) view
					.findViewById(R.id.tv_product_driving_school_details_schoolName);
			tv_product_driving_school_details_salesCount = (TextView) view
					.findViewById(R.id.tv_product_driving_school_details_salesCount);
			tv_product_driving_school_details_evaluationCount = (TextView) view
					.findViewById(R.id.tv_product_driving_school_details_evaluationCount);
			tv_product_driving_school_details_price = (TextView) view
					.findViewById(R.id.tv_product_driving_school_details_price);
			tv_school_details_sub_productType = (TextView) view
					.findViewById(R.id.tv_school_details_sub_productType);

			tv_is_shuttle_school_details = (TextView) view
					.findViewById(R.id.tv_is_shuttle_school_details);
			tv_school_details_teacher_car_type = (TextView) view
					.findViewById(R.id.tv_school_details_teacher_car_type);
			// The whole row is the click target, so a tap anywhere on it calls onClick.
			view.setOnClickListener(this);
		}

		public void init(Product product) {
			/**
			 * 商品名称
			 */
			tv_product_driving_school_details_name
					.setText(product.productName);
			/**
			 * 驾校名称
			 */
			tv_product_driving_school_details_schoolName
					.setText(product.schoolName);
			/**
			 * 交易量
			 */
			tv_product_driving_school_details_salesCount
					.setText("" + product.salesCount);

			/**
			 * 评论
			 */
			tv_product_driving_school_details_evaluationCount.setText(""
					+ product.evaluationCount);

			// Ids are overwritten on each bind so that a recycled row's tap refers to the product
			// now shown.
			this.schoolId = product.schoolId;
			this.productId = product.productId;
			this.orderId = product.orderId;
			this.teacherId = product.teacherId;
			this.studentId = product.studentId;
			// productType "1" shows the child type's name from Tools.getProductChildrenTypeName
			// and colours it red when the child type is "1"; productType "2" shows a fixed label.
			// productChildreType must not be null for type "1".
			if (TextUtils.equals("1", product.productType)) {

				if (product.productChildreType.equals("1")) {
					tv_school_details_sub_productType
							.setTextColor(mContext.getResources()
									.getColor(R.color.red));
				}
				/**
				 * 商品子类型
				 */
				tv_school_details_sub_productType
						.setText(Tools.getProductChildrenTypeName(product.productChildreType));

			} else if (TextUtils.equals("2", product.productType)) {

				if (TextUtils.equals("5", product.productChildreType)) {
					/**
					 * 商品子类型
					 */
					tv_school_details_sub_productType
							.setText("订制");
				} else {
					tv_school_details_sub_productType
							.setText("订制");
				}

			}
			// A non-empty car type is shown; an empty one clears what the recycled view showed.
			if(!TextUtils.isEmpty(product.teachCarType)){
				/*教练车型*/
				tv_school_details_teacher_car_type.setText(product.teachCarType);
			}else{
				tv_school_details_teacher_car_type.setText("");
			}
			// Both branches make the label visible; only its text depends on whether isShuttle is
			// "1".
			if (TextUtils.equals(product.isShuttle, "1")) {
				// 接送
				tv_is_shuttle_school_details.setVisibility(View.VISIBLE);
				tv_is_shuttle_school_details.setText("接送");
			} else {

				tv_is_shuttle_school_details.setVisibility(View.VISIBLE);
				tv_is_shuttle_school_details.setText("不接送");
			}
			/**
			 * 价格
			 */
			tv_product_driving_school_details_price.setText(""
					+ product.productPrice);
			/**
			 * 图片处理
			 */

			SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();
			// Loads imageUrl into the picture, with list_holder as the placeholder drawable.
			Tools.loadImageResourceNew(product.imageUrl,
					iv_school_details_product_picture, animateFirstListener,
					R.drawable.list_holder);

		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ProductDetailsActivity.class);
			intent.putExtra("productId", productId);
			// Request code 10004 lets the activity tell this reply apart in onActivityResult; only
			// productId is passed.
			activity.startActivityForResult(intent,
					10004);
		}

	}

	/**
	 * Binds a group-buy row and, on tap, opens its details with the group extras; initGroup saves
	 * the id, school and rebate that onClick sends.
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
			// validDate is parsed with DATE_FORMAT and written back in the "MM月dd日" pattern, so
			// only the month and day are shown.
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
			// salesCount also fills the open-groups count view, and teachCarType goes into the
			// view to the right of the date.
			tv_register_count_school_details.setText("" + driving.salesCount);
			tv_group_buy_validDate_right.setText(driving.teachCarType);

			tv_group_buy_evaluationCount.setText(driving.evaluationCount
					+ "条评论");

			// groupId holds the product id, which onClick sends as "productId".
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
			// Resets the shared UserApplication.backCount before leaving for the details screen.
			UserApplication.backCount = 0;
			Intent i = new Intent(mContext, ProductDetailsActivity.class);
			i.putExtra("productId", groupId);
			i.putExtra("schoolId", schoolId);
			// "group" set to 1 and "money" set to the rebate mark this as a group-buy details
			// request; the reply comes back under request code 10004.
			i.putExtra("group", 1);
			i.putExtra("money", rebatePrice);
			activity.startActivityForResult(i, 10004);
		}

	}

	@Override
	protected String getRequestUrl(int page) {
		// Ordinal 0 uses the all-products endpoint; otherwise the ordinal is sent as a string, so
		// ordinal 2 becomes "2". Both ask for Fields.PAGE_COUNT items of the given page.
		return tab.ordinal() == 0 ? Interfaces.drivingDetailsProductMoreListAll(schoolId, page, Fields.PAGE_COUNT, Fields.STUDENTID, "3")
				: Interfaces.drivingDetailsProductMoreList(schoolId, tab.ordinal() + "", page, Fields.PAGE_COUNT, Fields.STUDENTID, "3");
	}

	@Override
	protected List<Product> parse(String jsonString) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List<Product> type, which a plain
		// class literal would lose to erasure, so Gson builds Product elements.
		return gson.fromJson(jsonString, new TypeToken<List<Product>>() {
		}.getType());
	}
}
