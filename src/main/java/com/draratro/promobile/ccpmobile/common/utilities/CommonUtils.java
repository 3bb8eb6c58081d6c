package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * 共通項目をまとめるためのユーティリティクラス
 *
 */
public abstract class CommonUtils {

}
