/*
 * Stand-in for Tencent's QQ open SDK (not served by any registry): the callback of a QQ/QZone
 * share.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
