/*
 * Shows a paged list of bids for one product, fetched with a URL built from productId and the page
 * number and parsed from a JSON array of Coach objects. Each row shows one bid's teacher name,
 * bidding time, price and content. A row has two buttons: one opens the coach's details, and the
 * other asks for confirmation and then opens the personal-info confirmation screen with the bid's
 * payment data. ViewHolder copies each row's ids and price when it is bound, so its click handlers
 * act on that row.
 */
package com.obsatec.student.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.pay.common.OnPayListener;
import com.obsatec.student.R;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.activities.ConfirmPersonInfoActivity;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.pay.MobilePay;
import com.obsatec.student.pay.WeChatProductS;
import com.obsatec.student.widget.ProgressTips;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BidPlanListAdapter extends ObsaTecListViewBaseAdapter<Coach> implements OnPayListener {

    /**
     * These dialog and button references belong to the adapter, not to a ViewHolder, so each
     * popDialog call replaces the ones set by any earlier call.
     */
    private Dialog dialog_test;
    private ImageView iv_third_pay_dialog_pay;
    private Dialog dialog_third_pay;
    private ImageView imageView_wechat;
    private ImageView imageView_cancel;
    /**
     * Product whose bids are listed; it goes into every page URL and into the payment bundle built
     * on confirmation.
     */
    private int productId;
    /**
     * Screen that hosts the list; it is finished once the user confirms a bid.
     */
    private Activity activity;
    /**
     * Written by every ViewHolder.init call, so it holds the item bound most recently, which need
     * not be the row the user taps.
     */
    private Coach coach;
    private Types.DrivingDetailTypes tab;

    private String url = "http://203.0.113.9/obsatec_interface/api/wechat/payment";

    public BidPlanListAdapter(Context context, int productId, Activity activity) {
        super(context);
        this.productId = productId;
        this.activity = activity;
        // The fields are assigned before request() so that getRequestUrl, which reads productId,
        // sees the constructor argument.
        request();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; a recycled view brings back
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.bid_plan_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coach coach = getItem(position);
        // Rebinding on every call matters because a recycled holder still shows, and keeps the ids
        // of, the item it was last bound to.
        holder.init(coach);

        return convertView;
    }

    @Override
    protected String getRequestUrl(int page) {
        // Page size is the shared Fields.PAGE_COUNT, so each page holds at most that many bids.
        return Interfaces.bidPlanList(productId, page, Fields.PAGE_COUNT);
    }

    @Override
    protected List<Coach> parse(String responseBody) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<Coach> type at runtime for Gson;
        // a body that is not valid JSON makes Gson throw JsonSyntaxException.
        return gson.fromJson(responseBody, new TypeToken<List<Coach>>() {
        }.getType());
    }

    @Override
    public void onPayState(int i) {

    }

    private class ViewHolder implements View.OnClickListener {

        public TextView tv_bid_plan_teacherName;
        public TextView tv_bid_record_price;
        public TextView tv_bid_record_content;
        public TextView tv_bid_plan_biddingTime;
        public ImageView iv_bid_plan_check_coach_details;
        public ImageView iv_bid_plan_sure_bid;

        /**
         * These values are copied in init so that later clicks on this row use its own ids and
         * price rather than the adapter's shared coach field.
         */
        public int teacherId;
        public int biddingId;
        public double productPrice;
        public String content;

        public ViewHolder(View view) {

            tv_bid_plan_teacherName = (TextView) view.findViewById(R.id.tv_bid_plan_teacherName);
            tv_bid_record_price = (TextView) view.findViewById(R.id.tv_bid_record_price);
            tv_bid_record_content = (TextView) view.findViewById(R.id.tv_bid_record_content);
            tv_bid_plan_biddingTime = (TextView) view.findViewById(R.id.tv_bid_plan_biddingTime);
            iv_bid_plan_check_coach_details = (ImageView) view.findViewById(R.id.iv_bid_plan_check_coach_details);
            iv_bid_plan_sure_bid = (ImageView) view.findViewById(R.id.iv_bid_plan_sure_bid);

            // The holder handles both buttons itself and tells them apart by view id in onClick.
            iv_bid_plan_check_coach_details.setOnClickListener(this);
            iv_bid_plan_sure_bid.setOnClickListener(this);

        }

        public void init(Coach driving) {
            coach = driving;
            tv_bid_plan_teacherName.setText(driving.teacherName);
            tv_bid_plan_biddingTime.setText(driving.biddingTime);
            // The price text is set only when its string form is neither "null" nor empty;
            // otherwise the view keeps whatever text it had before.
            if (!TextUtils.equals("null", driving.price + "") && !TextUtils.isEmpty(driving.price + "")) {
                tv_bid_record_price.setText(driving.price + "");
            }
            tv_bid_record_content.setText(driving.content);
            teacherId = driving.teacherId;
            biddingId = driving.biddingId;
            productPrice = driving.price;
            content = driving.content;


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The details screen receives the teacher id under the key "coachId".
                case R.id.iv_bid_plan_check_coach_details:
                    Intent intent = new Intent(mContext, CoachDetailsActivity.class);
                    intent.putExtra("coachId", teacherId);
                    mContext.startActivity(intent);
                    break;
                case R.id.iv_bid_plan_sure_bid:
                    // 新建dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    final Dialog dialog;
                    // setContentView is called only after show(), once the dialog's window exists;
                    // the custom layout then replaces the default AlertDialog content.
                    dialog = builder.create();
                    LinearLayout sureLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.bid_plan_is_sure, null);
                    dialog.show();
                    dialog.getWindow().setContentView(sureLayout);
                    ImageView imageViewYes = (ImageView) sureLayout.findViewById(R.id.iv_publish_sure_yes);
                    ImageView imageViewNo = (ImageView) sureLayout.findViewById(R.id.iv_publish_sure_no);
                    imageViewYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intentConfirm = new Intent(mContext, ConfirmPersonInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("teacherId", teacherId);
                            bundle.putInt("productId", productId);
                            bundle.putInt("biddingId", biddingId);
                            bundle.putString("productName", "学员应标");
                            bundle.putString("payType", "1");
                            bundle.putString("productType", "1");
                            bundle.putString("releaseType", "2");
                            // This check reads the adapter-wide coach field, while the price put
                            // in the bundle is the row's own productPrice; when the check fails,
                            // 0.0 is sent instead.
                            if (!TextUtils.isEmpty(coach.price + "") && !TextUtils.equals("null", coach.price + "")) {
                                bundle.putDouble("productPrice", productPrice);
                            } else {
                                bundle.putDouble("productPrice", 0.0);
                            }
                            bundle.putString("productChildreType", "1");
                            bundle.putString("productIntroduce", content);
                            // The trade number is built from the teacher, product, student and
                            // bidding ids plus the constant 1, so it differs from bid to bid.
                            bundle.putString("outTraceNo", ConfirmPersonInfoActivity.getOutTradeNo(teacherId, productId, Fields.STUDENTID, biddingId, 1));
                            bundle.putString("url", Interfaces.PAY_URL+"/api/wechat/payment/student");

                            intentConfirm.putExtras(bundle);
                            mContext.startActivity(intentConfirm);
                            // The host activity is finished right after the confirmation screen
                            // starts, so pressing back from there does not return to this list.
                            activity.finish();
                        }
                    });
                    imageViewNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }

        /**
         * WeChat payment path: the server URL and trade number are set, a progress tip is shown,
         * and the tip is hidden in the pay callback whatever state is reported. It dismisses
         * dialog_third_pay, so popDialog must already have created that dialog.
         */
        private void buy() {
            WeChatProductS weChatProductS = new WeChatProductS();
            weChatProductS.setServerUrl(Interfaces.PAY_URL + "/api/wechat/payment/student");
            weChatProductS.setOutTradeNo(teacherId, productId, Fields.STUDENTID, biddingId, 1);
            weChatProductS.setAttach(0, 0, 0, 0, 0);

            ProgressTips.getInstance().show(mContext, "正在提交支付...");
            MobilePay.wechat(mContext, weChatProductS, new OnPayListener() {
                @Override
                public void onPayState(int paySuccess) {

                    ProgressTips.getInstance().dismiss();
                }
            });

            dialog_third_pay.dismiss();
        }

        /**
         * Pay-type dialog with three buttons: WeChat runs buy, cancel closes the dialog, and the
         * third button opens a further dialog using the share layout.
         */
        private void popDialog() {
            dialog_third_pay = new AlertDialog.Builder(mContext).create();
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.confirm_select_pay_type, null);

            //支付方式（微信）
            imageView_wechat = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_weChat);
            imageView_wechat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    buy();
                }
            });
            imageView_cancel = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_cancel);
            imageView_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_third_pay.dismiss();
                }
            });
            iv_third_pay_dialog_pay = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_pay);
            iv_third_pay_dialog_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_test = new AlertDialog.Builder(mContext).create();
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.share, null);
                    dialog_test.show();
                    dialog_test.getWindow().setContentView(layout);
                }
            });
            dialog_third_pay.show();
            // With cancelable off, back and outside taps do not close the dialog, so only the
            // cancel button or buy dismisses it.
            dialog_third_pay.setCancelable(false);
            dialog_third_pay.getWindow().setContentView(layout);
        }
    }

}
