package com.draratro.promobile.ccpmobile.launch;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The device's key store, which Robolectric lacks: a JCA provider named "AndroidKeyStore", put in
 * place before the application starts (as Android does for every app process). KeyGenerator "AES"
 * and KeyPairGenerator "RSA" take the app's KeyGenParameterSpec (its alias and key size) and keep
 * the new key under that alias, in memory for the run; KeyStore "AndroidKeyStore" hands them out.
 */
public final class KeyStoreHost implements TestEnvironmentLifecyclePlugin {
    private static final Map<String, Key> keys = new ConcurrentHashMap<>();
    private static final Map<String, Date> created = new ConcurrentHashMap<>();

    @Override
    public void onSetupApplicationState() {
        keys.clear();
        created.clear();
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new HostProvider());
        }
    }

    static final class HostProvider extends Provider {
        HostProvider() {
            super("AndroidKeyStore", "1.0", "stand-in for the device's key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", AesGenerator.class.getName());
            put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        }
    }

    /** The alias and key size of a KeyGenParameterSpec (the app's class, read by reflection). */
    private static Object specValue(AlgorithmParameterSpec spec, String getter) throws InvalidAlgorithmParameterException {
        try {
            return spec.getClass().getMethod(getter).invoke(spec);
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException("not a KeyGenParameterSpec: " + spec, e);
        }
    }

    private static void keep(String alias, Key key) {
        keys.put(alias, key);
        created.put(alias, new Date());
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = (String) specValue(params, "getKeystoreAlias");
            int requested = (Integer) specValue(params, "getKeySize");
            size = requested > 0 ? requested : 256;
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[size / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            keep(alias, key);
            return key;
        }
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int size = 2048;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalStateException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = (String) specValue(params, "getKeystoreAlias");
            int requested = (Integer) specValue(params, "getKeySize");
            size = requested > 0 ? requested : 2048;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(size);
                KeyPair pair = generator.generateKeyPair();
                keep(alias, pair.getPrivate());
                keys.put(alias + "\u0000public", pair.getPublic());
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The certificate of a key pair: the key store keeps one for its public key. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "certificate of " + publicKey.getAlgorithm() + " key";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[] {certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Key publicKey = keys.get(alias + "\u0000public");
            return publicKey == null ? null : new PublicKeyCertificate((PublicKey) publicKey);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return created.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            keep(alias, key);
            if (chain != null && chain.length > 0) {
                keys.put(alias + "\u0000public", chain[0].getPublicKey());
            }
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys are not taken");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            keys.put(alias + "\u0000public", cert.getPublicKey());
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
            keys.remove(alias + "\u0000public");
            created.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(created.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return created.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return created.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the key store is not written out");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // the entries live for the whole run, as on a device: loading keeps them
        }
    }
}
