/*
 * Categories used to filter the clip list by transfer kind.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * クリップ一覧の転送種別（絞り込みの分類）
 */
public enum TransferType {
    PROXY,
    HIGH_RES,
    CHUNK,
    OTHER
}
