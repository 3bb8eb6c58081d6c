/*
 * Serializes a JSONObject as UTF-8 and Base64-encodes it. When the encoded text is longer than 30
 * × 1024 characters, it cuts it into consecutive pieces of at most that many UTF-8 bytes.
 * splitJson checks the length, splitText checks it again and starts splitRecursive, which takes a
 * prefix from takeUtf8Prefix and recurses on the rest. Joining the pieces in order gives back the
 * Base64 string.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * JSON形式の文字列を分割処理するユーティリティークラス
 *
 * <p>
 * JSONをBASE64エンコードし、エンコード後の文字列が指定サイズを超える場合は
 * 再帰的に分割して文字列のリストとして返します。
 * </p>
 */
public class JsonChunker {

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(JsonChunker.class);

    /**
     * Serves both as the length threshold and as the per-piece byte cap; Base64 text is ASCII, so
     * characters and UTF-8 bytes agree.
     */
    private final int maxChunkBytes;

    public JsonChunker() {
        // 分割単位 30KB
        maxChunkBytes =  30 * 1024;
    }

    /**
     * JSONをBASE64エンコードする
     * @param jsonObject JSONオブジェクト
     * @return BASE64エンコードされた文字列
     */
    private String encodeBase64(JSONObject jsonObject) {
        byte[] bytes = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * 文字列がmaxバイトを超える場合にバイト単位で再帰的に分割し、UTF-8途中分割を完全に防ぐ
     * @param text 分割前の文字列
     * @return 分割済み文字列のリスト
     */
    private List<String> splitText(String text) {

        // Counts characters, which equals the UTF-8 byte count for Base64 text.
        int totalBytes = text.length();

        logger.debug("分割文字数: " + maxChunkBytes + " Byte");
        logger.debug("文字数: " + totalBytes + " Byte");

        // Example: 70,000 characters exceed 30,720 and become pieces of 30,720, 30,720 and 8,560.
        if (totalBytes > maxChunkBytes) {
            List<String> jsonList = new ArrayList<>();
            // 再帰分割開始
            splitRecursive(text, maxChunkBytes, jsonList);

            return jsonList;
        } else {
            // maxChunkBytes以下なら分割しない → 保持して返す
            return Collections.singletonList(text);
        }
    }

    /**
     * 再帰的にバイト単位で文字列を分割
     * @param text 分割対象の文字列
     * @param maxChunkBytes 最大バイト数
     * @param result 分割済み文字列のリスト
     */
    private void splitRecursive(String text, int maxChunkBytes, List<String> result) {
        String chunk = takeUtf8Prefix(text, maxChunkBytes);
        result.add(chunk);

        // Recursion ends when the prefix is the whole remaining text; depth equals the number of
        // pieces.
        if (!text.equals(chunk)) {
            // 残りを再帰的に分割
            splitRecursive(text.substring(chunk.length()), maxChunkBytes, result);
        } else {
            // 文字列の終わり、何もしない
            return;
        }
    }

    /**
     * UTF-8バイト数を正しく考慮して、文字単位でmax以下の文字列を切り出す
     * @param s 対象文字列
     * @param maxBytes 最大バイト数
     * @return max以下のUTF-8バイト文字列
     */
    private String takeUtf8Prefix(String s, int maxBytes) {
        int total = 0;
        StringBuilder sb = new StringBuilder();

        int index = 0;
        while (index < s.length()) {
            // 次の1文字を取得
            String nextChar = s.substring(index, index + 1);
            byte[] b = nextChar.getBytes(StandardCharsets.UTF_8);

            // Stops before the character that would push the total past maxBytes, so no piece
            // exceeds the cap.
            if (total + b.length > maxBytes) break;

            sb.append(nextChar);
            total += b.length;
            index += 1;
        }
        return sb.toString();
    }


    /**
     * JSONをBASE64エンコードし、maxByte単位で再帰的に分割して
     * 文字列のリストとして返す
     *
     * @param jsonObject 分割対象JSONObject
     * @return BASE64文字列のリスト
     */
    public List<String> splitJson(JSONObject jsonObject) {

        // Base64 turns every 3 bytes into 4 characters, so 24,000 bytes of JSON become 32,000
        // characters and are split.
        String json = encodeBase64(jsonObject);

        // Base64データのサイズを判定する
        if (json.length() > maxChunkBytes) {

            logger.debug("_/_/_/_/_/_/_/_/_/_/_/_/");
            logger.debug("　　　分割実行　　　");
            logger.debug("_/_/_/_/_/_/_/_/_/_/_/_/");
            logger.debug("分割前のJson文字列: " + jsonObject.toString());

            // Base64文字列を分割する
            List<String> splitBase64List = splitText(json);

            // 分割済みリストを返す
            return splitBase64List;
        } else {
            // 分割不要な場合
            return Collections.singletonList(json);
        }
    }
}
