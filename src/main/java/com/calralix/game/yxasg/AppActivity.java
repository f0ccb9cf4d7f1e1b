/*
 * Main activity. On creation it initialises ApkInstaller and the channel SDK, then asks once for
 * the union of the permissions declared by the SDK and the ad router. When a permission is denied
 * it shows the rationale text of the side that declared it. Resume, pause and destroy are
 * forwarded to the ad router, and destroy also goes to the SDK.
 */
package com.calralix.game.yxasg;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.calralix.game.sdkcommon.SDKInitListener;
import com.calralix.game.utils.ApkInstaller;
import com.calralix.game.utils.Logger;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AppActivity extends Activity {
    private static String TAG = "AppActivity";
    private static final int PERMISSION_REQUEST_CODE = 1;

    private App getApp() {
        return (App) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApkInstaller.getInstance().init(this);
        getApp().getSdkImpl().init(this, new SDKInitListener() {
            @Override
            public void onInitSuccess() {
                Logger.debug(TAG, "sdk init success");
            }

            @Override
            public void onInitFail() {
                Logger.debug(TAG, "sdk init fail");
            }
        });
        // LinkedHashSet keeps the SDK's permissions first and asks only once for one declared by
        // both sides.
        Set<String> permissions = new LinkedHashSet<>(_asList(getApp().getSdkImpl().getRequestPermission()));
        permissions.addAll(_asList(getApp().getAdvertiseImpl().getRequestPermission()));
        // When neither side declares anything, no request is made at all.
        if(!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    private static List<String> _asList(String[] permissions) {
        // A null array, which @Nullable allows, becomes an empty list, so both lists can be merged
        // and searched.
        return permissions == null ? Arrays.<String>asList() : Arrays.asList(permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first denied entry produces a toast, because the return ends the loop; granted
        // entries are skipped.
        for(int i = 0; i < grantResults.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // 被拒绝的权限属于哪一方, 就显示哪一方的申请理由
                boolean isSdkPermission = _asList(getApp().getSdkImpl().getRequestPermission()).contains(permissions[i]);
                // Any permission not in the SDK's list, including one that neither side declared,
                // gets the ad router's text; StartTest's ACCESS_FINE_LOCATION denial shows the ad
                // hint.
                int rationale = isSdkPermission ? getApp().getSdkImpl().getPermissionRationaleText()
                        : getApp().getAdvertiseImpl().getPermissionRationaleText();
                Toast.makeText(this, rationale, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getApp().getAdvertiseImpl().onResume();
    }

    @Override
    protected void onPause() {
        // Ad work stops before super.onPause, and in onDestroy both are released before
        // super.onDestroy, while onResume runs super first.
        getApp().getAdvertiseImpl().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getApp().getAdvertiseImpl().onDestroy();
        getApp().getSdkImpl().onDestroy(this);
        super.onDestroy();
    }
}
