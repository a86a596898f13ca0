// Stand-in for the utility library's AES: AES/ECB/PKCS5Padding with the app's fixed key, Base64 text.
package com.utils.lib.ss.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private static final SecretKeySpec KEY = new SecretKeySpec("lvdong_app_key_1".getBytes(StandardCharsets.UTF_8), "AES");

	/** Encrypts the UTF-8 text and returns it as standard Base64. */
	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
	}

	/** Reverses encode: Base64 text in, plain UTF-8 text out. */
	public static String decode(String base64) {
		return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
