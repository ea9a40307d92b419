/*
 * Stand-in for Tencent's QQ open SDK (not served by any registry; sign-in and share services are
 * not rebuilt here). shareToQQ/shareToQzone send nothing, and as no QQ app takes the share, the
 * listener is never called back.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    }
}
