/*
 * Application that builds one SDKImpl and one ad router with the object and initialises both in
 * onCreate. Activities reach these shared instances through the getters for the whole process
 * lifetime.
 */
package com.calralix.game.yxasg;

import android.app.Application;

import com.calralix.game.sdkcommon.IAdvertiseImpl;
import com.calralix.game.sdkcommon.ISDKImpl;
import com.calralix.sdks.calralix.AdvertiseImpl;
import com.calralix.sdks.calralix.SDKImpl;

/**
 * 创建渠道 SDK 与广告路由, 游戏脚本通过 App 找到它们
 */
public class App extends Application {
    private final ISDKImpl mSdkImpl = new SDKImpl();
    private final IAdvertiseImpl mAdvertiseImpl = new AdvertiseImpl();

    @Override
    public void onCreate() {
        super.onCreate();
        mSdkImpl.onAppCreate(this);
        mAdvertiseImpl.initImpl(this);
        // The ad router gets initImpl and then onAppCreate, both with this Application, after the
        // SDK's onAppCreate.
        mAdvertiseImpl.onAppCreate(this);
    }

    public ISDKImpl getSdkImpl() {
        return mSdkImpl;
    }

    public IAdvertiseImpl getAdvertiseImpl() {
        return mAdvertiseImpl;
    }
}
