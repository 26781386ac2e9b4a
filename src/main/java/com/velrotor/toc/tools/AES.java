/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding and carries the ciphertext as
 * Base64. Encrypt returns Base64 bytes without line breaks and throws on failure; Decrypt takes
 * Base64 bytes and returns UTF-8 text, or null on any failure.
 */
package com.velrotor.toc.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text, as the server expects.
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] Encrypt(String key, String iv, byte[] content) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encode(cipher.doFinal(content), Base64.NO_WRAP);
    }

    public static String Decrypt(String key, String iv, byte[] content) {
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key, iv);
            byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher getCipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Key and IV are the UTF-8 bytes of the given strings, so the key text must encode to 16,
        // 24 or 32 bytes and the IV to 16 bytes, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
