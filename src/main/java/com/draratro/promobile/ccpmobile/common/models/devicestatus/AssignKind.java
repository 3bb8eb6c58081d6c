package com.draratro.promobile.ccpmobile.common.models.devicestatus;

/**
 * Ten numbered body buttons, then one lens button. Reordering changes ordinal() and values()
 * order.
 */
public enum  AssignKind {
    /** ASSIGN1ボタン */
    BUTTON_ASSIGN1,
    /** ASSIGN2ボタン */
    BUTTON_ASSIGN2,
    /** ASSIGN3ボタン */
    BUTTON_ASSIGN3,
    /** ASSIGN4ボタン */
    BUTTON_ASSIGN4,
    /** ASSIGN5ボタン */
    BUTTON_ASSIGN5,
    /** ASSIGN6ボタン */
    BUTTON_ASSIGN6,
    /** ASSIGN7ボタン */
    BUTTON_ASSIGN7,
    /** ASSIGN8ボタン */
    BUTTON_ASSIGN8,
    /** ASSIGN9ボタン */
    BUTTON_ASSIGN9,
    /** ASSIGN10ボタン */
    BUTTON_ASSIGN10,
    /** ASSIGN LENSボタン */
    LENS_ASSIGNABLE1
}
