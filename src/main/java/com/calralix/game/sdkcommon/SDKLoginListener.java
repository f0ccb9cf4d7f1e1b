/*
 * Login outcome: an SDKUser on success, an error text on failure.
 */
package com.calralix.game.sdkcommon;

public interface SDKLoginListener {
    void onLoginSuccess(SDKUser user);

    void onLoginFail(String errStr);
}
