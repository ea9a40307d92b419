/*
 * Lists a driving school's products, using one row layout for ordinary products and another for
 * group-buy offers. getItemViewType picks the layout from groupState, and getViewTypeCount
 * declares two types so the list recycles each kind separately. getView then sends each position
 * to createNormalProduct or createGroupProduct, and both reuse a holder from the row's tag. Normal
 * rows open ProductDetailsActivity for a result through the stored Activity, while group rows open
 * it with the group id, school id and rebate price. The constructor sets schoolId before
 * request(), and parse builds Product objects from the JSON array reply.
 */
package com.obsatec.student.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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

public class DrivingSchoolDetailListViewAdapterProduct extends ObsaTecListViewBaseAdapter<Product> {
	private Types.DrivingDetailTypes tab;
	private int schoolId;
	/**
	 * Reassigned by ViewHolderGroup.initGroup every time a group-buy row is bound.
	 */
	private Product product;
	/**
	 * Kept as an Activity rather than a Context because clicks on normal rows call
	 * startActivityForResult, which Context lacks.
	 */
	private Activity context;

	public DrivingSchoolDetailListViewAdapterProduct(Activity context, Types.DrivingDetailTypes type, int schoolId) {
		super(context);
		this.tab = type;
		this.schoolId = schoolId;
		this.context = context;
		request();
	}

	/**
	 * Called only for view type 0, so any convertView here came from a listview_product_item row
	 * and its tag holds a ViewHolder.
	 */
	private View createNormalProduct(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_product_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Product product = getItem(position);
		viewHolder.init(product);
		return convertView;
	}

