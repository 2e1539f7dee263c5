/*
 * Encrypts and decrypts short strings with a key built once per instance from the app package name
 * and the device's Android ID. encryptAES draws a fresh random IV on every call and puts it in
 * front of the ciphertext before Base64 encoding; decryptedAES splits that IV off again. The same
 * input thus encrypts to different text each time and still decrypts. Every failure, and null
 * input, ends as "", so callers cannot tell an error from an empty value. encrypt and decrypted
 * just forward to the AES methods.
 */
package com.galrero.uimanager.data.encryption;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本机保存的字段（账号、密码、令牌、安全键盘按键）的加密：AES/CBC，密钥由应用包名和设备ID导出，
 * 密文为Base64(随机IV + 密文)。只能在同一设备的本应用中解密；解密失败返回""。
 */
public class PbEncryption {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The length of the random IV, and also the offset where the ciphertext starts in the decoded
     * bytes.
     */
    private static final int IV_LEN = 16;

    private final SecretKeySpec key;

    public PbEncryption(Context context) {
        String seed = "";
        if (context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            seed = context.getPackageName() + ":" + (androidId == null ? "" : androidId);
        }
        // Only the first 16 bytes of the 32-byte SHA-256 digest are used, which gives an AES-128
        // key that stays fixed for the object's lifetime.
        key = new SecretKeySpec(sha256(seed), 0, 16, "AES");
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // The exception is rethrown unchecked, so a missing digest makes construction fail
            // instead of leaving key unset.
            throw new IllegalStateException(e);
        }
    }

    public String encryptAES(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LEN];
            // A new random IV on each call makes equal plaintexts encrypt to different strings.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The output is the IV followed by the ciphertext. A 5-byte plaintext is padded by
            // PKCS5 to 16 bytes, so 32 bytes are Base64 encoded.
            byte[] out = Arrays.copyOf(iv, IV_LEN + data.length);
            System.arraycopy(data, 0, out, IV_LEN, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public String decryptedAES(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
            // The input must hold the IV and at least one more byte. Shorter data returns ""
            // before any cipher work is done.
            if (all.length <= IV_LEN) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, IV_LEN));
            // A key from another device or another app usually fails the padding check here,
            // ending in the catch with "".
            return new String(cipher.doFinal(all, IV_LEN, all.length - IV_LEN), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public String encrypt(String plain) {
        return encryptAES(plain);
    }

    public String decrypted(String encrypted) {
        return decryptedAES(encrypted);
    }
}
