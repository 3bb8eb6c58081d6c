package com.draratro.promobile.ccpmobile.task.module.ci.uploader;

/**
 * アップローダー基底.
 */

public abstract class UploaderBase {

    /**
     * コンストラクタ.
     */
    public UploaderBase() {
    }
}
