/*
 * Lists reservations and lets each row confirm payment, ask to cancel, confirm a pending
 * cancellation, or dial the teacher. Rows are bound by a ViewHolder whose init reads the product's
 * state to set the buttons' look and behavior. Its click handlers open confirmation dialogs that
 * are held in two adapter fields. Each action sends one state-change request through
 * NetworkRequest with the holder's reserveId. When a response arrives, it removes that product
 * from the base adapter's data and redraws the list. The constructor itself starts no request.
 */
package com.obsatec.student.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.ToolUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyReservationListAdapter extends ObsaTecListViewBaseAdapter<Product>{


    /**
     * Shared by all rows. Each tap that opens a dialog replaces the reference, and the dialog's
     * own buttons dismiss through the field, so it must still point at the dialog they belong to.
     */
    private Dialog dialog_confirm_buy;
    private Dialog dialog_confirm_cancel_reservation;

    public MyReservationListAdapter(Context context) {
        super(context);
        // Kept alongside the base adapter's mContext; the three request methods pass this field,
        // while dialogs and intents use mContext.
        this.context=context;
    }

    /**
     * Same recycling pattern as the product lists: the holder lives in the row's tag, and init
     * replaces every listener and label on each call.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.my_reservation_listview_item, null);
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
        // The fixed "1" and "3" go out with every page request. The value passed as page comes
        // just before the fixed 10.
        return Interfaces.myReservationList(Fields.STUDENTID,"1","3",page, Fields.PAGE_COUNT);
    }

    @Override
    protected List<Product> parse(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, new TypeToken<List<Product>>() {
        }.getType());
    }

    /**
     * Besides the row's views, it keeps reserveId, state and teacherPhone of the product last
     * bound. The click handlers read these when tapped, not when bound. Since init installs new
     * listeners each time, a recycled row's handlers always act on its current product.
     */
    private class ViewHolder {
        public int reserveId;
        public String state;
        public String teacherPhone;

        public ViewHolder(View v) {

            tv_my_reservation_listView_productName = (TextView) v.findViewById(R.id.tv_my_reservation_listView_productName);
            tv_my_reservation_listView_schoolName = (TextView) v.findViewById(R.id.tv_my_reservation_listView_schoolName);
            tv_my_reservation_listView_reserveStartTime = (TextView) v.findViewById(R.id.tv_my_reservation_listView_reserveStartTime);
            tv_my_reservation_listView_reserveEndTime = (TextView) v.findViewById(R.id.tv_my_reservation_listView_reserveEndTime);
            tv_my_reservation_listView_teacherName = (TextView) v.findViewById(R.id.tv_my_reservation_listView_teacherName);
            tv_my_reservation_listView_date = (TextView) v.findViewById(R.id.tv_my_reservation_listView_date);
            tv_my_reservation_listView_surplus_time = (TextView) v.findViewById(R.id.tv_my_reservation_listView_surplus_time);
            iv_my_reservation_listView_sure_pay = (ImageView) v.findViewById(R.id.iv_my_reservation_listView_sure_pay);
            iv_my_reservation_listView_cancel_reservation = (TextView) v.findViewById(R.id.iv_my_reservation_listView_cancel_reservation);
            iv_my_reservation_listView_contact_coach= (ImageView) v.findViewById(R.id.iv_my_reservation_listView_contact_coach);
        }

        /**
         * The listeners are attached before reserveId is updated near the end. This works because
         * the requests read reserveId only when a button is tapped, by which time init has
         * finished.
         */
        public void init(final Product product) {
            state=product.state;//获取预约状态
            // state must not be null. For "1" the pay button is enabled with its normal image, for
            // "2" and "3" it is disabled. Any other value leaves the views as the previous bind left them.
            if(state.equals("1")){
                iv_my_reservation_listView_cancel_reservation.setText("取消预约");
                iv_my_reservation_listView_sure_pay.setImageResource(R.drawable.confirm_pay);
                iv_my_reservation_listView_sure_pay.setEnabled(true);
            }else if(state.equals("3")){
                iv_my_reservation_listView_cancel_reservation.setText("待确认取消预约");
                iv_my_reservation_listView_sure_pay.setEnabled(false);
            }else if(state.equals("2")){
                iv_my_reservation_listView_sure_pay.setImageResource(R.drawable.no_focus_confiem_pay);
                iv_my_reservation_listView_cancel_reservation.setText("等待取消预约");
                iv_my_reservation_listView_sure_pay.setEnabled(false);
            }
            // The listener is attached in every state, but a disabled view does not deliver
            // clicks. Only rows whose button is enabled, as set for state "1", open this dialog.
            iv_my_reservation_listView_sure_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_confirm_buy = new AlertDialog.Builder(mContext).create();
                    LinearLayout re_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.reserve_over_is_sure_dialog, null);
                    TextView textView_cancel = (TextView)re_layout.findViewById(R.id.student_reservation_buy_cancel);
                    textView_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_confirm_buy.dismiss();
                        }
                    });
                    TextView textView_sure = (TextView)re_layout.findViewById(R.id.student_reservation_buy_sure);
                    textView_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {//确认购买

                            // The dialog is dismissed first and state "4" is sent; the row
                            // disappears only when the response arrives.
                            dialog_confirm_buy.dismiss();
                            //调用确认购买(完成预约)接口
                            confirmPay(product);
                        }
                    });
                    // show() comes first because the AlertDialog installs its own layout when it
                    // is first shown. Setting the window's content afterwards replaces that
                    // default layout with re_layout.
                    dialog_confirm_buy.show();
                    dialog_confirm_buy.getWindow().setContentView(re_layout);
                }
            });
            iv_my_reservation_listView_cancel_reservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // state is read from the holder at tap time. Taps in states other than "1" and
                    // "3" do nothing.
                    if(state.equals("1")){//当状态为1时, 弹出确认取消预约Dialog
                        dialog_confirm_cancel_reservation = new AlertDialog.Builder(mContext).create();
                        LinearLayout re_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.cancel_reservation_is_sure_dialog, null);
                        TextView textView_cancel = (TextView)re_layout.findViewById(R.id.student_cancel_reservation_buy_cancel);
                        textView_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_confirm_cancel_reservation.dismiss();
                            }
                        });
                        TextView textView_sure = (TextView)re_layout.findViewById(R.id.student_cancel_reservation_buy_sure);
                        textView_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {//在这里调用我要取消预约接口,同时状态修改为2
                                dialog_confirm_cancel_reservation.dismiss();
                                // The row switches to the pending look at once, without waiting
                                // for the response; the product leaves data when the response
                                // arrives.
                                studentCancelReservation(product);
                                iv_my_reservation_listView_sure_pay.setImageResource(R.drawable.no_focus_confiem_pay);
                                iv_my_reservation_listView_sure_pay.setEnabled(false);
                                iv_my_reservation_listView_cancel_reservation.setText("等待取消预约");
                            }
                        });
                        dialog_confirm_cancel_reservation.show();
                        dialog_confirm_cancel_reservation.getWindow().setContentView(re_layout);

                    }else if(state.equals("3")){//当状态为3时,直接确认取消预约
                        // No dialog here: a single tap sends state "0" at once.
                        studentConfirmCancelReservation(product);
                    }
                }
            });
            // Read when the button is tapped, so the dial intent uses the number of the product
            // currently bound to the row. ACTION_DIAL only opens the dialer with the number filled
            // in and needs no call permission.
            teacherPhone=product.teacherPhone;
            iv_my_reservation_listView_contact_coach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + teacherPhone));
                    // With this flag the dialer can be started even when mContext is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            tv_my_reservation_listView_productName.setText(product.productName);
            tv_my_reservation_listView_schoolName.setText(product.schoolName);
            // parseInt drops leading zeros. For example, if the helper returned "08", the row
            // would show "8:00". A non-numeric result throws NumberFormatException and the row is
            // not bound.
            tv_my_reservation_listView_reserveStartTime.setText(Integer.parseInt(ToolUtil.interceptionTimeTwo(product.reserveStartTime))+":"+"00");
            tv_my_reservation_listView_reserveEndTime.setText(ToolUtil.interceptionTimeNew(product.reserveEndTime));
            tv_my_reservation_listView_teacherName.setText(product.teacherName);
            // Both the end-time text and the date shown come from reserveEndTime.
            tv_my_reservation_listView_date.setText(ToolUtil.interceptionTimeYMD(product.reserveEndTime));
            reserveId = product.reserveId;
            state=product.state;
        }

        /**
         * 确认购买接口(完成预约)
         */
        private void confirmPay(final Product product){
            // Sends state "4" for the holder's reserveId. The handler ignores the response text,
            // removes the captured product from data and calls notifyDataSetChanged so the list
            // redraws.
            NetworkRequest.requestByGet(context, "正在提交...",Interfaces.studentUpdateOrderState("4", reserveId), new NetworkRequest.OnNetworkResponseHandler() {

                        @Override
                        public void onResponse(String response) {
                            data.remove(product);
                            notifyDataSetChanged();
                        }
                    });
        }

        /**
         * 我要取消预约
         */
        private void studentCancelReservation(final Product product){
            // Sends state "2"; on response the product is removed and the list redrawn.
            NetworkRequest.requestByGet(context, "正在提交...",Interfaces.studentUpdateOrderState("2", reserveId), new NetworkRequest.OnNetworkResponseHandler() {

                        @Override
                        public void onResponse(String response) {//取消预约调用的是修改预约状态的接口,状态为2
                            // Logs the requested URL, built again from the same arguments.
                            Log.i("changeOrderState", Interfaces.studentUpdateOrderState("2", reserveId));
                            data.remove(product);
                            notifyDataSetChanged();

                        }
                    });
        }

        /**
         * 确认取消预约
         */
        private void studentConfirmCancelReservation(final Product product){
            // Sends state "0" for the holder's reserveId; on response the product is removed and
            // the list redrawn, as in the other two requests.
            NetworkRequest.requestByGet(context, "正在提交...",Interfaces.studentUpdateOrderState("0", reserveId), new NetworkRequest.OnNetworkResponseHandler() {

                        @Override
                        public void onResponse(String response) {
                            data.remove(product);
                            notifyDataSetChanged();
                        }
                    });
        }

        public TextView tv_my_reservation_listView_productName;
        public TextView tv_my_reservation_listView_schoolName;
        public TextView tv_my_reservation_listView_reserveStartTime;
        public TextView tv_my_reservation_listView_reserveEndTime;
        public TextView tv_my_reservation_listView_teacherName;
        public TextView tv_my_reservation_listView_date;
        public TextView tv_my_reservation_listView_surplus_time;
        public ImageView iv_my_reservation_listView_sure_pay;
        /**
         * A TextView: init changes its label with the state, and taps on it run the cancel
         * handler.
         */
        public TextView iv_my_reservation_listView_cancel_reservation;
        public ImageView iv_my_reservation_listView_contact_coach;

    }
    /**
     * Set once in the constructor.
     */
    private Context context;
}
