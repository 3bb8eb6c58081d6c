/*
 * Builds an HTTP Authorization header for a URL by probing it first. getAuthorizationHeaders sends
 * one request without credentials, reads the WWW-Authenticate challenge on a 401 and hands off to
 * getBasicAuthHeaders or getDigestAuthHeaders. The digest path parses realm, nonce, algorithm and
 * qop from the challenge, then computeDigest hashes the credentials. A static nonce counter is
 * shared by every instance and advances as each digest header is built. The returned map holds at
 * most one "Authorization" entry and is empty when no challenge was recognised.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * DigestAuthenticator を表すクラスです。
 */
public class DigestAuthenticator {
    private static final Logger logger = LoggerFactory.getLogger(DigestAuthenticator.class);
    /**
     * Static, so one sequence is shared by all instances; it supplies the nc field and is advanced
     * after each digest header.
     */
    private static int nonceCount = 1;

    private final String url;
    private final String username;
    private final String password;
    private final String method;

    /**
     * DigestAuthの初期化
     *
     * @param url      URL
     * @param method   リクエストメソッド
     * @param username ユーザ名
     * @param password パスワード
     */
    public DigestAuthenticator(final String url, final String method, final String username, final String password) {
        this.url = url;
        this.username = username;
        this.password = password;
        // A null method falls back to GET because the method text is hashed into the second digest
        // part in computeDigest.
        this.method = (method != null) ? method : "GET";
    }

