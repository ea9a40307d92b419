/*
 * Stand-in for Mob's ShareSDK one-key share (not served by any registry): called with the platform
 * the user picked, so the app can fill the share parameters for it.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
