/*
 * A lazily created singleton that asks an Activity for runtime permissions and reports the outcome
 * to a single stored IPermissionsResult. chekPermissions must run first: it stores the callback,
 * then either answers at once or calls requestPermissions with request code 100. The Activity must
 * pass its own onRequestPermissionsResult on to this object, which calls passPermissons only when
 * every returned result is granted.
 */
package com.norvobex.hapi.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请
 */
public class PermissionsUtils {
    /**
     * This is the request code used by chekPermissions; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private final int mRequestCode = 100;
    private static PermissionsUtils permissionsUtils;
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    /** Asks for the permissions not granted yet; passPermissons at once when there are none. */
    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        // Each call replaces the stored callback, so only the latest request's callback hears the
        // result.
        mPermissionsResult = permissionsResult;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            ActivityCompat.requestPermissions(context, permissionList.toArray(new String[0]), mRequestCode);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (mRequestCode != requestCode || mPermissionsResult == null) {
            return;
        }
        // An empty result means the request was broken off: nothing was granted.
        boolean granted = grantResults.length > 0;
        // For example, results {GRANTED, DENIED} leave granted false, so forbitPermissons runs.
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mPermissionsResult.passPermissons();
        } else {
            mPermissionsResult.forbitPermissons();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
