/*
 * Lists free coaches for the chosen time slots, paging them with a URL built from the task
 * numbers, scheduling day, old school id and task type, and parsing each page from a JSON array of
 * Coach objects. Each row shows the school, training place, total price, teacher name and an
 * image. Tapping a row opens a yes/no dialog; yes converts the comma-separated task numbers into
 * time ranges on the scheduling day and opens the personal-info confirmation screen. The range
 * string and a temporary-data URL go along in the bundle, and that screen's later flow is set by
 * its "url" extra.
 */
package com.obsatec.student.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.activities.ConfirmPersonInfoActivity;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseAllFreeCoachListAdapter extends ObsaTecListViewBaseAdapter<Coach> {


    /**
     * Task numbers as a comma-separated string such as "3,5", or a single number such as "3"; each
     * entry must parse as an int when a row is confirmed.
     */
    private String taskNoList;
    private String schedulingTime;
    private int taskType;
    private Dialog dialog_test;
    private ImageView iv_third_pay_dialog_pay;
    private Dialog dialog_third_pay;
    private ImageView imageView_wechat;
    private ImageView imageView_cancel;
    /**
     * Time-range string last built by a holder; it is shared by all rows and rewritten on each
     * confirmation.
     */
    private String dataString;
    private String timeList;
    private int oldSchoolId;

    public ChooseAllFreeCoachListAdapter(Context context,  String taskNoList, String schedulingTime, int taskType, int  oldSchoolId) {
        super(context);
        mContext = context;
        this.taskNoList = taskNoList;
        this.schedulingTime = schedulingTime;
        this.taskType = taskType;
        this.oldSchoolId = oldSchoolId;
        // The constructor arguments are stored before request() so that getRequestUrl, which reads
        // them, sees these values.
        request();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.choose_all_free_coach_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coach coach = getItem(position);
        holder.init(coach);

        return convertView;
    }

    @Override
    protected String getRequestUrl(int page) {
        // Every filter the constructor received goes into each page request, together with the
        // page number and Fields.PAGE_COUNT.
        return Interfaces.allCoachFreeListDataNew(page, Fields.PAGE_COUNT, taskNoList, schedulingTime, oldSchoolId, taskType);
    }

    @Override
    protected List<Coach> parse(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, new TypeToken<List<Coach>>() {
        }.getType());
    }

    private class ViewHolder implements View.OnClickListener {

        public TextView tv_choose_coach_listView_schoolName;
        public TextView tv_choose_coach_listView_trainPlace;
        public TextView tv_choose_coach_listView_discountPrice;
        public ImageView iv_choose_all_free_coach_image;
        public ImageView iv_coach_time_buy_yes;
        public ImageView iv_coach_time_buy_no;
        public TextView tv_choose_coach_listView_teacherName;
        public double countPrice;
        public int teacherId;
        public int productId;
        /**
         * Stores the body of the temporary-data response, which getTemporaryData uses as the trade
         * number.
         */
        public String order;

        private Coach coach;

        public ViewHolder(View view) {
            tv_choose_coach_listView_schoolName = (TextView) view.findViewById(R.id.tv_choose_coach_listView_schoolName);
            tv_choose_coach_listView_trainPlace = (TextView) view.findViewById(R.id.tv_choose_coach_listView_trainPlace);
            tv_choose_coach_listView_discountPrice = (TextView) view.findViewById(R.id.tv_choose_coach_listView_discountPrice);
            iv_choose_all_free_coach_image = (ImageView) view.findViewById(R.id.iv_choose_all_free_coach_image);
            tv_choose_coach_listView_teacherName = (TextView) view.findViewById(R.id.tv_choose_coach_listView_teacherName);
            // The whole row view is the click target, so a tap anywhere on the row opens the
            // purchase dialog.
            view.setOnClickListener(this);
        }

        public void init(Coach driving) {
            coach = driving;
            // countPrice is kept in a field because the click handlers send it as productPrice
            // after binding.
            countPrice = driving.countPrice;
            tv_choose_coach_listView_schoolName.setText(driving.schoolName);
            tv_choose_coach_listView_trainPlace.setText(driving.trainName);
            tv_choose_coach_listView_discountPrice.setText(driving.countPrice + "");
            SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
            // The image is loaded with list_holder as placeholder and a listener that does nothing
            // beyond the defaults.
            Tools.loadImageResourceNew(driving.imageUrl, iv_choose_all_free_coach_image, simpleImageLoadingListener, R.drawable.list_holder);
            tv_choose_coach_listView_teacherName.setText(driving.teacherName);
            teacherId = driving.teacherId;
            productId = driving.productId;
        }

        @Override
        public void onClick(View v) {
            // The purchase dialog opens only when the string form of oldSchoolId is not empty;
            // otherwise a short toast asks the user to sign up for a driving school first.
            if (!TextUtils.isEmpty(coach.oldSchoolId+"")){
                // 先来点击item，跳转到确认个人信息，然后点击确认，跳转到支付界面
                Dialog dialog = new AlertDialog.Builder(mContext).create();
                LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.product_is_buy, null);
                iv_coach_time_buy_yes = (ImageView) layout.findViewById(R.id.iv_coach_time_buy_yes);
                iv_coach_time_buy_no = (ImageView) layout.findViewById(R.id.iv_coach_time_buy_no);
                iv_coach_time_buy_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i_confirm_personal_info = new Intent(mContext, ConfirmPersonInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putDouble("productPrice", countPrice);
                        bundle.putString("productName", "预约购买");
                        bundle.putString("payType", "4");
                        bundle.putInt("productId", productId);
                        bundle.putInt("teacherId",teacherId);
                        List<String> data = getDataList();
                        // A comma means several task numbers. Each number n becomes the range "T
                        // n+4_T n+5", where T is schedulingTime, and the ranges are joined with
                        // commas. For "3,5" that gives "T 7_T 8,T 9_T 10", and a single "3" gives
                        // "T 7_T 8".
                        if (taskNoList.indexOf(",") != -1) {

                            String date = "";
                            for (int i = 0; i < data.size(); i++) {
                                // Integer.parseInt throws NumberFormatException if an entry has
                                // spaces or is not a number, so entries must be bare digits.
                                date += schedulingTime + " " + (Integer.parseInt(data.get(i)) + 4) + "_" + schedulingTime + " " + (Integer.parseInt(data.get(i)) + 5) + ",";
                            }
                            // Drops the trailing comma added after the last range; the loop runs
                            // at least once, because split on a string that contains a comma
                            // returns at least one element.
                            dataString = date.substring(0, date.length() - 1);
                        } else {
                            dataString = schedulingTime + " " + (Integer.parseInt(taskNoList) + 4) + "_" + schedulingTime + " " + (Integer.parseInt(taskNoList) + 5);
                        }
                        // The temporary-data URL is passed to the next screen as "preUrl" instead
                        // of being requested here, and outTraceNo is left empty in this path.
                        bundle.putString("preUrl", Interfaces.getTemporaryData(teacherId, Fields.STUDENTID, dataString, countPrice));
                        bundle.putString("outTraceNo", "");
                        bundle.putString("dataString", dataString);
                        bundle.putString("url", Interfaces.PAY_URL+"/api/wechat/reservebuy/payment");

                        i_confirm_personal_info.putExtras(bundle);
                        mContext.startActivity(i_confirm_personal_info);

                        // The dialog is dismissed only after the confirmation screen has been
                        // started.
                        dialog.dismiss();

                    }
                });
                iv_coach_time_buy_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.getWindow().setContentView(layout);
            }else {
                Toast.makeText(mContext, "请先报名驾校！！！", Toast.LENGTH_SHORT).show();
            }


        }

        /**
         * Pay-type dialog: WeChat calls getTemporaryData, cancel closes the dialog, and the third
         * button opens a dialog with the share layout. Because it is not cancelable, only those
         * buttons or the response handler close it.
         */
        private void popDialog() {
            dialog_third_pay = new AlertDialog.Builder(mContext).create();
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.confirm_select_pay_type, null);

            //支付方式（微信）
            imageView_wechat = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_weChat);
            imageView_wechat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getTemporaryData();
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
            dialog_third_pay.setCancelable(false);
            dialog_third_pay.getWindow().setContentView(layout);
        }

        /**
         * Splits taskNoList on commas into a new list; "3,5" gives ["3", "5"], and a string
         * without a comma gives a one-element list.
         */
        private List<String> getDataList() {
            String[] clas = taskNoList.split(",");
            List<String> cls = new ArrayList<String>();
            for (int i = 0; i < clas.length; i++) {
                cls.add(clas[i]);
            }
            return cls;
        }

        /**
         * Builds the slot string from the raw task numbers, with no +4/+5 conversion; for "3,5" it
         * gives "T 3,T 5". It then requests temporary data with that string and the row's price.
         */
        private String getTemporaryData() {
            if (taskNoList.indexOf(",")!=-1) {
                String date = "";
                // getDataList is called again on each pass, so taskNoList is re-split for every
                // entry.
                for (int i = 0; i < getDataList().size(); i++) {
                    date += schedulingTime + " " + getDataList().get(i) + ",";
                }
                dataString = date.substring(0, date.length() - 1);
            } else {
                dataString = schedulingTime + " " + taskNoList;
            }
            NetworkRequest.requestByGet(mContext, "正在加载...", Interfaces.getTemporaryData(teacherId, Fields.STUDENTID, dataString, countPrice), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String data) {
                    Log.i("hih", data);
                    // The raw response body becomes the order number and is sent as outTraceNo,
                    // together with the reserve-buy payment URL.
                    order = data;
                    Intent i_confirm_personal_info = new Intent(mContext, ConfirmPersonInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putDouble("productPrice", countPrice);
                    bundle.putString("productName", "预约购买");
                    bundle.putString("payType", "4");
                    bundle.putString("outTraceNo", order);
                    bundle.putString("url", Interfaces.PAY_URL+"/api/wechat/reservebuy/payment");
                    i_confirm_personal_info.putExtras(bundle);
                    mContext.startActivity(i_confirm_personal_info);
                    // dialog_third_pay must have been created by popDialog before this handler
                    // runs.
                    dialog_third_pay.dismiss();
                }
            });
            // Returns order as it stands when requestByGet returns; the value stored by the
            // handler is the one sent to the confirmation screen.
            return order;
        }
    }
}