	/**
	 * Called only for view type 1, so a recycled convertView is a group-buy row whose tag holds a
	 * ViewHolderGroup.
	 */
	private View createGroupProduct(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolderGroup viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_buy_right_item_school_details, null);
			viewHolder = new ViewHolderGroup(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		Product product = getItem(position);
		viewHolder.initGroup(product);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For example, groupState "1" gives type 1 and goes to createGroupProduct, while "0" or
		// "2" gives type 0 and goes to createNormalProduct.
		int type = getItemViewType(position);
		if (type == 0) {
			return createNormalProduct(position, convertView, parent);
		} else {
			return createGroupProduct(position, convertView, parent);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of values getItemViewType returns, which are 0 and 1. The list
		// keeps one recycle pool per type, and that keeps the casts in the two create methods
		// valid.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Product product = getItem(position);
		// groupState must be non-null because equals is called on it. Only the exact string "1"
		// counts as a group buy.
		return product.groupState.equals("1") ? 1 : 0;
	}

	@Override
	protected String getRequestUrl(int index) {

		// Logs the URL under the tag "ddd", then builds the same URL again for the return value.
		// The arguments are index, school id, page size, Fields.STUDENTID and the fixed string
		// "3".
		Log.i("ddd", Interfaces.drivingDetailsProductList(index, schoolId, Fields.PAGE_COUNT, Fields.STUDENTID, "3"));

		return Interfaces.drivingDetailsProductList(index, schoolId, Fields.PAGE_COUNT, Fields.STUDENTID, "3");
	}

	@Override
	protected List<Product> parse(String json) {
		Gson gson = new Gson();
		// The TypeToken keeps the Product element type, so Gson maps each element of the JSON
		// array to a Product.
		return gson.fromJson(json, new TypeToken<List<Product>>() {
		}.getType());
	}

	private class ViewHolder implements View.OnClickListener {

		public ImageView iv_school_details_product_picture;
		public ImageView iv_product_driving_school_details_productType;
		public TextView tv_product_driving_school_details_name;
		public TextView tv_product_driving_school_details_schoolName;
		public TextView tv_product_driving_school_details_price;
		public TextView tv_product_driving_school_details_salesCount;
		public TextView tv_product_driving_school_details_evaluationCount;
		public TextView tv_school_details_sub_productType;
		public TextView tv_is_shuttle;
		public TextView tv_school_details_teacher_car_type;
		public SimpleImageLoadingListener animateFirstListener;

		/**
		 * Set on every bind, so a click opens the product the row currently shows.
		 */
		public int productId;

		public ViewHolder(View itemView) {
			iv_school_details_product_picture = (ImageView) itemView.findViewById(R.id.iv_school_details_product_picture);
			iv_product_driving_school_details_productType = (ImageView) itemView.findViewById(R.id.iv_product_driving_school_details_productType);
			tv_product_driving_school_details_name = (TextView) itemView.findViewById(R.id.tv_product_driving_school_details_name);
			tv_product_driving_school_details_schoolName = (TextView) itemView.findViewById(R.id.tv_product_driving_school_details_schoolName);
			tv_product_driving_school_details_salesCount = (TextView) itemView.findViewById(R.id.tv_product_driving_school_details_salesCount);
			tv_product_driving_school_details_evaluationCount = (TextView) itemView.findViewById(R.id.tv_product_driving_school_details_evaluationCount);
			tv_product_driving_school_details_price = (TextView) itemView.findViewById(R.id.tv_product_driving_school_details_price);
			tv_school_details_sub_productType = (TextView) itemView.findViewById(R.id.tv_school_details_sub_productType);
			tv_is_shuttle = (TextView) itemView.findViewById(R.id.tv_is_shuttle_school_details);
			tv_school_details_teacher_car_type = (TextView) itemView.findViewById(R.id.tv_school_details_teacher_car_type);
			itemView.setOnClickListener(this);
		}

		public void init(Product product) {
			tv_product_driving_school_details_name.setText(product.productName);
			tv_product_driving_school_details_schoolName.setText(product.schoolName);
			// The "" prefix makes the counts text, so setText does not read them as resource ids.
			tv_product_driving_school_details_salesCount.setText("" + product.salesCount);
			tv_product_driving_school_details_evaluationCount.setText("" + product.evaluationCount);

			// productChildreType must be non-null. The exact value "1" turns the sub-type label
			// red, and the label text comes from Tools.getProductChildrenTypeName.
			if (product.productChildreType.equals("1")) {
				tv_school_details_sub_productType.setTextColor(mContext.getResources().getColor(R.color.red));
			}
			tv_school_details_sub_productType.setText(Tools.getProductChildrenTypeName(product.productChildreType));
			// Clearing the car type when it is empty keeps a recycled row from showing the
			// previous product's value.
			if (!TextUtils.isEmpty(product.teachCarType)) {
				tv_school_details_teacher_car_type.setText(product.teachCarType);
			} else {
				tv_school_details_teacher_car_type.setText("");
			}

			// "1" sets the label text to 接送, any other value to 不接送.
			if (TextUtils.equals("1", product.isShuttle)) {
				tv_is_shuttle.setVisibility(View.VISIBLE);
				tv_is_shuttle.setText("接送");
			} else {
				tv_is_shuttle.setVisibility(View.VISIBLE);
				tv_is_shuttle.setText("不接送");
			}
			tv_product_driving_school_details_price.setText("" + product.productPrice);
			productId = product.productId;

			// Passes the holder's animateFirstListener field and the product_place_holder drawable
			// to Tools.loadImageResourceNew along with the URL and the target view.
			Tools.loadImageResourceNew(product.imageUrl, iv_school_details_product_picture, animateFirstListener, R.drawable.product_place_holder);
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mContext, ProductDetailsActivity.class);
			intent.putExtra("productId", productId);
			// Started for a result with request code 10001, so the reply arrives in the hosting
			// Activity's onActivityResult under that code.
			context.startActivityForResult(intent, 10001);
		}

	}

	private class ViewHolderGroup implements View.OnClickListener {

		public TextView tv_group_buy_productName;
		public TextView tv_group_buy_salesCount;
		public TextView tv_group_buy_groupCount;
		public TextView tv_group_buy_productPrice;
		public TextView tv_group_buy_rebatePrice;
		public TextView tv_group_buy_evaluationCount;
		public TextView tv_group_buy_schoolName;
		public TextView tv_group_buy_validDate;
		public TextView tv_group_buy_validDate_right;
		public TextView tv_register_count_school_details;
		public SimpleImageLoadingListener animateFirstListener;

