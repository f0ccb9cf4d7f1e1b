package com.calralix.game.yxasg;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.calralix.game.jump";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "BibiJump";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
