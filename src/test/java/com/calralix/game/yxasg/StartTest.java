/*
 * Robolectric tests of AppActivity start-up and SDK init. The activity's permission request must
 * include READ_PHONE_STATE and WAKE_LOCK, and a denial must toast the rationale of the side that
 * declared the permission. init must report success normally and failure once the app's own
 * package is removed from the package manager.
 */
package com.calralix.game.yxasg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.calralix.game.sdkcommon.SDKInitListener;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startRequestsPermissionsAndShowsRationaleOnDenial() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        App app = (App) activity.getApplication();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        // Both are expected in the merged request, whichever side declares them.
        assertTrue(asked.contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(asked.contains(Manifest.permission.WAKE_LOCK));

        // ACCESS_FINE_LOCATION is not in the SDK's list, so its denial shows the ad router's hint.
        activity.onRequestPermissionsResult(request.requestCode, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(com.calralix.game.jump.R.string.advertise_rationale_hint), ShadowToast.getTextOfLatestToast());
        // INTERNET is granted and skipped; the first denied entry, READ_PHONE_STATE, is in the
        // SDK's list and so picks the SDK hint.
        activity.onRequestPermissionsResult(request.requestCode, new String[] {Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(com.calralix.game.jump.R.string.sdk_rationale_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdkInitSucceedsAndFailsWithoutPackageInfo() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        App app = (App) RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener store a result that the test then reads.
        final String[] result = new String[1];
        SDKInitListener listener = new SDKInitListener() {
            @Override
            public void onInitSuccess() {
                result[0] = "success";
            }

            @Override
            public void onInitFail() {
                result[0] = "fail";
            }
        };
        app.getSdkImpl().init(activity, listener);
        assertEquals("success", result[0]);
        // With the app's package info gone, the second init is expected to call onInitFail.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        app.getSdkImpl().init(activity, listener);
        assertEquals("fail", result[0]);
    }
}
