package com.draratro.promobile.ccpmobile.common.models.devicestatus;

/**
 * Unavailable differs from Off: the button is on and cannot be turned off.
 */
public enum AssignButtonStatus {
    /** 無し */
    None,
    /** 有効 */
    On,
    /** 無効 */
    Off,
    /** OFFにできない */
    Unavailable
}
