/*
 * Builds TLS trust from two sources: the platform's default trust store and a CA certificate read
 * from the CCSRoot.der asset. It installs the result as the HttpsURLConnection default, along with
 * a hostname verifier built around the previous default. initDefaultSslSettings drives this;
 * loading the certificate sets the static caCertificate field, and the setup sets the static
 * hostnameVerifier field. Later calls depend on that order: verifyByPrivateRootCa returns false
 * while caCertificate is null, and patchHostnameVerifier does nothing while hostnameVerifier is
 * null. patchHostnameVerifier uses reflection to rebuild an OkHttpClient inside a REST client with
 * that verifier.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Private CA (CCSRoot) 対応のSSL設定を一元管理するユーティリティクラス
 *
 * このクラスは、Private CA証明書を使用したSSL接続に必要な設定を集約します。
 * 以下の機能を提供します：
 * - 同梱されたCA証明書（CCSRoot.der）による証明書検証
 * - システムトラストストアとの統合
 * - Private CAドメインのHostnameVerification
 * - アプリ全体のデフォルトSSL設定
 *
 */
public abstract class PrivateCaSslUtil {

    /** ロガーインスタンス */
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(PrivateCaSslUtil.class);

    /** Private CAの証明書（CCSRoot.der） */
    private static X509Certificate caCertificate;

    /** Private CA対応のHostnameVerifier */
    private static PrivateCaAwareHostnameVerifier hostnameVerifier;

    /**
     * Private CA + システムトラストストアのCompositeX509TrustManagerを作成
     *
     * このメソッドは、以下のTrustManagerを組み合わせた
     * CompositeX509TrustManagerを返します：
     * 1. システムのデフォルトTrustManager
     * 2. Private CAのTrustManager（CCSRoot）
     * Private CAのTrustManagerを作成できない場合はシステムのTrustManagerのみを返します。
     *
     * @return 複合トラストマネージャー
     * @throws KeyStoreException KeyStore操作エラー
     * @throws NoSuchAlgorithmException アルゴリズムエラー
     */
    public static X509TrustManager createCompositeTrustManager()
            throws KeyStoreException, NoSuchAlgorithmException {
        // Obtained first; its KeyStoreException or NoSuchAlgorithmException propagates, and an
        // IllegalStateException is thrown unless the default factory yields exactly one
        // X509TrustManager.
        X509TrustManager systemTrustManager = getSystemTrustManager();
        // Returns null instead of throwing, so a failure here drops only the bundled CA and setup
        // continues with the platform trust alone.
        X509TrustManager privateCaTrustManager = loadPrivateRootCaTrustManager();

        if (privateCaTrustManager == null) {
            logger.warn("KeyStoreUtil: Failed to load Private RootCA. Using system TrustManager only.");
            return systemTrustManager;
        }

        // The platform manager comes first, then the bundled-CA manager, in the order passed to
        // CompositeTrustManager.
        List<X509TrustManager> trustManagers = Arrays.asList(systemTrustManager, privateCaTrustManager);
        logger.info("KeyStoreUtil: Created CompositeX509TrustManager (system + PrivateRootCA)");
        return new CompositeTrustManager(trustManagers);
    }

    /**
     * 空のKeyStore（BKS）を取得
     *
     * @return 空のKeyStore。KeyStoreを生成できなかった場合はnullを返します。
     */
    private static KeyStore loadEmptyKeyStore() {
        // Null when the BKS type is unavailable or loading fails; the exception is only logged at
        // debug level, and createKeyStoreFromStream then returns null.
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("BKS");
            // load(null) initialises an empty store; without it setCertificateEntry throws
            // KeyStoreException.
            keyStore.load(null);
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return keyStore;
    }

    /**
     * HostnameVerifierを取得
     *
     * 初期化前はnullを返します。
     *
     * @return HostnameVerifierまたはnull
     */
    public static HostnameVerifier getHostnameVerifier() {
        // Null until initDefaultSslSettings has created the verifier; an exception earlier in that
        // method leaves it null.
        return hostnameVerifier;
    }

