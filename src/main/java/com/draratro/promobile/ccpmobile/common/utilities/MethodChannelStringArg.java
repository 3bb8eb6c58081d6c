/*
 * Immutable pair of a string value and a MethodChannel.MethodCallHandler, compared by value.
 * equals checks both fields with Intrinsics.areEqual, which treats two nulls as equal. hashCode
 * multiplies the value's hash by 31 and adds the callback's hash, using 0 for a null field, so
 * instances that are equal hash alike. Callback equality is decided by the handler's own equals.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import kotlin.jvm.internal.Intrinsics;

import app.channel.MethodChannel;

/**
 * 文字列の引数を持つメソッドチャンネルの値とコールバックの組
 */
public final class MethodChannelStringArg {

    private final String value;
    public final String getValue() {
        return this.value;
    }

    private final MethodChannel.MethodCallHandler callback;
    public final MethodChannel.MethodCallHandler getCallback() {
        return this.callback;
    }

    public MethodChannelStringArg(String value, MethodChannel.MethodCallHandler callback) {
        this.value = value;
        this.callback = callback;
    }

    /** 比較処理 */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MethodChannelStringArg)) {
            return false;
        }
        MethodChannelStringArg that = (MethodChannelStringArg) other;
        if (!Intrinsics.areEqual(this.value, that.value)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.callback, that.callback)) {
            return false;
        }
        return true;
    }

    /** HashCode */
    @Override
    public int hashCode() {
        // Example: value "a" (hash 97) with a null callback gives 97 * 31 + 0 = 3007.
        return (((value == null ? 0 : value.hashCode()) * 31) + (callback == null ? 0 : callback.hashCode()));
    }

    /** 文字列出力 */
    @Override
    public String toString() {
        return "MethodChannelStringArg(value=" + this.value + ", callback=" + this.callback + ")";
    }
}
