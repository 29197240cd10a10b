/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, and carries the ciphertext
 * as Base64 without line breaks. Both directions build their cipher from the same key string,
 * whose first eight UTF-8 bytes serve as both the DES key and the IV.
 */
package com.elrivia.database;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 本地库和接口里加密保存的字段（DES/CBC，结果 Base64）
 */
public class DES {

    /** 密钥（8 字节） */
    public static final String KEY = "YOUR_KEY";

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // A key shorter than eight UTF-8 bytes makes DESKeySpec throw, and any bytes past the
        // eighth change nothing.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes, 0, 8));
        return cipher;
    }

    public static String encryptDES(String text, String key) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decryptDES(String text, String key) throws Exception {
        byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(data, StandardCharsets.UTF_8);
    }
}