		public ImageView iv_group_buy_image;
		public int groupId;
		/**
		 * Saved with groupId on every bind and sent as the "money" extra on click.
		 */
		public double rebatePrice;

		public ViewHolderGroup(View itemView) {
			tv_group_buy_productName = (TextView) itemView.findViewById(R.id.tv_group_buy_productName);
			tv_group_buy_salesCount = (TextView) itemView.findViewById(R.id.tv_group_buy_salesCount);
			tv_group_buy_groupCount = (TextView) itemView.findViewById(R.id.tv_group_buy_groupCount);
			tv_group_buy_rebatePrice = (TextView) itemView.findViewById(R.id.tv_group_buy_rebatePrice);
			tv_group_buy_schoolName = (TextView) itemView.findViewById(R.id.tv_group_buy_schoolName);
			tv_group_buy_productPrice = (TextView) itemView.findViewById(R.id.tv_group_buy_productPrice);
			tv_group_buy_validDate = (TextView) itemView.findViewById(R.id.tv_group_buy_validDate);
			tv_group_buy_evaluationCount = (TextView) itemView.findViewById(R.id.tv_group_buy_evaluationCount);
			tv_group_buy_validDate_right = (TextView) itemView.findViewById(R.id.tv_group_buy_validDate_right);
			iv_group_buy_image = (ImageView) itemView.findViewById(R.id.iv_group_buy_image);
			tv_register_count_school_details = (TextView) itemView.findViewById(R.id.tv_register_count_school_details);
			itemView.setOnClickListener(this);
		}

		public void initGroup(Product driving) {
			product = driving;
			// The valid date is parsed with AndroidDialogWidgets.DATE_FORMAT and then reformatted
			// with the month-day pattern MM月dd日, so the seventh of March shows as 03月07日.
			Calendar validDate = AndroidDialogWidgets.getCalendarByFormat(AndroidDialogWidgets.DATE_FORMAT, driving.validDate);
			String validDateStr = AndroidDialogWidgets.getFormat("MM月dd日", validDate);
			tv_group_buy_validDate.setText(validDateStr);
			tv_group_buy_productName.setText(driving.productName);
			// salesCount fills both this view and the register-count view below, and teachCarType
			// goes into the validDate_right view.
			tv_group_buy_salesCount.setText(driving.salesCount + "");
			tv_group_buy_groupCount.setText(driving.groupCount + "");
			tv_group_buy_rebatePrice.setText(driving.rebatePrice + "");
			tv_group_buy_productPrice.setText(driving.productPrice + "");
			tv_group_buy_schoolName.setText(driving.schoolName);
			tv_register_count_school_details.setText(driving.salesCount + "");
			tv_group_buy_validDate_right.setText(driving.teachCarType);
			// The evaluation count is shown followed by the 条评论 suffix.
			tv_group_buy_evaluationCount.setText(driving.evaluationCount + "条评论");
			groupId = driving.productId;
			rebatePrice = driving.rebatePrice;

			Tools.loadImageResourceNew(driving.imageUrl, iv_group_buy_image, animateFirstListener, R.drawable.product_place_holder);
		}

		@Override
		public void onClick(View view) {
			// Resets the static UserApplication.backCount to 0 before opening the product page.
			UserApplication.backCount = 0;
			Intent i = new Intent(mContext, ProductDetailsActivity.class);
			// The extras are productId from groupId, schoolId from the adapter's product field,
			// group set to 1 and money set to the rebate price. Unlike normal rows, this uses
			// plain startActivity, so no result comes back.
			i.putExtra("productId", groupId);
			i.putExtra("schoolId", product.schoolId);
			i.putExtra("group", 1);
			i.putExtra("money", rebatePrice);
			mContext.startActivity(i);
		}

	}


}
