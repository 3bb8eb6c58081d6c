/*
 * Wraps one HttpURLConnection for a single request. When credentials are given, the full
 * constructor first runs DigestAuthenticator's probe on its own connection. It then opens the real
 * connection, applies the timeouts and copies any returned Authorization header onto it. Callers
 * then set properties and output mode, connect, and read the code and streams. getInputStream and
 * getResponseCode rethrow IOException without declaring it.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HttpConnection を表すクラスです。
 */
public class HttpConnection {
    private final HttpURLConnection connection;
    private final String url;
    private static final Logger logger = LoggerFactory.getLogger(HttpConnection.class);


    /**
     * コンストラクタです。
     *
     * @param url           URL
     * @param username      ユーザ名
     * @param password      パスワード
     * @param method        リクエストメソッド
     */
    public HttpConnection(final String url,
                          final String username,
                          final String password,
                          final String method) throws IOException {
        // Timeouts of 0 keep the connection defaults, as the full constructor applies only
        // positive values.
        this(url, username, password, method, 0, 0);
    }

    /**
     * コンストラクタです。
     *
     * @param url               URL
     * @param method            リクエストメソッド
     * @param connectTimeoutMillis 接続タイムアウト値（ms）
     * @param readTimeoutMillis    読み込みタイムアウト値（ms）
     */
    public HttpConnection(final String url,
                          final String method,
                          int connectTimeoutMillis,
                          int readTimeoutMillis) throws IOException {
        // Null credentials skip the auth probe entirely.
        this(url, null, null, method, connectTimeoutMillis, readTimeoutMillis);
    }
    /**
     * コンストラクタです。
     *
     * @param url               URL
     * @param username          ユーザ名
     * @param password          パスワード
     * @param method            リクエストメソッド
     * @param connectTimeoutMillis 接続タイムアウト値（ms）
     * @param readTimeoutMillis    読み込みタイムアウト値（ms）
     */
    public HttpConnection(final String url,
                          final String username,
                          final String password,
                          final String method,
                          int connectTimeoutMillis,
                          int readTimeoutMillis) throws IOException {

        Map<String, String> headers;
        // The probe is skipped only when both are null; if either is set, DigestAuthenticator
        // runs.
        if(username == null && password == null) {
            headers = new HashMap<>();
        } else {
            final DigestAuthenticator auth = new DigestAuthenticator(url, method, username, password);
            headers = auth.getAuthorizationHeaders(connectTimeoutMillis, readTimeoutMillis);
        }
        this.url = url;
        // A second connection is needed because the probe's connection is disconnected inside
        // DigestAuthenticator; when the probe got no 401, headers is empty and the request goes
        // out without Authorization.
        connection = (HttpURLConnection) new URL(url).openConnection();
        if (connectTimeoutMillis > 0) connection.setConnectTimeout(connectTimeoutMillis);
        if (readTimeoutMillis > 0) connection.setReadTimeout(readTimeoutMillis);

        for(Map.Entry entry: headers.entrySet()) {
            this.addRequestHeader((String)entry.getKey(), (String)entry.getValue());
        }

    }

    /**
     * addRequestProperty appends, so a repeated key carries several values, whereas
     * setRequestProperty replaces; both must be called before connect.
     */
    public void addRequestHeader(String key, String value) {
        this.connection.addRequestProperty(key, value);
    }

    public void connect() throws IOException {
        this.connection.connect();
    }

    public void disconnect() {
        this.connection.disconnect();
    }

    public long getContentLength() throws IOException {
        try {
            // A missing header makes parseLong fail on null and a non-numeric one fails too; both
            // surface as an IOException naming the URL.
            return Long.parseLong(this.connection.getHeaderField("Content-Length"));
        } catch (Exception e) {
            throw new IOException(this.url + " getContentLengthError");
        }
    }

    public InputStream getErrorStream() {
        return this.connection.getErrorStream();
    }

    public InputStream getInputStream() {
        InputStream result;
        IOException response = null;

        try {
            result = this.connection.getInputStream();
        } catch (IOException e) {
            response = e;
            result = null;
            // The response code is logged first; the caught IOException is then thrown on
            // unchecked.
            logger.error("HTTP ResponseCode:" + this.getResponseCode());
        }

        if (response != null) {
            throw sneakyThrow(response);
        } else {
            return result;
        }
    }

    public OutputStream getOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    public int getResponseCode() {
        int result;

        try {
            // Sends the request if it has not been made yet; IOException escapes unchecked.
            result = this.connection.getResponseCode();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        return result;
    }


    public void setDoOutput(boolean newValue) {
        this.connection.setDoOutput(newValue);
    }

    /**
     * Like setDoOutput, this must be called before the connection is made.
     */
    public void setFixedLengthStreamingMode(int contentLength) {
        this.connection.setFixedLengthStreamingMode(contentLength);
    }

    public void setRequestProperty(String field, String newValue) {
        this.connection.setRequestProperty(field, newValue);
    }

    /**
     * 検査例外を宣言せずにそのまま投げ直す
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the checked exception passes through
        // unchanged; the RuntimeException return type lets callers write "throw sneakyThrow(e)" so
        // the compiler sees the branch end.
        throw (T) thrown;
    }
}
