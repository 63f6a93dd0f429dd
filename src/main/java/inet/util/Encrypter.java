package inet.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of passwords and numbers: AES, written as Base64.
 * decrypt throws on a text that was not made by encrypt.
 */
public class Encrypter {

	private static final SecretKeySpec KEY = new SecretKeySpec("iNET.BackEnd.key".getBytes(), "AES");

	private static byte[] crypt(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException("Encrypter: " + e.getMessage());
		}
	}

	public static String encrypt(String text) {
		return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes()));
	}

	public static String decrypt(String text) {
		return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)));
	}
}
