/*
 * Share outcome; a failure carries an error text or an errCode message.
 */
package com.calralix.game.sdkcommon;

public interface SDKShareListener {
    void onShareSuccess();

    void onShareFail(String errStr);
}
