/*
 * Single-method callback for raising a low-storage warning; warn takes no arguments.
 */
package com.draratro.promobile.ccpmobile.task.module.filereception;

/**
 * 容量不足の警告を行うためのコールバック
 */
public interface IStorageWarningCallback {
    void warn();
}
