/*
 * Shows a paged list of products as rows with name, school, sales and evaluation counts, a type
 * icon, price and picture. The constructor calls request() of the base adapter right away.
 * getRequestUrl builds the URL for a page, and parse reads the response as a JSON array of Product
 * through Gson. getView binds each row through a ViewHolder kept in the row's tag, and a tap on
 * any row opens DrivingSchoolDetailActivity with no extras.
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
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ProductListMoreListviewAdapter extends ObsaTecListViewBaseAdapter<Product>{

	private Types.DrivingDetailTypes tab;

	public ProductListMoreListviewAdapter(Context context) {
		super(context);
		request();
	}

	/**
	 * The holder is created once per inflated row and found again through the tag for recycled
	 * rows. init then overwrites everything the row showed for its previous product.
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder holder;
		if(view == null)
		{
			view = inflater.inflate(R.layout.listview_product_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
		Product product = getItem(position);
		holder.init(product);
		return view;
	}

	@Override
	protected String getRequestUrl(int page) {
		// The fixed 10 and "3" are sent with every page request; the argument passed as page
		// comes first.
		return Interfaces.RedrivingDetailsProductList(page, Fields.PAGE_COUNT, Fields.STUDENTID, "3");
	}

	@Override
	protected List<Product> parse(String response) {
		Gson gson = new Gson();
		return gson.fromJson(response, new TypeToken<List<Product>>(){}.getType());
	}

	/**
	 * Holds only the row's views and stores no product data. As the row's click listener, it
	 * starts the same screen whichever row is tapped.
	 */
	private class ViewHolder implements View.OnClickListener
    {
        public ViewHolder(View v)
        {
			iv_school_details_product_picture = (ImageView)v.findViewById(R.id.iv_school_details_product_picture);
			iv_product_driving_school_details_productType = (ImageView)v.findViewById(R.id.iv_product_driving_school_details_productType);
			tv_product_driving_school_details_name = (TextView)v.findViewById(R.id.tv_product_driving_school_details_name);
			tv_product_driving_school_details_schoolName = (TextView)v.findViewById(R.id.tv_product_driving_school_details_schoolName);
            tv_product_driving_school_details_salesCount = (TextView)v.findViewById(R.id.tv_product_driving_school_details_salesCount);
			tv_product_driving_school_details_evaluationCount = (TextView)v.findViewById(R.id.tv_product_driving_school_details_evaluationCount);
			tv_product_driving_school_details_price = (TextView) v.findViewById(R.id.tv_product_driving_school_details_price);
			v.setOnClickListener(this);
        }

        /**
         * Counts and price have "" appended to become text, avoiding the setText overload that
         * takes a resource id if they are ints.
         */
        public void init(final Product product)
        {
            tv_product_driving_school_details_name.setText(product.productName);
            tv_product_driving_school_details_schoolName.setText(product.schoolName);
            tv_product_driving_school_details_salesCount.setText(product.salesCount+"");
            tv_product_driving_school_details_evaluationCount.setText(product.evaluationCount+"");
			// productType must not be null. "1" selects package_product and every other value
			// selects timer, so a recycled row never keeps the icon of its previous product.
			if(product.productType.equals("1"))
            	iv_product_driving_school_details_productType.setImageResource(R.drawable.package_product);
			else
				iv_product_driving_school_details_productType.setImageResource(R.drawable.timer);
			// The price here comes from product.price, whereas the my-products rows read
			// productPrice.
			tv_product_driving_school_details_price.setText(product.price+"");
			SimpleImageLoadingListener listener = new SimpleImageLoadingListener();
			Tools.loadImageResource(product.imageUrl, iv_school_details_product_picture, listener);
        }

		/**
		 * No product ids go into the intent, so the started activity receives nothing about the
		 * tapped row.
		 */
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mContext, DrivingSchoolDetailActivity.class);
			mContext.startActivity(intent);
		}

		public ImageView iv_school_details_product_picture;
		public ImageView iv_product_driving_school_details_productType;
		public TextView tv_product_driving_school_details_name;
		public TextView tv_product_driving_school_details_schoolName;
		public TextView tv_product_driving_school_details_salesCount;
		public TextView tv_product_driving_school_details_evaluationCount;
		public TextView tv_product_driving_school_details_price;
    }
}
