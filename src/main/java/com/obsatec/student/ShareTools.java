/*
 * Shares a title, HTML content and a link through the ShareSDK one-key menu, with a snapshot of
 * the given view as the image. The callback inspects the chosen platform. SMS and WeChat Moments
 * get plain text with the link appended. QZone and QQ bypass the menu's parameters and go straight
 * through the Tencent SDK with a BaseUiListener. Every other platform gets the link in each URL
 * field. Tencent and ShareSDK are both set up on each call, before the menu is shown.
 */
package com.obsatec.student;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareTools {

    private static Tencent tencent;
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    /**
     * @param context
     * @param view     要截图的View
     * @param title    标题    建议：html ”-----再此大喊三声“
     * @param content  内容    建议：html
     * @param url      分享的Url地址，复制链接的url地址
     */
    public static void shareSdk(final Context context, final View view, final String title, final String content, final String url) {
        // Replaced on each call; the callback reads this static field when the user picks QZone or
        // QQ.
        tencent= Tencent.createInstance(APP_ID, context);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The drawing cache can be null, so each image below falls back to the bundled icon
        // drawable.
        final Bitmap bitmap = view.getDrawingCache();
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                Log.i("platformName: ", "======平台Name: " + platformName);

                // With no content, only a toast is shown and paramsToShare is left as ShareSDK
                // filled it.
                if (null == content) {
                    Toast.makeText(context, "请您先联网!", Toast.LENGTH_LONG).show();

                } else if (TextUtils.equals(platformName, "ShortMessage")) {//======短信
                    paramsToShare.setShareType(1);
                    // Html.fromHtml strips the markup, and the URL is appended with no separator:
                    // "Hi" and "a.com" give "Hia.com".
                    paramsToShare.setText(Html.fromHtml(content).toString() + url);

                } else if (TextUtils.equals("WechatMoments", platformName)) {//=======微信朋友圈
                    paramsToShare.setShareType(1);
                    paramsToShare.setText(Html.fromHtml(content).toString());
                    paramsToShare.setImageData(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.tantan_icon) : bitmap);

                    // This second setText replaces the one above, so the posted text ends with the
                    // URL.
                    paramsToShare.setText(Html.fromHtml(content).toString() + url);
                    paramsToShare.setSite(url);
                    paramsToShare.setTitle(Html.fromHtml(title).toString());


                } else if (TextUtils.equals(platformName, "QZone")) {//========QQ空间
                    // QZone and QQ skip paramsToShare and call the Tencent SDK directly from the
                    // sharing screen.
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", Html.fromHtml(title).toString());
                    bundle.putString("summary", Html.fromHtml(content).toString());
                    bundle.putString("targetUrl", url);
                    // The cast requires context to be an Activity.
                    tencent.shareToQzone((Activity)context, bundle, new BaseUiListener());
                } else if (TextUtils.equals(platformName, "QQ")) {//========QQ
                    Log.i("地址: ", "11111111========================" + url);

                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);
                    params.putString("title", Html.fromHtml(title).toString());
                    params.putString("summary", Html.fromHtml(content).toString());
                    params.putString("targetUrl", "http://"+url);

                    tencent.shareToQQ((Activity)context, params, new BaseUiListener());
                } else {                             //===========其他

                    Log.i("ShareTools", "---222222222222--title: " + title + "-----content: " + content);
                    // Every URL field gets the same url, and the title text doubles as the site
                    // name.
                    paramsToShare.setShareType(4);
                    paramsToShare.setText(Html.fromHtml(content).toString());
                    paramsToShare.setSiteUrl(url);
                    paramsToShare.setUrl(url);
                    paramsToShare.setTitleUrl(url);
                    paramsToShare.setImageData(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.tantan_icon) : bitmap);

                    paramsToShare.setSite(Html.fromHtml(title).toString());
                    paramsToShare.setTitle(Html.fromHtml(title).toString());

                }

            }


        });


        // 启动分享
        oks.show(context);
    }

    private static class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject and only printed.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

            System.out.println("响应: "+values.toString());

        }

        @Override
        public void onError(UiError e) {
            System.out.println("onError: "+e.errorCode+"----"+ e.errorDetail+"-----"+ e.errorMessage);
        }

        /**
         * Cancelling does nothing.
         */
        @Override
        public void onCancel() {

        }
    }

}
