/*
 * Builds a device URN from a fixed 32-character prefix followed by the result of
 * RandomIds.generateUuidString with every hyphen removed and letters upper-cased.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * CCP登録で使用するデバイスURN（一意な識別子）を生成するユーティリティクラス
 *
 */
public abstract class DeviceUrn {

    /**
     * デバイスURNを生成
     *
     * 固定のプレフィックスに、ハイフンを除いて大文字化した
     * UUID文字列を連結してデバイスURNを生成します。
     *
     * @return デバイスURN文字列
     */
    public static String getDeviceUrn() {
        StringBuilder sbSerialNum = new StringBuilder();

        sbSerialNum.append("060A2B340101010501010D2313000000");

        sbSerialNum.append(RandomIds.generateUuidString().replaceAll("-", "").toUpperCase());

        return sbSerialNum.toString();
    }
}
