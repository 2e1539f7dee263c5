/*
 * Encrypts and decrypts strings with AES in CBC mode. Both the key and the IV are derived from the
 * constant KEY_SEED, so equal inputs always give the same Base64 output, and text from encrypt can
 * be read back by decrypted on any install. The methods are static and keep no state, because the
 * key and IV are rebuilt on every call. Null input or any error gives "".
 */
package com.galrero.uimanager.data.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与云认证服务交换的登录名的加密：AES/CBC，应用与服务共用的密钥，结果为Base64；解密失败返回""。
 */
public class PbEncryptionForAuth {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "com.galrero.fenrira.cloudauth";

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        // The first 16 of the 32 SHA-256 bytes form an AES-128 key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    private static IvParameterSpec iv() throws Exception {
        // An MD5 digest is exactly 16 bytes, the IV length AES/CBC needs. Since it comes from the
        // same constant, this IV never changes between calls.
        byte[] digest = MessageDigest.getInstance("MD5").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        return new IvParameterSpec(digest);
    }

    public static String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), iv());
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypted(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), iv());
            // Invalid Base64 throws IllegalArgumentException, which is caught together with the
            // cipher errors and also gives "".
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
