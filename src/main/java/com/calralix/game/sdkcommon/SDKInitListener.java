/*
 * Receives the outcome of ISDKImpl.init, success or failure, without details.
 */
package com.calralix.game.sdkcommon;

public interface SDKInitListener {
    void onInitSuccess();

    void onInitFail();
}
