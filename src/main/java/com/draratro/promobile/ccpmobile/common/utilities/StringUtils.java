/*
 * Static string helpers covering null handling, resource and attribute lookup, URL encoding, regex
 * and wildcard matching, hex conversion, clip and serial name normalisation, and date and duration
 * formatting. Several methods are thin aliases of others (isEmpty, matches, getCurrentDate,
 * randomString) and return exactly the same result. The class keeps no state apart from its
 * logger.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * 文字列操作のユーティリティクラス
 */
public abstract class StringUtils {

    private static final Logger logger = LoggerFactory.getLogger(StringUtils.class);

    /**
     * シリアル番号の桁数。これより短いシリアル番号は左側を 0 で埋める
     */
    private static final int SERIAL_NUMBER_LENGTH = 7;

    /**
     * ファイル名の末尾に付くクリップの種別（M01: メタデータ, S03: プロキシ, T01: サムネイル）
     */
    private static final Pattern CLIP_FILE_SUFFIX = Pattern.compile("(M01|S03|T01)$");

    /**
     * 転送完了フラグファイルの拡張子
     */
    private static final String TRANSFER_COMPLETE_SUFFIX = ".complete";

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isEmpty(String str) {
        return isNullOrEmpty(str);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * null 同士も等しいとみなして比較する
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        return Objects.equals(str1, str2);
    }

    /**
     * アプリのリソースから文字列を取得する
     *
     * @param resId 文字列リソースID
     * @return 文字列
     */
    public static String getStringResource(int resId) {
        return BaseApplication.getContext().getString(resId);
    }