    /**
     * Private CA（CCSRoot）のTrustManagerを読み込み
     *
     * @return Private CAのTrustManager。失敗時はnullを返します。
     */
    private static X509TrustManager loadPrivateRootCaTrustManager() {
        // Any exception in the opening, parsing or keystore steps is caught below and yields null.
        // caCertificate is assigned before the keystore steps, so it can stay set even when null
        // is returned, and verifyByPrivateRootCa will then use it.
        try {
            // assets/CCSRoot.derからPrivate CA証明書を読み込む
            InputStream is = BaseApplication.getInstance().getApplicationContext().getAssets().open("CCSRoot.der");

            CertificateFactory cf = CertificateFactory.getInstance("X509");
            // CCSRoot.derから証明書を読み込む
            caCertificate = (X509Certificate) cf.generateCertificate(is);
            is.close();

            logger.info("KeyStoreUtil: Loaded Private RootCA certificate: {}",
                      caCertificate.getSubjectDN());

            // Private CA証明書を含むKeyStoreを作成
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(null);

            String alias = caCertificate.getSubjectDN().getName();
            keyStore.setCertificateEntry(alias, caCertificate);

            // TrustManagerFactoryを使用してTrustManagerを作成
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // Initialising the factory with this store makes the bundled CA the only trust anchor
            // of the resulting manager.
            tmf.init(keyStore);

            // TrustManagerを取得
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // Returns the first X509TrustManager in the array; with none, the method logs and
            // falls through to null.
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    logger.info("KeyStoreUtil: Successfully created TrustManager for Private RootCA");
                    return (X509TrustManager) tm;
                }
            }

