/*
 * Robolectric tests of the ad router from App. preloadAds gets app and slot ids plus a weight
 * (odd) for each ad SDK. The tests check readiness answers and reward completion, and falling back
 * from an SDK that is not ready to the next one. They also cover the code passed on when none is
 * ready, reload after a load error, cooldown after an error, reload of an expired ad and the
 * merged permission list.
 */
package com.calralix.sdks.calralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.calralix.game.sdkcommon.AdvertiseListener;
import com.calralix.game.sdkcommon.IAdvertiseImpl;
import com.calralix.game.yxasg.App;
import com.calralix.game.yxasg.AppActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** Coral never loads; such a large odd makes it the draw, so the order is gdtads, then buads. */
    private static final int CORAL_FIRST = 1000000000;
    private AppActivity activity;
    private IAdvertiseImpl ads;
    private final List<String> heard = new ArrayList<>();

    private final AdvertiseListener listener = new AdvertiseListener() {
        @Override
        public void onNotifyAdsIsReady(boolean isReady, int errCode) {
            heard.add(isReady + " " + errCode);
        }

        @Override
        public void onRewardAdvertiseFinish(boolean isSuccess) {
            heard.add("finish " + isSuccess);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ads = ((App) activity.getApplication()).getAdvertiseImpl();
    }

    /**
     * codeId feeds buads and gdtSlot the gdtads reward slot, and an empty id makes that SDK's load
     * fail; the looper is drained so the loads settle.
     */
    private void preload(String codeId, String gdtSlot, int buadsOdd, int gdtadsOdd, int coraladsOdd) throws Exception {
        ads.preloadAds(activity, new JSONObject().put("appId", "app1").put("userId", "u1").put("codeId", codeId)
                .put("gdtCodeIdInfo", new JSONObject().put("reward", gdtSlot))
                .put("buadsOdd", buadsOdd).put("gdtadsOdd", gdtadsOdd).put("coraladsOdd", coraladsOdd));
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so posted loads and callbacks finish before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long logged(String tag, String prefix) {
        // Counts the log lines under a tag that start with a prefix, to see how often an SDK
        // loaded or failed.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void readyCheckAndShowThroughRouterGiveReward() throws Exception {
        // Only buads has weight, so both checks and the show go to it.
        preload("code1", "slot1", 1, 0, 0);
        ads.isAdsReady("reward", listener);
        // A second check gives the same answer, so checking does not use up the ad.
        ads.isAdsReady("reward", listener);
        ads.showRewardAds("reward", listener);
        idle();
        assertEquals(List.of("true 0", "true 0", "finish true"), heard);
    }

    @Test
    public void routerFallsBackToNextSdkWhenFirstIsNotReady() throws Exception {
        // Coral is drawn and never loads, and gdtads has no slot, so buads answers ready.
        preload("code1", "", 1, 1, CORAL_FIRST);
        ads.isAdsReady("reward", listener);
        ads.showRewardAds("reward", listener);
        idle();
        assertEquals(List.of("true 0", "finish true"), heard);
    }

    @Test
    public void routerSkipsOnlyTheSdkWhoseOddIsMissing() throws Exception {
        // With no buadsOdd key, only buads is left out of the routing; gdtads still shows, and the
        // ready answer carries 100000000.
        ads.preloadAds(activity, new JSONObject().put("gdtCodeIdInfo", new JSONObject().put("reward", "slot1"))
                .put("gdtadsOdd", 1).put("coraladsOdd", 0));
        idle();
        ads.isAdsReady("reward", listener);
        ads.showRewardAds("reward", listener);
        idle();
        assertEquals(List.of("true 100000000", "finish true"), heard);
    }

    @Test
    public void routerPassesOnLastCodeWhenNoneIsReady() throws Exception {
        // No SDK has an id, so the check reports the code of the last one tried, buads, which is
        // ERROR_NO_CODE_ID.
        preload("", "", 1, 1, CORAL_FIRST);
        ads.isAdsReady("reward", listener);
        assertEquals(List.of("false " + TTAdNative.ERROR_NO_CODE_ID), heard);
    }

    @Test
    public void buadsLoadErrorReloadsOnLaterCheck() throws Exception {
        preload("", "slot1", 1, 0, 0);
        // One load happens at preload; the later check makes a second, seen as two loadAd lines.
        assertEquals(1, logged("buads", "loadAd"));
        ads.isAdsReady("reward", listener);
        ads.showRewardAds("reward", listener);
        // Showing an ad that is not ready ends at once with finish false.
        assertEquals(List.of("false " + TTAdNative.ERROR_NO_CODE_ID, "finish false"), heard);
        assertEquals(2, logged("buads", "loadAd"));
    }

    @Test
    public void gdtadsUnknownKeyAndErrorCooldown() throws Exception {
        preload("code1", "", 0, 1, 0);
        ads.isAdsReady("unknown", listener);
        ads.isAdsReady("reward", listener);
        idle();
        // After gdtads' load error, the reward check is refused as in cooldown with 100005004, and
        // no second error is logged.
        assertEquals(List.of("false -1", "false 100005004"), heard);
        assertEquals(1, logged("gdtads", "onError"));
        assertEquals(1, logged("gdtads", "ads in cd"));
    }

    @Test
    public void gdtadsExpiredAdIsReloadedAndShown() throws Exception {
        preload("code1", "slot1", 0, 1, 0);
        // An hour on the clock makes the loaded ad stale; showing it reloads it and still gives
        // the reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        ads.showRewardAds("reward", listener);
        idle();
        assertEquals(1, logged("gdtads", "ads expired"));
        assertEquals(List.of("finish true"), heard);
    }

    @Test
    public void permissionsMergeBothAdSdks() {
        List<String> permissions = Arrays.asList(ads.getRequestPermission());
        // Nine distinct permissions remain after merging the two ad SDKs' lists.
        assertEquals(9, permissions.size());
        assertTrue(permissions.contains(Manifest.permission.WAKE_LOCK));
        assertEquals(activity.getString(R.string.advertise_rationale_hint), activity.getString(ads.getPermissionRationaleText()));
        // A fresh AdvertiseImpl without initImpl gives the same rationale resource.
        assertEquals(R.string.advertise_rationale_hint, new AdvertiseImpl().getPermissionRationaleText());
        assertEquals(com.calralix.game.jump.R.string.sdk_rationale_hint, ((App) activity.getApplication()).getSdkImpl().getPermissionRationaleText());
    }
}