    /**
     * 属性の値を取得する。値がリソース参照の場合はリソースの文字列を返す
     *
     * @param context      コンテキスト
     * @param attr         属性セット（null 可）
     * @param name         属性名（名前空間なし）
     * @param defaultValue 属性がない場合の値
     * @return 属性の値
     */
    public static String getAttributeOrResource(Context context, AttributeSet attr, String name, String defaultValue) {
        if (attr == null) {
            return defaultValue;
        }
        // Resource references are checked first, so a reference resolves to its string; a result
        // of 0 means the value is a literal or the attribute is absent.
        int resId = attr.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            return context.getString(resId);
        }
        // A null namespace matches only attributes written without a namespace prefix.
        String value = attr.getAttributeValue(null, name);
        return value == null ? defaultValue : value;
    }

    /**
     * raw リソースを UTF-8 の文字列として読み込む
     */
    public static String readRawResourceAsString(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The whole resource is buffered before decoding, so multibyte UTF-8 characters split
            // across 4 KB reads stay intact. Read failures return an empty string, not null.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.error("readRawResourceAsString failed", e);
            return "";
        }
    }

    /**
     * URL に使えない文字（空白や ASCII 以外の文字）をエンコードする。URL の区切り文字はそのまま残す
     */
    public static String encodeUrl(String url) {
        // The second argument lists the characters that Uri.encode leaves alone. It includes the
        // delimiters and '%', so existing escapes are not encoded twice; a space becomes %20.
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=%-._~");
    }

    /**
     * クエリパラメータの値として UTF-8 でエンコードする
     */
    public static String urlEncode(String value) {
        try {
            // URLEncoder applies form encoding: a space becomes '+', '*' stays as it is and '~'
            // becomes %7E.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 英数字のランダムな文字列を生成する
     *
     * @param length 文字数
     */
    public static String randomString(int length) {
        return RandomIds.randomAlphanumeric(length);
    }

    /**
     * UMID（16進 64 桁）のインスタンス番号（27〜32桁目）を 0 にして返す。
     * 同じ素材のハイレゾとプロキシは同じ値になる。UMID でない場合は null
     */
    public static String normalizeClipId(String umid) {
        // Input shorter than 64 characters is rejected. Indices 0-25 are kept, indices 26-31
        // become 000000 and index 32 onward is kept, so the length is unchanged. Upper-casing
        // first makes the result the same for either input case.
        if (umid == null || umid.length() < 64) {
            return null;
        }
        String upper = umid.toUpperCase(Locale.US);
        return upper.substring(0, 26) + "000000" + upper.substring(32);
    }

    /**
     * シリアル番号を左側 0 埋めで揃える
     */
    public static String padWithZeros(String serialNumber) {
        if (serialNumber == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The loop runs 7 minus the length times; for example, "12345" gets two zeros and becomes
        // "0012345". Inputs of 7 or more characters are returned unchanged, not truncated.
        for (int i = serialNumber.length(); i < SERIAL_NUMBER_LENGTH; i++) {
            sb.append('0');
        }
        return sb.append(serialNumber).toString();
    }

    /**
     * QRコードなどから読み取ったシリアル番号を、前後の空白を除いて padWithZeros と同じ形に揃える
     */
    public static String normalize(String serialNumber) {
        // Trims before padding, so " 12345 " becomes "0012345".
        return serialNumber == null ? null : padWithZeros(serialNumber.trim());
    }

    public static boolean matchesPattern(String str, String regex) {
        // Pattern.matches requires the whole string to match, not just a substring; a null string
        // never matches.
        return str != null && Pattern.matches(regex, str);
    }

    public static boolean matches(String str, String regex) {
        return matchesPattern(str, regex);
    }

    /**
     * 文字列がすべてのパターンに一致するか
     */
    public static boolean matchesAll(String str, String... regexes) {
        // With no patterns the result is true.
        for (String regex : regexes) {
            if (!matchesPattern(str, regex)) {
                return false;
            }
        }
        return true;
    }

    /**
     * ワイルドカード（*）を含むパターンを正規表現に変換する。* 以外の文字はそのまま一致させる
     */
    public static String escapeRegex(String wildcard) {
        StringBuilder sb = new StringBuilder();
        // A limit of -1 keeps trailing empty parts, so a trailing '*' still yields '.*'. For
        // example, "C*.MP4" splits into "C" and ".MP4" and becomes \QC\E.*\Q.MP4\E.
        String[] parts = wildcard.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(".*");
            }
            if (!parts[i].isEmpty()) {
                // Quoting makes dots and other regex metacharacters literal; empty parts are
                // skipped, so no empty \Q\E pairs are added.
                sb.append(Pattern.quote(parts[i]));
            }
        }
        return sb.toString();
    }

    public static boolean isInteger(String str) {
        try {
            // Accepts an optional sign followed by decimal digits within int range; null,
            // surrounding spaces and values outside int range all return false.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff maps negative bytes to 0-255, so each byte prints as exactly two
            // lowercase digits; for example, (byte) -1 gives "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // Each byte takes two hex digits, so an odd length ignores the last digit. Non-hex
        // characters throw NumberFormatException, and the byte cast turns "ff" into -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * ファイル名から拡張子を除く
     */
    public static String stripExtension(String fileName) {
        // Only the last dot counts, so "a.b.XML" gives "a.b"; a name without a dot is returned
        // whole.
        int index = fileName.lastIndexOf('.');
        return index < 0 ? fileName : fileName.substring(0, index);
    }

    /**
     * ファイル名からクリップ名を取得する（例: C0001M01.XML → C0001）
     *
     * @param fileName     ファイル名
     * @param removeSuffix クリップの種別（M01, S03, T01）も除くか
     */
    public static String getFileClipName(String fileName, boolean removeSuffix) {
        String clipName = stripExtension(fileName);
        if (removeSuffix) {
            // The pattern is anchored at the end, so only a trailing M01, S03 or T01 is removed;
            // C0001M01 becomes C0001, while C0001 stays as it is.
            clipName = CLIP_FILE_SUFFIX.matcher(clipName).replaceFirst("");
        }
        return clipName;
    }

    /**
     * 分割クリップのファイル名から、分割番号を除いたクリップ名を取得する（例: C0001_00001.MP4 → C0001）
     */
    public static String getNlftClipName(String fileName) {
        String clipName = stripExtension(fileName);
        // Cuts at the last underscore, so the stem C0001_00001 gives C0001; a stem with no
        // underscore is kept whole.
        int index = clipName.lastIndexOf('_');
        return index < 0 ? clipName : clipName.substring(0, index);
    }

    /**
     * 転送完了フラグファイルの名前
     */
    public static String getTransferCompleteFileName(String fileName) {
        return fileName + TRANSFER_COMPLETE_SUFFIX;
    }

    /**
     * 現在日時の ISO 8601 文字列
     */
    public static String getCurrentIsoTimestamp() {
        return DateUtils.formatIso8601(new Date());
    }

    public static String getCurrentDate() {
        return getCurrentIsoTimestamp();
    }

    public static String formatDateWithPattern(String pattern, Date date) {
        // Creates a new SimpleDateFormat on each call because instances are not thread-safe;
        // Locale.US keeps digits and month names in ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * 秒数を HH:MM:SS で表す
     */
    public static String formatDuration(long seconds) {
        // Hours do not wrap at 24: 3725 gives 01:02:05 and 90000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
