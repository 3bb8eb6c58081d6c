/*
 * Lists camera protocol constants, including NONE and UNKNOWN, in ordinal order.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

public enum CameraProtocol {
    NONE,
    UNKNOWN,
    ANDROMEDA,
    SAVONA,
    MEXI,
    SAVONA_AR,
    PTP_IP,
    ;
}
