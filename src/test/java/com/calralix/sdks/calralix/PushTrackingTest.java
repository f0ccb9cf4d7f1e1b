/*
 * Tests of the channel SDK's push client id and tracking. Calls to getPushClientId made before the
 * id is known leave only the latest listener pending, and it gets the id once the main looper
 * runs. Later calls are answered from the cached id. statistic records register and login events
 * with their accountId until the activity is destroyed.
 */
package com.calralix.sdks.calralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calralix.game.sdkcommon.ISDKImpl;
import com.calralix.game.sdkcommon.PushListener;
import com.calralix.game.sdkcommon.SDKConst;
import com.calralix.game.yxasg.App;
import com.calralix.game.yxasg.AppActivity;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTrackingTest {
    private final List<String> heard = new ArrayList<>();

    private PushListener listener(final String name) {
        return new PushListener() {
            @Override
            public void onGetPushClientId(String clientId) {
                heard.add(name + " " + clientId);
            }
        };
    }

    @Test
    public void pushClientIdReachesOnePendingListenerThenComesFromCache() {
        ISDKImpl sdk = ((App) RuntimeEnvironment.getApplication()).getSdkImpl();
        sdk.getPushClientId(listener("first"));
        // The second request replaces the first pending listener, so only "second" is heard.
        sdk.getPushClientId(listener("second"));
        assertTrue(heard.isEmpty());
        // Draining the main looper delivers the client id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        String clientId = heard.get(0).replace("second ", "");
        // With the id cached the listener is called at once, with no idle needed.
        sdk.getPushClientId(listener("cached"));
        assertEquals(List.of("second " + clientId, "cached " + clientId), heard);
    }

    @Test
    public void statisticTracksRegisterAndLoginUntilDestroy() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        ISDKImpl sdk = ((App) activity.getApplication()).getSdkImpl();
        sdk.statistic(activity, SDKConst.ACC_REGISTER, new JSONObject().put("accountId", "u1"));
        sdk.statistic(activity, SDKConst.ACC_LOGIN, new JSONObject().put("accountId", "u1"));
        // A login without accountId records nothing.
        sdk.statistic(activity, SDKConst.ACC_LOGIN, new JSONObject());
        controller.destroy();
        // After destroy nothing more is recorded, so the events stay register:u1 and login:u1.
        sdk.statistic(activity, SDKConst.ACC_REGISTER, new JSONObject().put("accountId", "u2"));
        assertEquals(List.of("register:u1", "login:u1"), Tracking.getEvents());
    }
}
