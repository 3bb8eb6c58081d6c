package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * ObjectConverter の別名。呼び出し側が ObjectUtils として参照する変換・比較機能は ObjectConverter にある
 */
public abstract class ObjectUtils extends ObjectConverter {
}
