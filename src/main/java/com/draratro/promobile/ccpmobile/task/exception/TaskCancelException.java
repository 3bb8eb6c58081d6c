package com.draratro.promobile.ccpmobile.task.exception;

/**
 * キャンセル時の例外クラス.
 */
public class TaskCancelException extends Exception {
}
