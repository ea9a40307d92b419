/*
 * Shows a help page from the server in a WebView, with a title chosen by the isFromHome extra.
 * Links open inside the same WebView. The header's back arrow and the system back key both step
 * back through its history before leaving the screen, while the right header button closes the
 * screen at once.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsatec.student.R;
import com.obsatec.student.network.Interfaces;

public class MyHelpActivity extends HeaderActivity {
    private WebView webview_my_help;
    private Intent intent;
    private int isFromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_help_layout);
        intent = this.getIntent();
        // Defaults to 0 when the extra is missing.
        isFromHome = intent.getIntExtra("isFromHome",0);
        initViews();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Only 2 gives the "学驾指南" title; every other value, including the default 0, gives "我的帮助".
        if(isFromHome == 2){
            initHeaderStyle(HeaderStyle.LEFT, "学驾指南");
        }else{
            initHeaderStyle(HeaderStyle.LEFT, "我的帮助");
        }
    }
    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left.setImageResource(R.drawable.arrow_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through pages loaded in the WebView and closes the activity only when
                // there is no history left.
                if(webview_my_help.canGoBack()){
                    webview_my_help.goBack();
                }else {
                    finish();
                }
            }
        });
    }

    private void initViews() {
        webview_my_help = (WebView) findViewById(R.id.webview_my_help);
        webview_my_help.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this view and returning true keeps link clicks inside the
                // WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview_my_help.getSettings().setJavaScriptEnabled(true);
        // The page address is Interfaces.SERVER followed by a fixed path with query type=1.
        webview_my_help.loadUrl(Interfaces.SERVER+ "/phone_index.html?type=1");
        WebSettings mWebSettings = webview_my_help.getSettings();
       // A wide viewport with overview mode lays the page out at its viewport width, then zooms
       // out to fit the screen width.
       mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void onRightClick(View view) {
        finish();
    }
    @Override
    public void onBackPressed() {
        // Mirrors the header arrow: the back key steps back through WebView history first and
        // leaves the screen only when none is left.
        if(webview_my_help.canGoBack()){
            webview_my_help.goBack();
        }else {
            super.onBackPressed();
        }
    }
}
