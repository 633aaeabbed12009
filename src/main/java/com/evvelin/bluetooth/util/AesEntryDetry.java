/*
 * Encrypts or decrypts with AES in ECB mode without padding, using a fresh Cipher on every call.
 * The data length must be a multiple of 16 bytes and the key 16, 24 or 32 bytes long, otherwise
 * the cipher throws.
 */
package com.evvelin.bluetooth.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/NoPadding on whole 16-byte blocks.
 */
public class AesEntryDetry {

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