    /**
     * HA1 is the hash of username:realm:password and HA2 the hash of method:path; the response is
     * the hash of HA1:nonce:nc:cnonce:qop:HA2, each turned to hex by StringUtils.bytesToHex.
     */
    private String computeDigest(
            final String algorithm,
            final String realm,
            final String path,
            final String nonce,
            final String nc,
            final String cnonce,
            final String qop) {
        String digest = "";

        try {
            // One MessageDigest serves all three hashes because each digest() call resets it; an
            // unknown algorithm name throws here and leaves the result empty.
            final MessageDigest md = MessageDigest.getInstance(algorithm);

            final String a1 = username + ":" + realm + ":" + password;
            final String ha1 = StringUtils.bytesToHex(md.digest(a1.getBytes(StandardCharsets.UTF_8)));

            final String a2 = method + ":" + path;
            final String ha2 = StringUtils.bytesToHex(md.digest(a2.getBytes(StandardCharsets.UTF_8)));

            // 最後の計算に失敗した場合は連結した文字列をそのまま返す
            digest = ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2;
            digest = StringUtils.bytesToHex(md.digest(digest.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return digest;
    }

    /**
     * 認証文字列を取得するメソッドです。
     *
     * @return 認証文字列
     * @throws IOException 接続の確立に失敗した場合
     */
    public Map getAuthorizationHeaders(int connectionTimeoutMillis, int readTimeoutMillis) throws IOException {
        URL uri = new URL(url);
        String path = uri.getPath();
        int responseCode = 0;
        Map result;
        // This probe connection carries no credentials, so a protected resource answers 401 with
        // its challenge; it is disconnected before returning.
        HttpURLConnection huc = (HttpURLConnection) uri.openConnection();
        if (connectionTimeoutMillis > 0) huc.setConnectTimeout(connectionTimeoutMillis);
        if (readTimeoutMillis > 0) huc.setReadTimeout(readTimeoutMillis);
        try {
            // If the request fails the code stays 0, which falls through to the empty-map branch.
            responseCode = huc.getResponseCode();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        logger.debug("HttpAuthenticator getAuthRequestHeader responseCode:" + responseCode);
        if (responseCode == 401) {
            String authInfo = huc.getHeaderField("WWW-Authenticate");
            logger.debug("HttpAuthenticator getAuthRequestHeader authInfo:" + authInfo);
            if (authInfo.matches("^\\s*Basic.*")) {
                result = getBasicAuthHeaders();
                logger.debug("HttpAuthenticator getAuthRequestHeader Basic認証");
            } else if (authInfo.matches("^\\s*Digest.*")) {
                logger.debug("HttpAuthenticator getAuthRequestHeader Digest認証");
                result = getDigestAuthHeaders(authInfo, path);
            } else {
                logger.error("Authorization type is unexpected.");
                result = new HashMap();
            }
        } else {
            result = new HashMap();
        }
        huc.disconnect();
        return result;
    }

    /**
     * Basic認証を行う場合の認証方式
     *
     * @return 認証文字列
     */
    public Map getBasicAuthHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        String auth = new StringBuilder("Basic").append(" ")
                .append(Base64.encodeToString(
                        (username + ":" + password).getBytes(StandardCharsets.UTF_8),
                        Base64.NO_WRAP
                )).toString();
        headerMap.put("Authorization", auth);

        return headerMap;
    }

    /**
     * DigestAuthの対応の認証を行う場合の認証方式
     *
     * @return 認証文字列
     */
    public Map getDigestAuthHeaders(String authInfo, String path) {
        Map<String, String> headerMap = new HashMap<>();
        try {
            String[] authArray = authInfo.split(",");

            // MD5 is used when the challenge names no algorithm; the other fields stay empty if
            // absent.
            String realm = "", nonce = "", algorithm = "MD5", qop = "";

            // Each comma-separated piece goes to the first field name it contains; e.g. the piece
            // 'Digest realm="x"' yields realm x, because the greedy prefix removes everything
            // through realm=" and the remaining quote is stripped.
            for (String auth : authArray) {
                if (auth.matches("^.*realm=.*")) {
                    realm = auth.replaceFirst("^.*realm=\"", "").replaceAll("\"", "");
                } else if (auth.matches("^.*nonce=.*")) {
                    nonce = auth.replaceFirst("^.*nonce=\"", "").replaceAll("\"", "");
                } else if (auth.matches("^.*algorithm=.*")) {
                    // No opening quote is expected here since the algorithm may be sent unquoted;
                    // any quotes are removed afterwards.
                    algorithm = auth.replaceFirst("^.*algorithm=", "").replaceAll("\"", "");
                } else if (auth.matches("^.*qop=.*")) {
                    qop = auth.replaceFirst("^.*qop=\"", "").replaceAll("\"", "");
                }
            }

            StringBuilder str = new StringBuilder();
            str.append(" Digest");
            str.append(" username=\"" + username + "\",");
            str.append(" realm=\"" + realm + "\",");
            str.append(" nonce=\"" + nonce + "\",");
            str.append(" uri=\"" + path + "\",");
            str.append(" algorithm=" + algorithm + ",");
            str.append(" qop=" + qop + ",");
            // nc is taken before the counter moves so the header and the hash use the same value.
            String nc = nCount(nonceCount);
            str.append(" nc=" + nc + ",");
            // Wraps back to 1 instead of overflowing into negative values.
            nonceCount = nonceCount < Integer.MAX_VALUE ? nonceCount + 1 : 1;
            // A fresh 16-character client nonce per header; it is both sent and mixed into the
            // response hash.
            String cnonce = StringUtils.randomString(16);
            str.append(" cnonce=\"" + cnonce + "\",");
            str.append(" response=\"" + computeDigest(algorithm, realm, path, nonce, nc, cnonce, qop) + "\",");

            headerMap.put("Authorization", str.toString());
        } catch (Exception e) {
            // On any failure the partial header is dropped, so callers get an empty map rather
            // than an incomplete Authorization value.
            headerMap.clear();
            logger.debug("Digest Auth Error:" + authInfo);
            logger.error(e.getMessage(), e);
        }
        return headerMap;
    }

    /**
     * nonce countを8桁の16進文字列にする
     */
    private String nCount(int nonceCount) {
        // Left-pads to eight hex digits, e.g. 26 gives "1a" and then "0000001a"; an int never
        // exceeds eight hex digits.
        String nc = Integer.toHexString(nonceCount);

        while (nc.length() < 8) {
            logger.debug("nc -> " + nc);
            nc = "0" + nc;
        }

        return nc;
    }
}
