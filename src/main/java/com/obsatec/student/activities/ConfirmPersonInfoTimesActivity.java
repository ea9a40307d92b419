/*
 * Shows a purchase confirmation screen and starts payment for the product passed in the launching
 * intent. onCreate reads the extras first, because initViews and onStart use product, productPrice
 * and productType. The student's personal info is fetched again on every resume. The header's
 * right button checks the agreement box and that info, then opens a pay-type dialog. Its WeChat
 * image leads through performClick to buy(), which hands an order to MobilePay with this activity
 * as the pay listener. A broadcast receiver passes push messages to mHandler, which closes the
 * screen on apply_success or pay_success.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dr.pay.common.OnPayListener;
import com.obsatec.student.R;
import com.obsatec.student.dialog.BuyTipsDialog;
import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.PersonInfoList;
import com.obsatec.student.model.Product;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.network.Tools;
import com.obsatec.student.pay.MobilePay;
import com.obsatec.student.pay.WeChatProductS;
import com.obsatec.student.widget.ProgressTips;
import com.google.gson.Gson;

/**
 * Implements the pay listener so that MobilePay.wechat in buy() can report back through
 * onPayState.
 */
public class ConfirmPersonInfoTimesActivity extends HeaderActivity implements  OnPayListener {
    private Intent intent;
    private Bundle bundle;
    private EditText et_confirm_personal_info_buy_hours;//购买小时数
    private String productType;

    private TextView tv_confirm_personal_info_name;//姓名
    private TextView tv_confirm_personal_info_buy_ID_card;//身份证号
    private TextView tv_confirm_personal_info_phoneNum;//手机号
    private TextView tv_confirm_personal_info_mailBox;//邮箱
    private PersonInfoList personInfoList;
    private RelativeLayout rl_confirm_personal_info;//点击修改个人信息

    private TextView tv_confirm_personal_info_contract_agreement;//合同协议
    private CheckBox cb_confirm;//是否同意合同协议

    private EditText tv_confirm_buy_hours;//购买小时数
    private RelativeLayout rl_confirm_personal_pay;//提交确认购买
    private TextView tv_confirm_personal_info_buy_money;//购买金额
    private LinearLayout ll_confirm_buy_hours;
    private LinearLayout ll_change_buyType;
    private TextView tv_buyType;
    private TextView tv_confirm_buy_money;
    private int personality_times;
    private TextView tv_confirm_schoolName;
    private TextView tv_confirm_productType;
    private double productPrice;

    private Product product;
    private int state=1;

    //支付
    private Dialog dialog_test;
    private Dialog dialog_third_pay;
    private ImageView imageView_wechat;
    private ImageView imageView_cancel;
    private ImageView iv_third_pay_dialog_pay;

    /**
     * Given to WeChatProductS as its server URL each time buy() builds an order.
     */
    private String url= Interfaces. PAY_URL+"/api/wechat/payment/student";

