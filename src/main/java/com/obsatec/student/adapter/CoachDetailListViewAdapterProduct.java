/*
 * Shows a teacher's products as a paged list for one tab of the coach detail pager, and opens
 * product details when a row is tapped. The constructor keeps the tab, teacher id, school-details
 * flag and hosting Activity, then calls the inherited request(), which builds URLs with
 * getRequestUrl and turns responses into Products with parse. getView binds rows through a
 * ViewHolder stored in each row's tag. The holder's click handler starts ProductDetailsActivity
 * from the Activity so that a result can come back.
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
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class CoachDetailListViewAdapterProduct extends ObsaTecListViewBaseAdapter<Product> {
	private int teacherId;
	private int isSchoolDetails;
	private Types.CoachDetailTypes tab;
	/**
	 * Kept separately from the context because startActivityForResult needs an Activity.
	 */
	private Activity activity;

	public CoachDetailListViewAdapterProduct(Context context,
			Types.CoachDetailTypes tab,int teacherId,int isSchoolDetails,Activity activity) {
		super(context);
		this.tab = tab;
		this.teacherId = teacherId;
		this.isSchoolDetails = isSchoolDetails;
		this.activity = activity;
		// Runs after every field is set, because getRequestUrl reads tab and teacherId.
		request();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		ViewHolder holder = null;

		// A row is inflated only when there is nothing to recycle. Its holder is kept in the tag
		// so later calls skip the view lookups.
		if (convertView == null) {
			convertView = mInflater.inflate( R.layout.listview_product_item,null);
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
	protected String getRequestUrl(final int page) {
		String url ="";
		// Ordinal 0 is the all-products tab and uses its own endpoint. Any other tab passes its
		// ordinal as the first argument, so ordinal 2 calls coachDetailsPackage with 2. Both calls
		// ask for 10 items per page rather than Fields.PAGE_COUNT.
		if(tab.ordinal() == 0){
			url = Interfaces.coachDetailsPackageAll(teacherId,
						page, 10,Fields.STUDENTID,"1");
		}
		else{
		 url = Interfaces.coachDetailsPackage(tab.ordinal(),teacherId,
					page, 10,Fields.STUDENTID,"1");
		}
		
		
		return url;
	
	}

	@Override
	protected List<Product> parse(String result) {
		Gson gson = new Gson();
		// Gson needs the TypeToken to know that the list holds Product. A response that is not a
		// JSON array, or is malformed, makes it throw.
		return gson.fromJson(result,
				new TypeToken<List<Product>>() {
				}.getType());
	}

	private class ViewHolder implements View.OnClickListener {
		// 教练详情
		public TextView tv_product_driving_school_details_name;
		public TextView tv_product_driving_school_details_schoolName;
		public TextView tv_product_driving_school_details_salesCount;
		public TextView tv_product_driving_school_details_evaluationCount;
		public TextView tv_product_driving_school_details_price;
		public ImageView iv_school_details_product_picture;
		// 学车需要知道 productId
		public int productId;
		public TextView tv_school_details_sub_productType;
		public TextView tv_school_details_teacher_car_type;
		public ImageView iv_product_driving_school_details_productType;
		private TextView tv_is_shuttle;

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
			tv_is_shuttle = (TextView) view
					.findViewById(R.id.tv_is_shuttle_school_details);
			tv_school_details_teacher_car_type = (TextView) view
					.findViewById(R.id.tv_school_details_teacher_car_type);
			view.setOnClickListener(this);
		}

		public void init(Product product) {

			tv_product_driving_school_details_name.setText(product.productName);
			tv_product_driving_school_details_schoolName
					.setText(product.schoolName);
			tv_product_driving_school_details_salesCount.setText(""
					+ product.salesCount);
			tv_product_driving_school_details_evaluationCount.setText(""
					+ product.evaluationCount);

			// Only the child type "1" turns the label red. The isEmpty check comes first so a null
			// value never reaches equals.
			if (!TextUtils.isEmpty(product.productChildreType)
					&& product.productChildreType.equals("1")) {
				tv_school_details_sub_productType.setTextColor(mContext.getResources().getColor(R.color.red));
			}

			// Only the exact value "1" passes, because "1" is already non-empty and different from
			// "null". Any other value, null included, shows the no-shuttle text, and both branches
			// make the view visible.
			if (TextUtils.equals("1", product.isShuttle)
					&& !TextUtils.isEmpty(product.isShuttle)
					&& !TextUtils.equals("null", product.isShuttle)) {
				tv_is_shuttle.setVisibility(View.VISIBLE);
				tv_is_shuttle.setText("接送");
			} else {
				tv_is_shuttle.setVisibility(View.VISIBLE);
				tv_is_shuttle.setText("不接送");
			}
			// An empty car type clears the text the recycled view showed.
			if (!TextUtils.isEmpty(product.teachCarType)) {
				tv_school_details_teacher_car_type.setText(product.teachCarType);
			} else {
				tv_school_details_teacher_car_type.setText("");
			}
			// The label text comes from Tools.getProductChildrenTypeName, which takes the raw
			// child type code.
			tv_school_details_sub_productType.setText(Tools
					.getProductChildrenTypeName(product.productChildreType));
			tv_product_driving_school_details_price.setText(""
					+ product.productPrice);
			// Stored for onClick, which runs after binding. A row reports the product it was last
			// bound to.
			this.productId = product.productId;

			SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();
			Tools.loadImageResourceNew(product.imageUrl,
					iv_school_details_product_picture, animateFirstListener,
					R.drawable.product_place_holder);
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext,
					ProductDetailsActivity.class);
			intent.putExtra("productId", productId);
			intent.putExtra("isSchoolDetails", isSchoolDetails);
			// Started for a result with request code 10002, and that is the code the Activity's
			// onActivityResult receives back.
			activity
					.startActivityForResult(intent,
							10002);

		}
	}

}
