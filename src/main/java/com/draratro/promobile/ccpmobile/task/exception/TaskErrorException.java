package com.draratro.promobile.ccpmobile.task.exception;

/**
 * 処理系エラー発生時の例外クラス.
 */
public class TaskErrorException extends Exception {
}
