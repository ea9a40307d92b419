/*
 * Stand-in for the private com.dr.pay WeChat-pay library (not served by any registry): the
 * callback of a payment. state 0 means paid; any other value means not paid (-1 failed).
 */
package com.dr.pay.common;

public interface OnPayListener {

    void onPayState(int state);
}
