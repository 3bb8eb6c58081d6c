/*
 * Wraps the native "mp4parser" library: parse hands the file path to the native mp4Parse and
 * returns its result string unchanged.
 */
package com.draratro.promobile.ccpexternal.mp4parser;

public class MP4Parser {
    static {
        System.loadLibrary("mp4parser");
    }

    private native String mp4Parse(String path);

    /**
     * MP4ファイル形式のファイルを解析する
     * @param path ファイルパス
     * @return 解析結果の文字列
     * */
    public String parse(String path) {
        return mp4Parse(path);
    }
}
