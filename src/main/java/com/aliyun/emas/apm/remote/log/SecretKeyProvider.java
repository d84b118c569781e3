/*
 * Singleton that supplies an RSA public key, the MD5 of that key, and an RSA-encrypted,
 * Base64-encoded form of a secret for the native log engine. The key is the built-in value unless
 * setCustomKey has supplied another. The MD5 and the encrypted secret are each computed on first
 * use and cached. A custom key set afterwards therefore leaves cached results unchanged, and
 * encrypt returns the first secret's ciphertext whatever argument later calls pass.
 */
package com.aliyun.emas.apm.remote.log;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SecretKeyProvider {
    public static final Integer ZERO = 0;

    private final String publicKey;
    private String publicKeyMd5;
    private String encryptedSecret;
    private String customKey;


    public static synchronized SecretKeyProvider getInstance() {
        return SecretKeyProvider.SecretKeyProviderHolder.getInstance();
    }

    public static abstract class SecretKeyProviderHolder {
        private static SecretKeyProvider instance = new SecretKeyProvider();
        public static SecretKeyProvider getInstance() {
            return instance;
        }
    }

    /**
     * 获取公钥的MD5值。
     */
    public String getPublicKeyMd5() {
        if (null == publicKeyMd5) {
            // Computed once from whichever key is current at the first call; later key changes are
            // not reflected.
            publicKeyMd5 = DigestUtil.md5(getPublicKey().getBytes());
        }
        return publicKeyMd5;
    }

    /**
     * 获取公钥
     */
    public String getPublicKey() {
        String key = customKey;
        // A custom key, once set, takes priority over the built-in one for every later lookup.
        return null == key ? publicKey : key;
    }

    private SecretKeyProvider() {
        publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1cueeBrz4VMOr09PxnO7ILYh6jDhcZwEUgzjPfwy2apBZIHAfGagR8LzN35O0UhvoeN570mJP4g0nLm2KL1H/K1NGYqT254w0sdV51kzO/yu+WcfgPkPLosnR1kVaPqiYKT2Bl1Yi85ZJwApO2y8lPmFwpIrMmKiTYqR2Gmd9nQIDAQAB";
        customKey = null;
    }

    /**
     * 获取用公钥加密并编码后的 secret 值，如果获取失败，则返回空
     */
    public String encrypt(String secret) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only the first call does the RSA work. Later calls skip it and ignore their secret
        // argument.
        if (null == encryptedSecret) {
            String publicKey = getPublicKey();
            // The key string is Base64 of an X.509 SubjectPublicKeyInfo structure, decoded here
            // into an RSA public key. Malformed input throws InvalidKeySpecException or
            // IllegalArgumentException.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            // With PKCS#1 v1.5 padding the plaintext can be at most the key length in bytes minus
            // 11. A longer secret makes doFinal throw.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(secret.getBytes());

            encryptedSecret = Base64Util2.encode(encryptedBytes);
        }

        String result = encryptedSecret;
        // This branch is reached only if encoding produced null; the caller then gets null instead
        // of an exception.
        if (null == result) {
            Log.e("Apm-RemoteLog", " rc4 Encrypt secret obtain failure");
            result = null;
        }
        return result;
    }

    public void setCustomKey(String key) {
        // Null is ignored, so once a custom key is set it cannot be cleared back to the built-in
        // one.
        if (key != null) {
            this.customKey = key;
        }
    }


}
