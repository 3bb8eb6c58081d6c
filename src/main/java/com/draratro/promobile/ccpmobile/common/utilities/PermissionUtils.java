/*
 * Checks that every Android permission behind each requested PermissionType is granted, and stops
 * at the first denied permission.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 実行時パーミッションのユーティリティクラス
 */
public abstract class PermissionUtils {

    /**
     * アプリが使うパーミッションの種類
     */
    public enum PermissionType {
        /**
         * LOCATION needs both fine and coarse location; holding only one of them makes
         * hasAllPermissions return false.
         */
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        private final String[] permissions;

        PermissionType(String... permissions) {
            this.permissions = permissions;
        }
    }

    /**
     * 指定の種類のパーミッションがすべて許可されているか
     */
    public static boolean hasAllPermissions(Context context, List<PermissionType> types) {
        // An empty list of types returns true.
        for (PermissionType type : types) {
            for (String permission : type.permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
