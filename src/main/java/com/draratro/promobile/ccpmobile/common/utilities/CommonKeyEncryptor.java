/*
 * Each instance generates a random 16-byte AES key and a 16-byte IV, encrypts payloads with them
 * in CBC mode, and wraps the key and IV together under an RSA public key so the receiver can
 * decrypt. The wrapped key must come from the same instance that encrypted the data, because each
 * instance has its own key. Both methods log the error and return null on any failure.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * カメラに渡すデータを暗号化する。インスタンスごとに共通鍵（AES-128）と IV を作り、
 * データは共通鍵で、共通鍵と IV はカメラの公開鍵（RSA）で暗号化する
 */
public class CommonKeyEncryptor {

    private static final Logger logger = LoggerFactory.getLogger(CommonKeyEncryptor.class);

    private final byte[] commonKey = new byte[16];
    private final byte[] commonKeyIv = new byte[16];

    public CommonKeyEncryptor() {
        SecureRandom random = new SecureRandom();
        // SecureRandom fills both arrays once and they are never changed, so every aesEncrypt call
        // on this instance uses the same key and IV.
        random.nextBytes(commonKey);
        random.nextBytes(commonKeyIv);
    }

    /**
     * 共通鍵と IV（この順に連結）を PEM 形式の公開鍵で暗号化する。失敗した場合は null
     */
    public byte[] encryptCommonKey(String pemPublicKey) {
        try {
            // Removes the PEM header, the footer and all whitespace, which leaves only the Base64
            // body of the X.509 public key.
            String body = pemPublicKey
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replaceAll("\\s", "");
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The plaintext is 32 bytes: the key at offsets 0-15 and the IV at 16-31. PKCS#1 v1.5
            // padding adds 11 bytes, so any RSA modulus of at least 43 bytes can hold it.
            byte[] keyAndIv = new byte[commonKey.length + commonKeyIv.length];
            System.arraycopy(commonKey, 0, keyAndIv, 0, commonKey.length);
            System.arraycopy(commonKeyIv, 0, keyAndIv, commonKey.length, commonKeyIv.length);
            return cipher.doFinal(keyAndIv);
        } catch (Exception e) {
            logger.error("encryptCommonKey failed", e);
            return null;
        }
    }

    /**
     * データを共通鍵で暗号化する（AES/CBC/PKCS5Padding）。失敗した場合は null
     */
    public byte[] aesEncrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(commonKey, "AES"), new IvParameterSpec(commonKeyIv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            logger.error("aesEncrypt failed", e);
            return null;
        }
    }
}
