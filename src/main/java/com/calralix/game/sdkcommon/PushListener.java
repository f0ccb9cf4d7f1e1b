/*
 * Receives the push client id requested through ISDKImpl.getPushClientId.
 */
package com.calralix.game.sdkcommon;

public interface PushListener {
    void onGetPushClientId(String clientId);
}