    private String content="啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊" +
            "啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊";
    private int teacherId;
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.confirm_person_info_layout);
        intent=getIntent ();
        // getExtras must return a bundle here, because every value below is read from it without a
        // check.
        bundle=intent.getExtras ();
        productType=bundle.getString ("productType");
        teacherId=bundle.getInt ("teacherId");
        productId=bundle.getInt ("productId");
        productPrice=bundle.getDouble ("productPrice");
        product=(Product)bundle.getSerializable ("product");
        // initViews must run after product is read, since it writes product's price, type and name
        // into the views.
        initViews ();
        // The receiver is registered once per creation and unregistered in onDestroy.
        registerPushMessage();
    }

    private void initViews(){
        et_confirm_personal_info_buy_hours= (EditText) findViewById (R.id.et_confirm_personal_info_buy_hours);
        tv_confirm_personal_info_name= (TextView) findViewById (R.id.tv_confirm_personal_info_name);
        tv_confirm_personal_info_buy_ID_card= (TextView) findViewById (R.id.tv_confirm_personal_info_buy_ID_card);
        tv_confirm_personal_info_phoneNum= (TextView) findViewById (R.id.tv_confirm_personal_info_phoneNum);
        tv_confirm_personal_info_mailBox= (TextView) findViewById (R.id.tv_confirm_personal_info_mailBox);
        rl_confirm_personal_info= (RelativeLayout) findViewById (R.id.rl_confirm_personal_info);
        tv_confirm_personal_info_contract_agreement= (TextView) findViewById (R.id.tv_confirm_personal_info_contract_agreement);
        cb_confirm= (CheckBox) findViewById (R.id.cb_confirm);
        tv_confirm_buy_hours= (EditText) findViewById (R.id.tv_confirm_buy_hours);//购买小时数
        rl_confirm_personal_pay= (RelativeLayout) findViewById (R.id.rl_confirm_personal_pay);
        tv_confirm_personal_info_buy_money= (TextView) findViewById (R.id.tv_confirm_personal_info_buy_money);
        ll_confirm_buy_hours= (LinearLayout) findViewById (R.id.ll_confirm_buy_hours);
        ll_change_buyType= (LinearLayout) findViewById (R.id.ll_change_buyType);
        tv_buyType= (TextView) findViewById (R.id.tv_buyType);
        tv_confirm_buy_money= (TextView) findViewById (R.id.tv_confirm_buy_money);
        tv_confirm_schoolName= (TextView) findViewById (R.id.tv_confirm_schoolName);
        tv_confirm_productType= (TextView) findViewById (R.id.tv_confirm_productType);

        // Adding "" turns the number into text, so a price of 99.0 shows as "99.0". For any
        // productType other than "3", onStart replaces it with the productPrice extra.
        tv_confirm_buy_money.setText(product.productPrice+"");
        tv_confirm_productType.setText (Tools.getProductChildrenTypeName (product.productChildreType));
        tv_confirm_schoolName.setText(product.productName);
    }


    //个人信息
    private void confirmPersonalInfo(){
        NetworkRequest.requestByGet (this, "", Interfaces.PersonInfoList (Fields.STUDENTID), new NetworkRequest.OnNetworkResponseHandler () {
            @Override
            public void onResponse(String body) {
                Gson gson=new Gson ();
                // onRightClick reads personInfoList, and does nothing until this response has set
                // it.
                personInfoList=gson.fromJson (body,PersonInfoList.class);
                tv_confirm_personal_info_name.setText (personInfoList.name);
                tv_confirm_personal_info_buy_ID_card.setText (personInfoList.idNumber);
                tv_confirm_personal_info_phoneNum.setText (personInfoList.telephone);
                tv_confirm_personal_info_mailBox.setText (personInfoList.mailbox);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume ();
        // Fetching here rather than in onCreate reloads the info after the user returns from
        // PersonInfoActivity, which tipsModifyPersonnalInfo opens.
        confirmPersonalInfo ();
    }

    /**
     * 弹出支付方式
     */
    private void popDialog() {
        // A new dialog is built on each call and the field is pointed at it, so the cancel branch
        // of performClick and buy() dismiss the latest one.
        dialog_third_pay = new AlertDialog.Builder (this).create ();
        LinearLayout layout= (LinearLayout) LayoutInflater.from (this).inflate (R.layout.confirm_select_pay_type,null);
        imageView_wechat= (ImageView) layout.findViewById (R.id.iv_third_pay_dialog_weChat);
        // performClick handles the ids of both images registered here with this activity as their
        // click listener.
        imageView_wechat.setOnClickListener (this);
        imageView_cancel= (ImageView) layout.findViewById (R.id.iv_third_pay_dialog_cancel);
        imageView_cancel.setOnClickListener (this);
        iv_third_pay_dialog_pay= (ImageView) layout.findViewById (R.id.iv_third_pay_dialog_pay);
        iv_third_pay_dialog_pay.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // This option passes only teacherId and productId and leaves the dialog open,
                // unlike the WeChat path in buy().
                Intent intent=new Intent (ConfirmPersonInfoTimesActivity.this,ABCPayActivity.class);
                Bundle bundle=new Bundle ();
                bundle.putInt ("teacherId",teacherId);
                bundle.putInt ("productId",productId);
                intent.putExtras (bundle);
                startActivity (intent);
            }
        });

        // The content view is set on the window after show(), because AlertDialog installs its own
        // layout when it is first shown and would replace a view set before that.
        dialog_third_pay.show ();
        // When it is not cancelable, back presses and outside touches do not close the dialog, so
        // it stays up until the cancel image or buy() dismisses it.
        dialog_third_pay.setCancelable (false);
        Window window = dialog_third_pay.getWindow ();
        window.setContentView (layout);
    }


    @Override
    protected void onRightClick(View v) {
        super.onRightClick (v);
        if(cb_confirm.isChecked ()){

            if (personInfoList == null){//个人信息未加载
                return;
            }
            if (personInfoList.isAllowBuy ()){
                    popDialog();
            }else{
                tipsModifyPersonnalInfo();
            }
        }else{
            Toast.makeText(this,"请选中同意合约！！",Toast.LENGTH_SHORT).show ();
        }
    }

    /***
     * 提示修改用户信息
     * */
    private void tipsModifyPersonnalInfo(){
        // Confirming opens PersonInfoActivity, and onResume fetches the info again when the user
        // comes back.
        BuyTipsDialog dialog=new BuyTipsDialog (this,R.style.callDialog);
        dialog.setConfirmClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent (ConfirmPersonInfoTimesActivity.this,PersonInfoActivity.class);
                startActivity (intent);
            }
        });
        dialog.show ();
    }


    private void registerPushMessage(){
        // Only broadcasts with this action reach messageReceiver. An exception from registration
        // is swallowed, so the screen still opens.
        IntentFilter intentFilter=new IntentFilter ("user.message.action");
        try {
            registerReceiver(messageReceiver,intentFilter);
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
        unregisterReceiver (messageReceiver);
    }

    /**
     * Forwards only intents that carry a non-null PushMessage under the "Message" extra. The
     * message is sent on to mHandler, which decides whether to close the screen.
     */
    private BroadcastReceiver messageReceiver=new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra ("Message")){
                PushMessage pushMessage= (PushMessage) intent
                        .getSerializableExtra ("Message");
                if(pushMessage!=null){
                    Message message=new Message ();
                    message.obj=pushMessage;
                    mHandler.sendMessage (message);
                }
            }
        }
    };

    private Handler mHandler=new Handler () {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage (msg);
            if(msg.obj!=null){
                PushMessage message= (PushMessage) msg.obj;
                // Any other message type is ignored and the screen stays open.
                if(message.getMessageType ().equals ("apply_success")||message.getMessageType ().equals ("pay_success")){
                    finish ();
                }
            }
        }
    };




    @Override
    public void performClick(View v) {
        super.performClick (v);
        switch (v.getId ()){
            case R.id.iv_third_pay_dialog_weChat:
                buy();
                break;
            case R.id.iv_third_pay_dialog_cancel:
                dialog_third_pay.dismiss ();
                break;
        }

    }

    /**
     * Builds the WeChat order and starts payment. The order number is built from teacherId,
     * productId, the student id and the constants 0 and 1. The second value of the attach carries
     * the hours for productType "3" and is 0 otherwise.
     */
    private void buy(){

        WeChatProductS mProduct = new WeChatProductS ();
        mProduct.setServerUrl(url);
        mProduct.setOutTradeNo(teacherId,productId,Fields.STUDENTID,0,1);
        if (productType.equals ("3")){
            // The empty check returns before the progress tip is shown and before the dialog is
            // dismissed, so the user can fill in the hours and tap again.
            if(TextUtils.isEmpty (tv_confirm_buy_hours.getText ().toString ().trim ())){
                Toast.makeText (this,"请输入购买小时数",Toast.LENGTH_SHORT).show ();
                return;
            }else{
                // The text is trimmed before parsing, so an entry of " 12 " gives
                // setAttach(0,12,0,0,0).
                mProduct.setAttach(0,Integer.parseInt (tv_confirm_buy_hours.getText ().toString ().trim ()),0,0,0);
            }
        }
        else{
            mProduct.setAttach(0,0,0,0,0);
        }
        // The progress tip stays up until MobilePay calls onPayState.
        ProgressTips.getInstance ().show (this,"正在提交支付...");
        MobilePay.wechat(this,mProduct, ConfirmPersonInfoTimesActivity.this);
        dialog_third_pay.dismiss ();
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView ();
        // left and right are fields inherited from HeaderActivity. They are bound here to the back
        // and next-step buttons, and the next-step button triggers onRightClick.
        left= (ImageButton) findViewById (R.id.back);
        left.setImageResource (R.drawable.arrow_back);
        right= (ImageButton) findViewById (R.id.right);
        right.setImageResource (R.drawable.next_step);
    }

    @Override
    protected void onStart() {
        super.onStart ();
        initHeaderStyle (HeaderStyle.BOTH,R.string.ConfirmPersonInfoActivity_title);
        if(productType.equals ("3")){
            ll_confirm_buy_hours.setVisibility (View.VISIBLE);
        }else{
            ll_confirm_buy_hours.setVisibility (View.GONE);
            ll_change_buyType.setVisibility (View.GONE);
            tv_confirm_buy_hours.setVisibility (View.GONE);
            tv_confirm_buy_money.setText(productPrice+"");
        }
    }

    @Override
    public void onPayState(int state) {
        ProgressTips.getInstance ().dismiss ();
    }
}
