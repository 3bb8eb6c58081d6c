/*
 * Builds one shared OkHttpClient lazily. It uses 30-second timeouts, TLS trust from
 * PrivateCaSslUtil's composite trust manager and, when provided, PrivateCaSslUtil's hostname
 * verifier. Retry clients are derived from the shared client through newBuilder, so they reuse its
 * settings and only add a retry interceptor.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HTTP 通信に使う OkHttpClient を作る。証明書はシステムとプライベート CA の両方で検証する
 */
public abstract class HttpClientFactory {

    private static final Logger logger = LoggerFactory.getLogger(HttpClientFactory.class);

    private static final long TIMEOUT_SECONDS = 30;

    private static OkHttpClient client;

    /**
     * 共有のクライアント
     */
    public static synchronized OkHttpClient getClient() {
        // Because the method is synchronized, concurrent first calls build only one client; later
        // calls return the cached instance.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            try {
                X509TrustManager trustManager = PrivateCaSslUtil.createCompositeTrustManager();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (Exception e) {
                // If trust setup fails, the client keeps OkHttp's default platform trust and the
                // failure is only logged.
                logger.warn("private CA trust not applied: " + e.getMessage());
            }
            HostnameVerifier hostnameVerifier = PrivateCaSslUtil.getHostnameVerifier();
            // A null verifier leaves OkHttp's default hostname verification in place.
            if (hostnameVerifier != null) {
                builder.hostnameVerifier(hostnameVerifier);
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * 通信エラー（IOException）のとき、最大 limit 回まで再試行するクライアント
     */
    public static OkHttpClient createRetryClient(int limit) {
        return getClient().newBuilder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    IOException last = null;
                    // The loop makes limit + 1 attempts, one initial attempt plus limit retries;
                    // for example, a limit of 2 gives three attempts. Only IOException triggers a
                    // retry, so an HTTP error response is returned as it is.
                    for (int i = 0; i <= limit; i++) {
                        try {
                            return chain.proceed(request);
                        } catch (IOException e) {
                            last = e;
                            logger.debug("retry " + (i + 1) + "/" + limit + ": " + e.getMessage());
                        }
                    }
                    throw last;
                })
                .build();
    }
}
