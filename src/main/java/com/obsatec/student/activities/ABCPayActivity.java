/*
 * Shows a bank payment page in a WebView and closes itself when a push message reports success.
 * onCreate reads the order fields from the launching intent's extras and sends a GET request whose
 * response body is the page address. It then sets up the WebView and registers a broadcast
 * receiver. The response handler loads the address into the WebView. Pushed messages go from the
 * receiver to mHandler, and a success type shows a toast and finishes the activity.
 */
package com.obsatec.student.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;

public class ABCPayActivity extends HeaderActivity {
    private WebView abc_pay_webview;
    /**
     * Url keeps the last page address the server returned; it is only written inside the response
     * handlers.
     */
    private String Url,attach,payType,outTraceNo;
    private double payPrice;
    private int teacherId;
    private String dateString;

    private Intent intent;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_pay_layout);
        intent = getIntent();
        // The launching intent must carry extras, and payType must be among them, because
        // buyProduct calls equals on it directly.
        bundle = intent.getExtras();
        attach = bundle.getString("attach");
        payType = bundle.getString("payType");
        outTraceNo = bundle.getString("outTraceNo");
        Log.i("数据: ","======================"+outTraceNo);
        payPrice = bundle.getDouble("payPrice");
        teacherId = bundle.getInt("teacherId");
        // The date is read under the key "dataString", so callers must put it under that exact
        // key.
        dateString = bundle.getString("dataString");

        // buyProduct only starts the request, while abc_pay_webview is assigned in initViews, so
        // the response handler depends on initViews having run before it loads the page.
        buyProduct();
        initViews();
        registerPushMessage();
    }

    private void buyProduct()
    {
        // Type "4" calls abcPay with price, student, teacher and date; any other type calls
        // abcPayOld with only attach, trace number and type. In both branches an empty or null
        // body leaves the WebView untouched.
        if(payType.equals("4")){
            NetworkRequest.requestByGet(this, "正在提交...", Interfaces.abcPay(attach,outTraceNo,payType,payPrice, Fields.STUDENTID,teacherId,dateString), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String responseBody) {
                    if (!TextUtils.isEmpty(responseBody))
                    {
                        Url=responseBody;
                        abc_pay_webview.loadUrl(Url);
                    }
                }
            });
        }else {
            NetworkRequest.requestByGet(this, "正在提交...", Interfaces.abcPayOld(attach,outTraceNo,payType), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String responseBody) {
                    if (!TextUtils.isEmpty(responseBody))
                    {
                        Url=responseBody;
                        abc_pay_webview.loadUrl(Url);
                    }
                }
            });
        }

    }

    /**
     * Only intents with a "Message" extra that deserializes to a non-null PushMessage are passed
     * on, each as the obj of a new Message sent to mHandler.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if( intent.hasExtra("Message"))
            {
                PushMessage messageEntiy = (PushMessage) intent.getSerializableExtra("Message");
                if(messageEntiy != null){
                    Message message = new Message();
                    message.obj = messageEntiy;
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    private void registerPushMessage()
    {
        // Listens only for the "user.message.action" broadcast. onDestroy unregisters this same
        // receiver instance.
        IntentFilter intentFilter = new IntentFilter("user.message.action");
        try {
            registerReceiver(messageReceiver,intentFilter);
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
    }

    /**
     * Any other message type is ignored and the page stays open. The first two checks call equals
     * on getMessageType, so that value must be non-null for them.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj != null){
                PushMessage message = (PushMessage)msg.obj;
                if(message.getMessageType().equals("apply_success") || message.getMessageType().equals("pay_success") || TextUtils.equals(message.getMessageType(), "pay_num_success")){
                    Toast.makeText(ABCPayActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };

    private void initViews()
    {
        abc_pay_webview = (WebView)findViewById(R.id.abc_pay_webview);
        abc_pay_webview.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading the URL into the same view keeps every link the page
        // follows inside this WebView instead of handing it to another app.
        abc_pay_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The header is set on every start, with only the left (back) button and the fixed page
        // title.
        initHeaderStyle(HeaderActivity.HeaderStyle.LEFT, "网银支付");
    }
}
