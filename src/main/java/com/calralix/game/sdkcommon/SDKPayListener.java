/*
 * Payment outcome: an SDKPayResult on success, an error text otherwise.
 */
package com.calralix.game.sdkcommon;

public interface SDKPayListener {
    void onPaySuccess(SDKPayResult result);

    void onPayFail(String errString);
}
