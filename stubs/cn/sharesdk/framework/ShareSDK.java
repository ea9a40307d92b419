/*
 * Stand-in for Mob's ShareSDK (not served by any registry; share services are not rebuilt here):
 * nothing needs setting up, so initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
