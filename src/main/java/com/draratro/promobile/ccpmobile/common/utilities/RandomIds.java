/*
 * Generates random identifiers: random UUID strings, and alphanumeric strings drawn from a shared
 * SecureRandom.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * ジョブIDやパスワードなどに使うランダムな識別子を生成するユーティリティクラス
 */
public abstract class RandomIds {

    /**
     * The alphabet has 62 symbols; nextInt(62) picks each one uniformly, which gives about 5.95
     * bits of randomness per character.
     */
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * SecureRandom is thread-safe, so one shared instance serves all callers.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * UUID 文字列（例: 123e4567-e89b-12d3-a456-426614174000）を生成する
     */
    public static String generateUuidString() {
        return UUID.randomUUID().toString();
    }

    /**
     * デバイスID用の UUID 文字列を生成する（CameraDataManager が UUID.fromString で読み戻す）
     */
    public static String generateUuid() {
        return generateUuidString();
    }

    /**
     * 英数字のランダムな文字列を生成する
     *
     * @param length 文字数
     */
    public static String randomAlphanumeric(int length) {
        StringBuilder sb = new StringBuilder(length);
        // A length of 0 returns an empty string; a negative length makes the StringBuilder
        // constructor throw.
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}
