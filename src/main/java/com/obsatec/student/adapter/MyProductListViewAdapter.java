/*
 * Shows the products for one tab as list rows and opens a detail screen when a row is tapped. The
 * constructor stores the tab and then calls request() of the base adapter. getRequestUrl builds
 * the per-page URL from the tab, and parse turns the response body into Product objects with Gson.
 * getView binds each product through a ViewHolder kept in the row's tag. That holder also copies
 * the product's ids, so its click handler can pass them to MyProductDetailsActivity without
 * looking the product up again.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.activities.MyProductDetailsActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyProductListViewAdapter extends ObsaTecListViewBaseAdapter<Product> {

    /**
     * Fixed for the adapter's life; getRequestUrl reads it for every page it builds.
     */
    private Types.MyProductListTypes tab;


    public MyProductListViewAdapter(Context context, Types.MyProductListTypes tab) {
        super(context);
        this.tab = tab;
        // tab is assigned before this call, so it is already set whenever getRequestUrl reads it.
        request();
    }


    /**
     * The ListView passes back a recycled row when it has one, and that row's holder comes from
     * its tag, so findViewById runs only for newly inflated rows. Every call rebinds the holder
     * with the product at position, overwriting whatever the recycled row showed before.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the layout_ attributes on the item's root element
            // are not resolved against the list.
            view = inflater.inflate(R.layout.listview_product_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Product product = getItem(position);
        holder.init(product);
        return view;
    }

    @Override
    protected String getRequestUrl(int page) {
        // The tab's enum position becomes a 1-based string: the first constant sends "1", the
        // third sends "3". Reordering the enum constants changes what each tab requests. The value
        // passed as page goes just before the page size.
        return Interfaces.myProductList("" + (tab.ordinal() + 1), "", Fields.STUDENTID, page, Fields.PAGE_COUNT);
    }

    /**
     * The anonymous TypeToken subclass keeps the element type at runtime; with a plain List class
     * Gson would fill the list with maps instead of Product objects.
     */
    @Override
    protected List<Product> parse(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, new TypeToken<List<Product>>() {
        }.getType());
    }

    /**
     * Holds the row's views and the ids of the product last bound to it, and acts as the row's own
     * click listener. Because rows are recycled, the ids always belong to the product most
     * recently passed to init.
     */
    private class ViewHolder implements View.OnClickListener {

        public ViewHolder(View v) {
            iv_school_details_product_picture = (ImageView) v.findViewById(R.id.iv_school_details_product_picture);
            iv_product_driving_school_details_productType = (ImageView) v.findViewById(R.id.iv_product_driving_school_details_productType);
            tv_product_driving_school_details_name = (TextView) v.findViewById(R.id.tv_product_driving_school_details_name);
            tv_product_driving_school_details_schoolName = (TextView) v.findViewById(R.id.tv_product_driving_school_details_schoolName);
            tv_product_driving_school_details_salesCount = (TextView) v.findViewById(R.id.tv_product_driving_school_details_salesCount);
            tv_product_driving_school_details_evaluationCount = (TextView) v.findViewById(R.id.tv_product_driving_school_details_evaluationCount);
            tv_product_driving_school_details_price = (TextView) v.findViewById(R.id.tv_product_driving_school_details_price);
            tv_school_details_sub_productType = (TextView) v.findViewById(R.id.tv_school_details_sub_productType);
            v.setOnClickListener(this);
        }

        /**
         * Appending "" turns the counts and the price into text. If they are ints, passing them
         * straight to setText would select the resource-id overload.
         */
        public void init(Product product) {
            tv_product_driving_school_details_name.setText(product.productName);
            tv_product_driving_school_details_schoolName.setText(product.schoolName);
            tv_product_driving_school_details_salesCount.setText(product.salesCount + "");
            tv_product_driving_school_details_evaluationCount.setText(product.evaluationCount + "");
            // The ids are copied at bind time so that onClick needs no position or list lookup.
            schoolId = product.schoolId;
            productId = product.productId;
            orderId = product.orderId;
            teacherId = product.teacherId;
            studentId = product.studentId;
            // productChildreType must not be null. "1" and "2" pick the first two fixed labels,
            // and every other value falls to the third.
            if (product.productChildreType.equals("1")) {
                tv_school_details_sub_productType.setText("先培后付");
            } else if (product.productChildreType.equals("2")) {
                tv_school_details_sub_productType.setText("先付后陪");
            } else {
                tv_school_details_sub_productType.setText("定制");
            }
            tv_product_driving_school_details_price.setText(product.productPrice + "");
            // Image loading is left to Tools with a fresh SimpleImageLoadingListener, whose
            // callbacks do nothing by default; the drawable goes in as the helper's last argument.
            SimpleImageLoadingListener listener = new SimpleImageLoadingListener();
            Tools.loadImageResourceNew(product.imageUrl, iv_school_details_product_picture, listener, R.drawable.student_list_place_holder);
        }


        /**
         * Each id is stored under its field name as the key, so the detail activity must read
         * those same keys. No FLAG_ACTIVITY_NEW_TASK is set here, so mContext must be an Activity
         * for startActivity to succeed.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MyProductDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("schoolId", schoolId);
            bundle.putInt("productId", productId);
            bundle.putInt("orderId", orderId);
            bundle.putInt("teacherId", teacherId);
            bundle.putInt("studentId", studentId);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        public ImageView iv_school_details_product_picture;
        public ImageView iv_product_driving_school_details_productType;
        public TextView tv_product_driving_school_details_name;
        public TextView tv_product_driving_school_details_schoolName;
        public TextView tv_product_driving_school_details_salesCount;
        public TextView tv_product_driving_school_details_evaluationCount;
        public TextView tv_product_driving_school_details_price;
        public TextView tv_school_details_sub_productType;
        public int schoolId;
        public int productId;
        public int orderId;
        public int teacherId;
        public int studentId;

    }
}
