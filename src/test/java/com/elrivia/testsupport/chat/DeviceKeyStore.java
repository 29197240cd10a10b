/*
 * A security provider named "AndroidKeyStore" offers an AES KeyGenerator and a KeyStore, both
 * backed by one static map from alias to key. A generator set up with a spec that has a
 * getKeystoreAlias method makes a random 256-bit AES key and files it under that alias, so a
 * KeyStore obtained from this provider can later return it by the same alias. install has to run
 * before the program asks for the store, and it also drops any keys left over. The store holds
 * keys only, with no certificates, and loading or storing it does nothing.
 */
package com.elrivia.testsupport.chat;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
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

/**
 * Stand-in for the device's "AndroidKeyStore" (which the JVM lacks): AES keys generated under a
 * KeyGenParameterSpec's alias and kept in memory for the run.
 */
public final class DeviceKeyStore extends Provider {

    /**
     * Static so that generator and store instances, which the security framework creates on its
     * own, all see the same keys; install and uninstall empty it.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private DeviceKeyStore() {
        // The framework builds these services by reflection from the class names given here, so
        // both nested classes must stay public and static with no-argument constructors.
        super("AndroidKeyStore", 1.0, "in-memory stand-in of the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Makes the key store available to the program (again, for this test's class loader). */
    public static void install() {
        // Security.addProvider does nothing and returns -1 if a provider with this name is already
        // installed, so the earlier one is removed first.
        Security.removeProvider("AndroidKeyStore");
        // Keys from an earlier test would otherwise still answer lookups in this one.
        KEYS.clear();
        Security.addProvider(new DeviceKeyStore());
    }

    /** The JVM as it was: no key store (providers are shared by all tests of the run). */
    public static void uninstall() {
        Security.removeProvider("AndroidKeyStore");
        KEYS.clear();
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private final SecureRandom random = new SecureRandom();
        /**
         * Stays null unless the spec form of engineInit ran, and in that case generated keys are
         * returned but not stored.
         */
        private String alias;

        /**
         * The given random source is ignored here and in the key-size form, because keys always
         * come from this generator's own SecureRandom.
         */
        @Override
        protected void engineInit(SecureRandom secureRandom) {
        }

        /** The spec is android.security.keystore.KeyGenParameterSpec; its alias names the key. */
        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom secureRandom) {
            try {
                // Read by reflection because the spec is an Android class; a spec without
                // getKeystoreAlias ends in IllegalArgumentException.
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(int keySize, SecureRandom secureRandom) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Always 32 bytes (AES-256), whatever key size was requested.
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Generating again under the same alias replaces the earlier key.
            if (alias != null) {
                KEYS.put(alias, key);
            }
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // No certificates are kept, so the chain, certificate and date lookups all answer
            // null.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            // Only Key objects are accepted; encoded keys and certificate entries throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key, so this gives the same answer as engineContainsAlias.
            return KEYS.containsKey(alias);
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
        }

        /**
         * KeyStore requires load before any other call; there is nothing to read, so existing keys
         * survive it.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
