/*
 * Empty abstract base for ISDKImpl implementations; it adds no behavior.
 */
package com.calralix.game.sdkcommon;

public abstract class SDKImplBase implements ISDKImpl {
}
