/*
 * Encrypts and decrypts text with AES in CBC mode and PKCS5 padding, with Base64 text on the
 * ciphertext side. One pair of methods uses the class-wide key and IV, and the other pair takes
 * both from the caller. Encryption encodes the plaintext as UTF-8 and Base64-encodes the result.
 * Decryption reverses these steps with the MIME decoder. Any failure is rethrown as a
 * RuntimeException whose message is the input text.
 */
package com.evvelin.bluetooth.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public class AesUtil {
	
	private static String sKey = "YOUR_16_BYTE_KEY";//秘钥必须是16位的
	private static String ivParameter = "1201230125462244";//自定义向量
	
	//加密
	public static String encrypt(String content, String key, String iv) {
		// Only this overload checks the key: null, or a length other than 16 characters, returns
		// null instead of throwing. A 16-character single-byte key gives AES-128.
		if(key == null){
			return null;
		}
		//判断key是否为16位
		if(key.length() != 16){
			return null;
		}
		try{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] keyBytes = key.getBytes();
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
			// The IV is not checked here; AES needs exactly 16 IV bytes, so any other length makes
			// cipher.init throw and ends up as a RuntimeException.
			IvParameterSpec vector = new IvParameterSpec(iv.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, vector);
			byte[] dataBytes = cipher.doFinal(content.getBytes("utf-8"));
	        return Base64.getEncoder().encodeToString(dataBytes).replaceAll("\r|\n", ""); 
		}catch (Exception e){
			throw new RuntimeException(content,e);
		}
    }
	
	public static String encrypt(String content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] keyBytes = sKey.getBytes();
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivParameter.getBytes()));
			byte[] dataBytes = cipher.doFinal(content.getBytes("utf-8"));
			return Base64.getEncoder().encodeToString(dataBytes).replaceAll("\r|\n", "");
		} catch (Exception e) {
			throw new RuntimeException(content,e);
		}
	}
	
    public static String decrypt(String content) {
    	try {
    		// The key bytes are taken as ASCII here, while encrypt uses the platform default
    		// charset; the two match only for ASCII keys.
    		byte[] keyBytes = sKey.getBytes("ASCII");
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivParameter.getBytes()));
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
			// so wrapped input still decodes.
			byte[] dataBytes = Base64.getMimeDecoder().decode(content);
			// A wrong key or IV usually shows up here as a padding failure, which is wrapped in a
			// RuntimeException.
			byte[] re_byte = cipher.doFinal(dataBytes);
			return new String(re_byte, "utf-8");
		} catch (Exception e) {
			throw new RuntimeException(content,e);
		}
    }

    public static String decrypt(String content, String key, String iv) {
        try {
            byte[] keyBytes = key.getBytes("ASCII");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
            byte[] dataBytes = Base64.getMimeDecoder().decode(content);
            byte[] re_byte = cipher.doFinal(dataBytes);
            return new String(re_byte, "utf-8");
        } catch (Exception e) {
            throw new RuntimeException(content,e);
        }
    }
}
