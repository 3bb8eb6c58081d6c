/*
 * Enumerates three connection modes, NON, SINGLE and MULTI, with no other data.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

/**
 * 接続モード
 */
public enum ConnectMode {
    NON,
    SINGLE,
    MULTI
}
