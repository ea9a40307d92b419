/*
 * Shares through the ShareSDK one-key menu like ShareTools, but every platform is configured
 * through paramsToShare and nothing calls the Tencent SDK directly. The given view is snapshotted
 * from its drawing cache as the image. The callback then chooses text, URLs and share type by
 * platform name before the menu is shown.
 */
package com.obsatec.student;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareToolsBak{

    /**
     * @param context
     * @param view      要截图的View
     * @param title     标题    建议：html ”-----再此大喊三声“
     * @param content   内容    建议：html
     * @param url       分享的Url地址，复制链接的url地址
     */
    public static void shareSdk(final Context context, final View view, final String title, final String content, final String url) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // A null cache falls back to the bundled icon drawable in each branch that sets an image.
        final Bitmap bitmap = view.getDrawingCache();
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                if (TextUtils.equals(platformName, "ShortMessage")) {
                    paramsToShare.setShareType(1);
                    // SMS text is the stripped content with the URL appended directly, with no
                    // separator.
                    paramsToShare.setText(Html.fromHtml(content).toString() + url);

                } else if (TextUtils.equals("WechatMoments", platformName)) {
                    paramsToShare.setShareType(1);
                    paramsToShare.setText(Html.fromHtml(content).toString());
                    paramsToShare.setImageData(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.tantan_icon) : bitmap);

                    // Replaces the text set above, so the URL ends the Moments text.
                    paramsToShare.setText(Html.fromHtml(content).toString() + url);
                    paramsToShare.setSite(url);
                    paramsToShare.setTitle(Html.fromHtml(title).toString());


                } else if (TextUtils.equals(platformName, "QQZone")) {
                    // Taken only for the platform name "QQZone". It matches the default branch
                    // except for share type 1 instead of 4.
                    paramsToShare.setShareType(1);
                    paramsToShare.setText(Html.fromHtml(content).toString());
                    paramsToShare.setSiteUrl(url);
                    paramsToShare.setUrl(url);
                    paramsToShare.setTitleUrl(url);
                    paramsToShare.setImageData(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.tantan_icon) : bitmap);

                    paramsToShare.setSite(Html.fromHtml(title).toString());
                    paramsToShare.setTitle(Html.fromHtml(title).toString());

                } else {
                    // Every other platform puts url in all three URL fields and uses the title as
                    // both the site name and the title.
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
}
