package solraria.utilities;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Utils {
	/**
	 * The protocol version the client sends with its login.
	 */
	public static int getVersion() {
		return 1;
	}

	/**
	 * The wire cipher: the UTF-8 bytes of the value XORed with the key's characters, in Base64, so
	 * the result is plain ASCII and its length is its byte count.
	 */
	public static String Encrypt(String value, String key) {
		return Base64.getEncoder().encodeToString(xor(value.getBytes(StandardCharsets.UTF_8), key));
	}

	public static String Decrypt(String value, String key) {
		return new String(xor(Base64.getDecoder().decode(value), key), StandardCharsets.UTF_8);
	}

	/**
	 * Changes the given array in place and returns it. Each byte is XORed with only the low 8 bits
	 * of key character i mod key length, so with an 11-character key, byte 11 reuses character 0.
	 */
	private static byte[] xor(byte[] data, String key) {
		for (int i = 0; i < data.length; i++) {
			data[i] ^= key.charAt(i % key.length());
		}
		return data;
	}

	public static void logAndDisplayErrors(Exception e) {
		e.printStackTrace();
	}
}
