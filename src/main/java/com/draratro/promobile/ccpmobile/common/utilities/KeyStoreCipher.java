/*
 * Encrypts and decrypts app data with two independent AES schemes, both held by one lazily created
 * singleton. The first scheme uses an AES-256 key and IV that are generated in memory for each
 * instance. encryptCommon, decryptCommon and encryptBytes use that key and IV directly, and
 * getEncryptedCommonKey and getEncryptedCommonIv wrap them with a caller-supplied PEM RSA public
 * key so the holder of the matching private key can recover them. The second scheme uses an AES
 * key kept in the Android KeyStore plus an IV persisted in SharedPreferences, where the IV is
 * stored RSA-OAEP encrypted under a KeyStore RSA key pair. init must run before any public static
 * method, because each one dereferences the instance; after that, each public operation catches
 * its own failures, logs them and returns null.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageController;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang3.RandomStringUtils;

public final class KeyStoreCipher {

    private static final Logger LOG = LoggerFactory.getLogger(KeyStoreCipher.class);

    /**
     * Sole instance, null until init is called; every public static method dereferences it, so
     * calling one before init throws NullPointerException.
     */
    private static KeyStoreCipher instance;

    /**
     * AES block size in bytes, used as the length of the random IV string.
     */
    private final int blockSize = 16;

    private final String commonKeyAlias = "globaldata_key101";

    /**
     * Base64 results of the first successful RSA wrap of the common IV and key; once set, they are
     * returned whatever public key is passed later, and only a new instance clears them.
     */
    private String cachedEncryptedCommonIv;
    private String cachedEncryptedCommonKey;

    /**
     * コンストラクタ生成不可とするため、privateに指定。
     */
    private KeyStoreCipher() {

        // Field initializers, including the device id and storage controller lookups, have already
        // run here. Each construction draws a new random common key and IV, whereas the KeyStore
        // keys are created only when absent and so persist across instances and app restarts.
        initCommonKey();
        initKeyStore();
    }

    /**
     * RSAアルゴリズム
     */
    private final String rsaAlgorithm = "RSA";

    /**
     * RSA 変換パターン
     */
    private final String rsaTransformation = "RSA/ECB/PKCS1Padding";

    /**
     * 公開鍵 - ヘッダー
     */
    private final String pemBeginMarker = "-----BEGIN PUBLIC KEY-----";

    /**
     * 公開鍵 - フッター
     */
    private final String pemEndMarker = "-----END PUBLIC KEY-----";

    /**
     * 改行
     */
    private final String newline = "\n";

    /**
     * 改行（CRLF）
     */
    private final String crlf = "\r\n";

    /**
     * AESアルゴリズム
     */
    private final String aesAlgorithm = "AES";

    /**
     * AES 変換パターン（パディングなし）
     */
    private final String aesNoPaddingTransformation = "AES/CBC/NoPadding";

    /**
     * AES 変換パターン（パディングあり）
     */
    private final String aesTransformation = "AES/CBC/PKCS7Padding";

    /**
     * Raw AES key made of 32 ASCII hex characters from a UUID, hence 32 bytes and AES-256; it
     * exists only in memory for this instance.
     */
    private byte[] commonKey;
    /**
     * IV paired with commonKey for every common-key operation, in both directions.
     */
    private byte[] commonKeyIv;

    /**
     * Loaded AndroidKeyStore used by the RSA helpers and by key generation; it stays null if
     * initKeyStore fails, and those helpers then fail and return null.
     */
    private KeyStore keyStore = null;

    private final String seed = DeviceIdUtils.getDeviceId();

    private final StorageController storageController = StorageManager.getLocalStorageController();

    /**
     * ランダムIVを生成する。
     *
     * @return バイト配列
     */
    private byte[] randomIvBytes() {
        // The IV is the UTF-8 bytes of a random string of blockSize characters; AES-CBC accepts
        // only a 16-byte IV, so every common-key operation depends on this producing 16 bytes.
        String strKey = StringUtils.randomString(blockSize);
        return strKey.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 共通鍵を生成する。
     */
    private void initCommonKey() {
        try {
            // A 36-character UUID string minus its 4 hyphens leaves 32 hex characters, which as
            // UTF-8 become a 32-byte key.
            String comKeyStr = UUID.randomUUID().toString().replace("-", "");
            LOG.debug("created common key(uuid)");
            this.commonKey = comKeyStr.getBytes(StandardCharsets.UTF_8);

            this.commonKeyIv = randomIvBytes();
            LOG.debug("created common key iv(byte)");
        } catch (Exception e) {
            // On failure, commonKey or commonKeyIv stays null; SecretKeySpec or IvParameterSpec
            // then throws inside each common-key method, which returns null.
            LOG.warn(e.getMessage(), e);
        }
    }

    /**
     * aes/rsa key
     */
    private void ensureKeyStoreKeys() {
        // Creates each KeyStore key only when its alias is missing, so existing keys, and the data
        // encrypted with them, are kept.
        try {
            // AESキーストアの保証
            if (!this.keyStore.containsAlias("EncryptAesKey")) {
                // setRandomizedEncryptionRequired(false) lets encryptWithKeyStoreKey supply its
                // own stored IV; by default the KeyStore rejects caller-supplied IVs when
                // encrypting.
                KeyGenerator KeyGenerator = javax.crypto.KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                KeyGenerator.init(new KeyGenParameterSpec.Builder("EncryptAesKey",
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setCertificateSubject(new X500Principal("CN=EncryptAesKey"))
                        .setCertificateSerialNumber(BigInteger.ONE)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setRandomizedEncryptionRequired(false)
                        .build());
                KeyGenerator.generateKey();
            }

            // RSAキーストアの保証
            if (!this.keyStore.containsAlias("EncryptRsaKey")) {
                // The pair is limited to decryption inside the KeyStore, while encryptRsa encrypts
                // with the public key taken from the pair's certificate. decryptRsa's OAEP digest,
                // SHA-256, must stay among the digests listed here.
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(new KeyGenParameterSpec.Builder(
                        "EncryptRsaKey",
                        KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .build()
                );
                kpg.generateKeyPair();
            }
        } catch (Exception e) {
            // Failures are only logged; a missing key later shows up as a null key or certificate,
            // and the calling operation returns null.
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * RSAの公開鍵アイテムから公開鍵を生成し、暗号化処理に必要なCipherを取得する。
     *
     * @param pubKeyBody 公開鍵情報
     * @return Cipher
     */
    private Cipher createRsaPublicCipher(String pubKeyBody) {
        // Returns an RSA PKCS#1 v1.5 encrypt cipher, or null if the key cannot be parsed.
        Cipher rsaCipher = null;
        // 公開鍵情報部分の開始マーカー、終了マーカー、改行を削除してbase64文字列をデコードする。
        pubKeyBody = pubKeyBody.replaceAll(pemBeginMarker, "");
        pubKeyBody = pubKeyBody.replaceAll(pemEndMarker, "");
        // Only CRLF sequences are stripped; the markers and CRLF contain no regex metacharacters,
        // so replaceAll matches them literally.
        pubKeyBody = pubKeyBody.replaceAll(crlf, "");

        // This call sits outside the try: malformed Base64 throws IllegalArgumentException to the
        // caller, whose own try catches it.
        byte[] pubKeyBytes = Base64.decode(pubKeyBody, Base64.DEFAULT);

        // 上記取得したバイト配列を使用して公開鍵を生成する。
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(pubKeyBytes);
            // X509EncodedKeySpec expects a DER SubjectPublicKeyInfo, which is what a BEGIN PUBLIC
            // KEY block carries.
            PublicKey publicKey = KeyFactory.getInstance(rsaAlgorithm).generatePublic(spec);

            // RSAのCipherを生成する。
            rsaCipher = Cipher.getInstance(rsaTransformation);

            // 生成した公開鍵で暗号化モードに初期化する。
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }
        return rsaCipher;
    }

    /**
     * RSA復号処理
     *
     * @param encryptedData 復号対象の情報
     * @return 復号された文字列
     */
    private String decryptRsa(String encryptedData) {
        try {
            // The private key stays inside the KeyStore; a null key or a null keyStore makes a
            // later step throw, and the method returns null.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey("EncryptRsaKey", null);
            // The OAEP parameters, a SHA-256 digest with MGF1 over SHA-1, are pinned explicitly
            // and must match encryptRsa exactly or decryption fails.
            OAEPParameterSpec oaepSpec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepSpec);

            byte[] encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT);

            // Reading to end of stream feeds every byte and finalizes the cipher, so the output
            // holds the whole plaintext.
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encryptedBytes), cipher);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                byteArrayOutputStream.write(nextByte);
            }
            byteArrayOutputStream.close();

            // Null is returned on any failure, including a null or undecodable input.
            return byteArrayOutputStream.toString("UTF-8");
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 暗号化されたbase64文字列を共通鍵で復号する。
     *
     * @param aesInput 暗号化された文字列
     * @return String型の復号された文字列
     */
    public static String decryptCommon(String aesInput) {
        // Delegates to the singleton and throws NullPointerException before init.
        return instance.decryptWithCommonKey(aesInput);
    }

    /**
     * 暗号化されたbase64文字列を共通鍵で復号する。
     *
     * @param aesInput 暗号化された文字列
     * @return String型の復号された文字列
     */
    private String decryptWithCommonKey(String aesInput) {
        String decryptedStr = null;
        try {
            byte[] decryptedBytes;
            SecretKey secret = new SecretKeySpec(commonKey, aesAlgorithm);
            // Padding, key and IV must mirror encryptWithCommonKey; text encrypted by an instance
            // that existed before reset was made with a different key.
            Cipher cipher = Cipher.getInstance(aesTransformation);
            IvParameterSpec spec = new IvParameterSpec(commonKeyIv);
            cipher.init(Cipher.DECRYPT_MODE, secret, spec);

            // base64文字列からバイト列に変換
            byte[] commonKeyDecoded = Base64.decode(aesInput, Base64.DEFAULT);

            // バイト列を復号してバイト列output streamに出力
            ByteArrayInputStream bis = new ByteArrayInputStream(commonKeyDecoded);
            CipherInputStream cipherInStream = new CipherInputStream(bis, cipher);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int aesInt;
            while ((aesInt = cipherInStream.read()) != -1) {
                baos.write(aesInt);
            }

            decryptedBytes = baos.toByteArray();
            baos.close();

            // バイトを文字列に変換
            decryptedStr = new String(decryptedBytes, 0, decryptedBytes.length, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }
        return decryptedStr;
    }

    /**
     * AES KeyStore 復号処理
     *
     * @param encryptedData 暗号情報
     * @return 復号された文字列
     */
    public static String decryptKeyStoreAes(String encryptedData) {
        return instance.decryptWithKeyStoreKey(encryptedData);
    }

    /**
     * KeyStore復号処理
     *
     * @param encryptedData 暗号情報
     * @return 復号された文字列
     */
    private String decryptWithKeyStoreKey(String encryptedData) {
        try {
            // 鍵ストアから鍵を取得してAESで復号
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey aesKey = (SecretKey) keyStore.getKey("EncryptAesKey", null);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            // getOrCreateIv yields 16 ASCII characters, so 16 bytes; getBytes uses the platform
            // default charset, which on Android is UTF-8. A null IV throws here, giving null.
            IvParameterSpec spec = new IvParameterSpec(getOrCreateIv().getBytes());
            cipher.init(Cipher.DECRYPT_MODE, aesKey, spec);
            CipherInputStream cipherInputStream = new CipherInputStream(
                    (new ByteArrayInputStream(Base64.decode(encryptedData, Base64.DEFAULT))),
                    cipher
            );
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                byteArrayOutputStream.write(nextByte);
            }
            byteArrayOutputStream.close();

            return byteArrayOutputStream.toString("UTF-8");
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * バイト配列を暗号化する。
     *
     * @param byteData 暗号化されるバイト配列
     * @return バイト配列
     */
    public static byte[] encryptBytes(byte[] byteData) {
        return instance.encryptBytesWithCommonKey(byteData);
    }

    /**
     * バイト配列を共通鍵で暗号化する。
     *
     * @param byteData 暗号化されるバイト配列
     * @return 暗号化されたバイト配列
     */
    private byte[] encryptBytesWithCommonKey(byte[] byteData) {
        byte[] encryptedBytes = null;
        try {
            // 共通鍵からSecretKeyを生成する。
            SecretKey secret = new SecretKeySpec(commonKey, aesAlgorithm);

            // AESのCipherを生成する。
            Cipher cipher = Cipher.getInstance(aesNoPaddingTransformation);
            // NoPadding adds nothing: the input length must be a multiple of 16 bytes, and the
            // output has the same length, e.g. 32 bytes in, 32 bytes out.
            IvParameterSpec spec = new IvParameterSpec(commonKeyIv);
            cipher.init(Cipher.ENCRYPT_MODE, secret, spec);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            CipherOutputStream cipherOut = new CipherOutputStream(bos, cipher);
            cipherOut.write(byteData);
            // close finalizes the cipher and flushes its last block into bos, so bos must be read
            // only after it.
            cipherOut.close();

            encryptedBytes = bos.toByteArray();
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }
        return encryptedBytes;
    }

    /**
     * RSA文字列暗号化処理
     *
     * @param data 暗号化前文字列
     * @return 暗号化後文字列
     */
    private String encryptRsa(String data) {
        try {
            // getCertificate returns null when the alias is missing; the resulting
            // NullPointerException is caught, giving null.
            PublicKey publicKey = keyStore.getCertificate("EncryptRsaKey").getPublicKey();
            OAEPParameterSpec oaepSpec =
                    new OAEPParameterSpec("SHA-256", "MGF1",
                            MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            // With a 2048-bit key, the KeyStore default, OAEP with SHA-256 fits at most 256 - 2*32
            // - 2 = 190 plaintext bytes; getOrCreateIv encrypts only 16.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepSpec);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream
                    = new CipherOutputStream(byteArrayOutputStream, cipher);
            cipherOutputStream.write(data.getBytes("UTF-8"));
            cipherOutputStream.close();
            byte[] encryptedData = byteArrayOutputStream.toByteArray();

            // Base64.DEFAULT wraps lines and ends with a newline; decryptRsa decodes with the same
            // flag.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 文字列を共通鍵で暗号化する。
     *
     * @param aesInput 暗号化される文字列
     * @return String型の暗号された文字列
     */
    public static String encryptCommon(String aesInput) {
        return instance.encryptWithCommonKey(aesInput);
    }

    /**
     * 文字列を共通鍵で暗号化する。
     *
     * @param aesInput 暗号化される文字列
     * @return String型の暗号された文字列
     */
    private String encryptWithCommonKey(String aesInput) {
        String encryptedStr = null;
        try {
            // 共通鍵からSecretKeyを生成する。
            SecretKey secret = new SecretKeySpec(commonKey, aesAlgorithm);

            // AESのCipherを生成する。
            Cipher cipher = Cipher.getInstance(aesTransformation);
            IvParameterSpec spec = new IvParameterSpec(commonKeyIv);
            // The key and IV are fixed for the instance, so equal inputs within one instance give
            // equal ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, secret, spec);

            // 入力文字列をバイトに変換し、バイトデータを暗号化してbase64文字列に変換
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            CipherOutputStream cipherOut = new CipherOutputStream(bos, cipher);
            cipherOut.write(aesInput.getBytes(StandardCharsets.UTF_8));
            cipherOut.close();

            // DEFAULT inserts a line break every 76 characters plus a trailing newline;
            // decryptWithCommonKey decodes with the same flag.
            encryptedStr = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }
        return encryptedStr;
    }

    /**
     * AES KeyStore 暗号処理
     *
     * @param data 暗号化前文字列
     * @return 暗号化後文字列
     */
    public static String encryptKeyStoreAes(String data) {
        return instance.encryptWithKeyStoreKey(data);
    }

    /**
     * KeyStore 暗号処理
     *
     * @param data 暗号化前文字列
     * @return 暗号化後文字列
     */
    private String encryptWithKeyStoreKey(String data) {
        try {
            // 鍵ストアから鍵を取得してAES暗号化
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Only this encrypt path creates the KeyStore keys on demand; ensureKeyStoreKeys works
            // on the field keyStore, and this separately loaded view finds the new key afterwards.
            if (!keyStore.containsAlias("EncryptAesKey")) {
                ensureKeyStoreKeys();
            }
            SecretKey secret = (SecretKey) keyStore.getKey("EncryptAesKey", null);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            // Must use the same persisted IV as decryptWithKeyStoreKey; a null IV from a failed
            // RSA step throws here and yields null.
            IvParameterSpec spec = new IvParameterSpec(getOrCreateIv().getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secret, spec);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);
            cipherOutputStream.write(data.getBytes(StandardCharsets.UTF_8));
            cipherOutputStream.close();
            byte[] encryptedData = byteArrayOutputStream.toByteArray();

            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Ivを取得または新規暗号化して取得（AES暗号化用Iv取得）
     *
     * @return Iv
     */
    private String getOrCreateIv() {
        // The IV lives in the private preferences file AES_IV under a key of the same name, stored
        // only as RSA-OAEP ciphertext.
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext()
                .getSharedPreferences("AES_IV", Context.MODE_PRIVATE);
        String iv = sp.getString("AES_IV", "");
        if (iv.isEmpty()) {
            // On first use this creates 16 printable ASCII characters, which are 16 bytes as an
            // AES IV, and encrypts them with the KeyStore RSA public key before storing.
            String rndIv = RandomStringUtils.randomAscii(16);
            iv = this.encryptRsa(rndIv);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("AES_IV", iv);
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so the next call already reads this value.
            editor.apply();
        }

        // Decrypts on every call, including right after creating the IV; if the RSA key pair is
        // replaced, the stored IV no longer decrypts and null is returned.
        return this.decryptRsa(iv);
    }

    /**
     * 共通鍵情報を公開鍵で暗号化し、暗号化済の共通鍵情報を生成する。
     *
     * @param pubKeyBody 公開鍵情報
     * @return 公開鍵で暗号化された共通鍵
     */
    public static String getEncryptedCommonKey(String pubKeyBody) {
        return instance.encryptCommonKeyWithRsa(pubKeyBody);
    }

    /**
     * 共通鍵情報を公開鍵で暗号化し、暗号化済の共通鍵情報を生成する。
     *
     * @param pubKeyBody 公開鍵情報
     * @return 公開鍵で暗号化された共通鍵
     */
    private String encryptCommonKeyWithRsa(String pubKeyBody) {
        // Returns the first successful result regardless of the pubKeyBody passed now.
        if (this.cachedEncryptedCommonKey != null) {
            return this.cachedEncryptedCommonKey;
        }

        // 共通鍵としてのuuidを暗号化しBase64文字列として返却する。
        String encrypted = null;
        try {
            Cipher commonKeyEnc = createRsaPublicCipher(pubKeyBody);
            if (commonKeyEnc != null) {
                // The 32-byte key fits within PKCS#1 v1.5's limit of key size minus 11 bytes, 245
                // bytes for a 2048-bit key.
                byte[] cipherText = commonKeyEnc.doFinal(commonKey);
                encrypted = Base64.encodeToString(cipherText, Base64.DEFAULT);
                // Base64.DEFAULT ends each 76-character line with LF, and this turns each one into
                // CRLF; a 2048-bit key gives 256 bytes, i.e. 344 Base64 characters on 5 lines.
                encrypted = encrypted.replaceAll(newline, crlf);
                // Cached only on success, so a failed call is retried next time.
                this.cachedEncryptedCommonKey = encrypted;
            }
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }

        return encrypted;
    }

    /**
     * 共通鍵IVを公開鍵で暗号化し、暗号化済のIV情報を生成する。
     *
     * @param pubKeyBody 公開鍵情報
     * @return 公開鍵で暗号化された共通鍵IV
     */
    public static String getEncryptedCommonIv(String pubKeyBody) {
        return instance.encryptCommonIvWithRsa(pubKeyBody);
    }

    /**
     * 共通鍵IVを公開鍵で暗号化し、暗号化済のIV情報を生成する。
     *
     * @param pubKeyBody 公開鍵情報
     * @return 公開鍵で暗号化された共通鍵IV
     */
    private String encryptCommonIvWithRsa(String pubKeyBody) {
        // Same caching rule as the common key: the first success wins.
        if (this.cachedEncryptedCommonIv != null) {
            return this.cachedEncryptedCommonIv;
        }

        // 共通鍵IVを暗号化しBase64文字列として返却する。
        String encrypted = null;
        try {
            Cipher commonKeyEnc = createRsaPublicCipher(pubKeyBody);
            if (commonKeyEnc != null) {
                // Wraps the IV with the same public key parsing and encoding as
                // encryptCommonKeyWithRsa.
                byte[] cipherText = commonKeyEnc.doFinal(commonKeyIv);
                encrypted = Base64.encodeToString(cipherText, Base64.DEFAULT);
                encrypted = encrypted.replaceAll(newline, crlf);
                this.cachedEncryptedCommonIv = encrypted;
            }
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }

        return encrypted;
    }

    /**
     * インスタンスが未生成の場合に生成する。
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Only the first call builds the instance; later calls keep its common key and caches.
        if (null == instance) {
            instance = new KeyStoreCipher();
        }
    }

    /**
     * KeyStore 初期化
     */
    private void initKeyStore() {
        try {
            // AndroidKeyStore is loaded with a null parameter, with no stream or password
            // involved.
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            this.keyStore.load(null);
            // The keys must exist before decryptRsa, encryptRsa or decryptWithKeyStoreKey can
            // work.
            ensureKeyStoreKeys();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * インスタンスを再生成する。
     *
     * @param context Context
     */
    public static void reset(Context context) {
        // Always replaces the instance, bringing a new common key and IV and empty caches: text
        // from encryptCommon before the reset no longer decrypts, and the wrapped key and IV must
        // be fetched again. KeyStore keys and the stored IV remain.
        instance = new KeyStoreCipher();
    }
}
