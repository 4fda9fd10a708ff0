/*
 * Converts protocol text in both directions. requestXml encrypts UTF-8 text and returns URL-safe
 * Base64 with no line breaks. responseXml decodes Base64 and decrypts it back to text. Both build
 * their Cipher through cipher, print any exception and return null on failure.
 */
package com.velvano.tududu.comm;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The protocol encoding: DES (ECB, PKCS5 padding) with one key, carried as Base64 text.
 */
public class DESCode {

	public static final String KEY = "velvano8";

	/** 解密服务器返回的数据：Base64 → DES → UTF-8 文本；无法解码时返回 null */
	public static String responseXml(String str) {
		try {
			// trim drops surrounding whitespace, such as a trailing newline in the reply, before
			// decoding.
			byte[] data = Base64.decode(str.trim(), Base64.DEFAULT);
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 加密请求参数：UTF-8 → DES → URL 安全的 Base64 */
	public static String requestXml(String str) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8));
			// URL_SAFE avoids '+' and '/' in the output, and NO_WRAP keeps the output on one line.
			return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A new Cipher is built for each call, because Cipher instances keep state and are not
	 * thread-safe.
	 */
	private static Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}
}
