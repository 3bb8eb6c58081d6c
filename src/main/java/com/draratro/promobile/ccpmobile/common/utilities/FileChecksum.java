/*
 * Computes MD5 digests of byte arrays, UTF-8 strings and files. Hex text comes from
 * StringUtils.bytesToHex, which writes lowercase; upper case is applied only when requested. A new
 * MessageDigest is created for each call, so no digest state is shared between threads.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 によるチェックサムのユーティリティクラス
 */
public abstract class FileChecksum {

    private static final Logger logger = LoggerFactory.getLogger(FileChecksum.class);

    /**
     * 16進文字列の大文字・小文字
     */
    public enum HexCase {
        UPPER_CASE,
        LOWER_CASE
    }

    /**
     * 文字列の大文字・小文字
     */
    public enum LetterCase {
        UPPER_CASE,
        LOWER_CASE
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so a missing provider is treated
            // as an unrecoverable state.
            throw new IllegalStateException(e);
        }
    }

    /**
     * バイト列の MD5 を返す
     */
    public static byte[] digest(byte[] data) {
        return md5().digest(data);
    }

    /**
     * 文字列（UTF-8）の MD5 を16進文字列で返す
     */
    public static String hash(String text, HexCase hexCase) {
        String hex = StringUtils.bytesToHex(digest(text.getBytes(StandardCharsets.UTF_8)));
        // Only UPPER_CASE converts the text; LOWER_CASE and null keep the lowercase hex as
        // produced.
        return hexCase == HexCase.UPPER_CASE ? hex.toUpperCase(Locale.US) : hex;
    }

    /**
     * 文字列を指定の大文字・小文字にそろえる。null はそのまま返す
     */
    public static String format(String text, LetterCase letterCase) {
        if (text == null) {
            return null;
        }
        // Any value other than UPPER_CASE, including null, lowercases the text.
        return letterCase == LetterCase.UPPER_CASE ? text.toUpperCase(Locale.US) : text.toLowerCase(Locale.US);
    }

    /**
     * ファイルの MD5 を小文字の16進文字列で返す。読めない場合は null
     */
    public static String computeMd5(File file) {
        MessageDigest md = md5();
        try (InputStream in = new FileInputStream(file)) {
            // Reads in 8 KB chunks, so large clips are hashed without loading the whole file into
            // memory.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
        } catch (IOException e) {
            logger.error("computeMd5 failed: " + file, e);
            // Returns null rather than a partial digest when opening or reading the file fails.
            return null;
        }
        return StringUtils.bytesToHex(md.digest());
    }

    public static String calculateMd5(File file) {
        return computeMd5(file);
    }
}
