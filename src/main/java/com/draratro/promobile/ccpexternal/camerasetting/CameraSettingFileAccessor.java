/*
 * Gives row-indexed access to values held by the native "camerasetting" library, with each public
 * getter passing its row index straight to the matching native method and returning that result
 * unchanged, as a number or as a text label.
 */
package com.draratro.promobile.ccpexternal.camerasetting;

public class CameraSettingFileAccessor {
    static {
        // Loading in the static initializer runs once per class load, before any getter can call
        // into the library; a missing library raises UnsatisfiedLinkError at that point.
        System.loadLibrary("camerasetting");
    }

    // 指定した行のパラメータIDを数字で返す
    private native long getNativeParamId(int row);

    // 指定した行のパラメータIDを文字で返す
    private native String getNativeParamLabel(int row);

    // 指定した行のアイテムIDを数字で返す
    private native long getNativeItemId(int row);

    // 指定した行のアイテムIDを文字で返す
    private native String getNativeItemLabel(int row);

    // 指定した行のプリセットIDを数字で返す
    private native long getNativePresetId(int row);

    // 指定した行のAutoUploadProxyTの値を数字で返す
    private native long getNativeAutoUploadProxyT(int row);


    public long getParamId(int line) {
        return getNativeParamId(line);
    }

    public String getParamLabel(int line) {
        return getNativeParamLabel(line);
    }

    public long getItemId(int line) {
        return getNativeItemId(line);
    }

    public String getItemLabel(int line) {
        return getNativeItemLabel(line);
    }

    public long getPresetId(int line) {
        return getNativePresetId(line);
    }

    public long getAutoUploadProxyT(int line) {
        return getNativeAutoUploadProxyT(line);
    }
}
