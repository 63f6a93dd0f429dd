package inet.util;

import java.io.FileInputStream;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of passwords and numbers: AES, written as Base64, with the key of ./conf/encrypter.conf.
 * Both throw when that file cannot be read; decrypt also on a text that was not made by encrypt.
 */
public class Encrypter {

	/**
	 * Read from the file at the first call and kept for the life of the JVM. A changed key file
	 * takes effect only after a restart.
	 */
	private static SecretKeySpec KEY = null;

	private static byte[] crypt(int mode, byte[] data) {
		try {
			if (KEY == null) {
				Properties properties = new Properties();
				FileInputStream in = new FileInputStream("./conf/encrypter.conf");
				properties.load(in);
				in.close();
				// AES accepts only 16, 24 or 32 key bytes. Any other length fails in init and
				// surfaces as the exception below.
				KEY = new SecretKeySpec(properties.getProperty("key").getBytes(), "AES");
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Every failure, including a missing file or a bad key or text, becomes an
			// IllegalArgumentException carrying the cause's message.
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
