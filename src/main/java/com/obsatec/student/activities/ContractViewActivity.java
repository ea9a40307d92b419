/*
 * Fetches a contract from the server and shows its HTML in a WebView. The contract is chosen by
 * the int extra "type", while the header title comes from a String extra under the same key. The
 * int reading happens in onCreate, before the request, and the title is set in onStart.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.obsatec.student.R;
import com.obsatec.student.model.Contract;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ContractViewActivity extends HeaderActivity {
    private Intent intent;
    private WebView webView;
    private int type;

    private int productId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_view_layout);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);//设置webview属性
        // Returning true after loadUrl keeps tapped links inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient() {//打开网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Both readings use the key "type". If the caller stored an int, getStringExtra in onStart
        // returns null and the title is the training contract. If it stored a String, this returns
        // -1, which selects the register contract.
        type = getIntent().getIntExtra("type", -1);
        intent = getIntent();
        // productId is used only for type 3.
        productId=intent.getIntExtra ("productId",0);
        initHeaderView();
        getContractInfo();
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.next_step);
    }

    /****
     * 按合同类型获取合同内容并显示
     * **/
    public void getContractInfo() {
        String contractUrl = "";
        // 5, 1 and 3 each pick their own endpoint. Any other value, including the default -1,
        // loads the register contract.
        if (type == 5) {//上车
            contractUrl = Interfaces.getMakeContract();
        } else if (type == 1) {//定制学习合同
            contractUrl = Interfaces.getProductContractPersonality();
        } else if (type == 3) {//课包
            contractUrl = Interfaces.getProductContract(productId);
        } else {//注册合同
            contractUrl = Interfaces.getRegisterContract();
        }
        NetworkRequest.requestByGet(this, "正在加载", contractUrl, new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String body) {
                Gson gson = new Gson();
                List<Contract> contractList = gson.fromJson(body, new
                        TypeToken<List<Contract>>() {
                        }.getType());
                // Only the first contract is shown. A null or empty list leaves the WebView blank.
                if (contractList != null && contractList.size() != 0) {
                    Contract contract = contractList.get(0);
                    webView.getSettings().setDefaultTextEncodingName("utf-8");
                    // UTF-8 is declared both as the default encoding and as the data's encoding
                    // so Chinese HTML renders correctly. Loaded with a base URL, the HTML is not
                    // read as a URL, so a '#' or '%' in it stays text.
                    webView.loadDataWithBaseURL(null, contract.content, "text/html", "UTF-8", null);
                }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // TextUtils.isEmpty also covers null, so the equals call below always has a string to
        // compare.
        if(!TextUtils.isEmpty(intent.getStringExtra ("type"))){
        if(intent.getStringExtra ("type").equals ("注册协议")){
            initHeaderStyle (HeaderStyle.LEFT, "用户注册协议");
        }else{
            initHeaderStyle(HeaderStyle.LEFT, "驾驶培训合同");
        }}else{
            initHeaderStyle(HeaderStyle.LEFT, "驾驶培训合同");
        }
    }
}