            logger.error("KeyStoreUtil: No X509TrustManager found for Private RootCA");

        } catch (Exception e) {
            logger.error("KeyStoreUtil: Failed to load Private RootCA: {}", e.getMessage(), e);
        }
        return null;
    }

    /**
     * システムのデフォルトTrustManagerを取得
     *
     * @return システムのデフォルトX509TrustManager
     * @throws KeyStoreException KeyStore操作エラー
     * @throws NoSuchAlgorithmException アルゴリズムエラー
     */
    private static X509TrustManager getSystemTrustManager()
            throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted CAs.
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Any other shape, such as no managers, several, or a non-X509 one, throws the
        // IllegalStateException below, which propagates though undeclared.
        if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
            return (X509TrustManager) trustManagers[0];
        }
        throw new IllegalStateException("Unexpected default trust managers:"
                + Arrays.toString(trustManagers));
    }

    /**
     * InputStreamから証明書を読み込んでKeyStoreを作成
     *
     * このメソッドは証明書ファイルからキーストアを作成するために使用できます。
     * InputStreamはこのメソッド内でクローズされます。
     *
     * @param in 証明書のInputStream
     * @return 作成されたKeyStore。証明書が読み込めない場合は空のKeyStoreを返します。
     */
    public static KeyStore createKeyStoreFromStream(InputStream in) {
        // If the empty store is null, adding the certificate fails inside a catch, the stream is
        // still closed and null is returned.
        KeyStore keyStore = loadEmptyKeyStore();
        addCertificateFromStream(keyStore, in);
        return keyStore;
    }

    /** デフォルトのSSLソケットファクトリを初期化 */
    public static void initDefaultSslSettings() {
        try {
            // A failure here, including the IllegalStateException from the platform manager, is
            // caught below, so neither the default socket factory nor the verifier is changed.
            X509TrustManager compositeTrustManager = createCompositeTrustManager();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{compositeTrustManager}, null);
            // Applies to HttpsURLConnection instances created after this call.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            logger.info("KeyStoreUtil: Default SSLSocketFactory initialized with CompositeX509TrustManager");

            // Read before it is replaced, so the new verifier receives the verifier that was the
            // default until now.
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            hostnameVerifier = new PrivateCaAwareHostnameVerifier(defaultVerifier);

            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            logger.info("KeyStoreUtil: Default HostnameVerifier initialized with PrivateCaAwareHostnameVerifier");

        } catch (Exception e) {
            logger.error("KeyStoreUtil: Failed to initialize default SSLSocketFactory: {}", e.getMessage(), e);
        }
    }

    /**
     * 証明書チェーンがPrivate RootCAで署名されているか確認
     *
     * @param chain 証明書チェーン
     * @return Private RootCAで署名されている場合はtrue
     */
    public static boolean verifyByPrivateRootCa(X509Certificate[] chain) {
        // False when the CA was never loaded or the chain is null or empty.
        if (caCertificate == null || chain == null || chain.length == 0) {
            return false;
        }

        // Tries each certificate in order and returns true at the first whose signature verifies
        // with the bundled CA's public key; null entries are skipped. Example: for [leaf,
        // intermediate], a leaf signed by the intermediate fails, then an intermediate signed by
        // the CA succeeds, so the result is true.
        for (X509Certificate cert : chain) {
            if (cert == null) {
                continue;
            }
            try {
                // 証明書の署名がPrivate RootCAの公開鍵で検証可能か確認
                cert.verify(caCertificate.getPublicKey());
                logger.debug("KeyStoreUtil: Certificate verified by Private RootCA: {}",
                           cert.getSubjectDN());
                return true;
            } catch (Exception e) {
                // 検証失敗、次の証明書を試す
            }
        }
        return false;
    }

    /**
     * 既存のCcpRestClientインスタンスにPrivate CA対応のHostnameVerifierをパッチ
     *
     * CcpRestClient内部のOkHttpClientを、Private CA対応のHostnameVerifierを設定したもので置き換えます。
     *
     * @param ccpRestClient パッチを適用するCcpRestClientインスタンス
     */
    public static void patchHostnameVerifier(Object ccpRestClient) {
        // Before initialisation the client keeps its original OkHttpClient.
        if (hostnameVerifier == null) {
            logger.warn("KeyStoreUtil: PrivateCaAwareHostnameVerifier not initialized yet");
            return;
        }

        try {
            // getMethod finds only public methods, so getClient and then getEngine must be public
            // on the runtime classes; a null result at either step throws NullPointerException,
            // caught below.
            Method getClientMethod = ccpRestClient.getClass().getMethod("getClient");
            Object clientBcvWebRestClient = getClientMethod.invoke(ccpRestClient);

            Method getEngineMethod = clientBcvWebRestClient.getClass().getMethod("getEngine");
            Object engine = getEngineMethod.invoke(clientBcvWebRestClient);

            // getDeclaredFields lists only fields declared on the engine's own runtime class, not
            // inherited ones.
            Field[] fields = engine.getClass().getDeclaredFields();
            Field okHttpField = null;
            for (Field f : fields) {
                // Only the first declared field whose type name is exactly "okhttp3.OkHttpClient"
                // is used. The match is by string, so a type with any other name is not found.
                if (f.getType().getName().equals("okhttp3.OkHttpClient")) {
                    okHttpField = f;
                    break;
                }
            }

            if (okHttpField == null) {
                logger.error("KeyStoreUtil: Could not find OkHttpClient field in {}",
                           engine.getClass().getName());
                return;
            }

            okHttpField.setAccessible(true);
            Object currentOkHttpClient = okHttpField.get(engine);

            // newBuilder starts from the current client's settings, so the rebuilt client differs
            // only in its hostname verifier.
            Method newBuilderMethod = currentOkHttpClient.getClass().getMethod("newBuilder");
            Object builder = newBuilderMethod.invoke(currentOkHttpClient);

            Method hostnameVerifierMethod = builder.getClass().getMethod(
                    "hostnameVerifier", HostnameVerifier.class);
            hostnameVerifierMethod.invoke(builder, hostnameVerifier);

            Method buildMethod = builder.getClass().getMethod("build");
            Object newOkHttpClient = buildMethod.invoke(builder);

            okHttpField.set(engine, newOkHttpClient);

            logger.info("KeyStoreUtil: Patched CcpRestClient HostnameVerifier for Private CA support");

        } catch (Exception e) {
            logger.error("KeyStoreUtil: Failed to patch CcpRestClient HostnameVerifier: {}",
                       e.getMessage(), e);
        }
    }

    /**
     * InputStreamから証明書を読み込んでKeyStoreに追加
     *
     * @param keyStore 証明書を追加するKeyStore
     * @param in 証明書のInputStream（このメソッド内でクローズ）
     */
    private static void addCertificateFromStream(KeyStore keyStore, InputStream in) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            // Reads only the first certificate in the stream and uses its subject DN text as the
            // alias.
            X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
            String name = cert.getSubjectDN().getName();
            keyStore.setCertificateEntry(name, cert);
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        } finally {
            // Closing in finally releases the stream whether parsing succeeded or not; a close
            // failure is only logged.
            try {
                in.close();
            } catch (IOException e) {
                logger.debug(e.getMessage(), e);
            }
        }
    }

}
