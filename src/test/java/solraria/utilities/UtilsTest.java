/*
 * Checks the wire cipher: a non-ASCII string encrypts to ASCII whose character and byte counts
 * match, the result depends on the key, and it decrypts back only with the same key.
 */
package solraria.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void wireCipherIsKeyedAsciiAndReversible() {
		// ü and ß take two UTF-8 bytes each, so the plain text's character and byte counts differ.
		String plain = "Grüße ~ motd=a=b";
		String sent = Utils.Encrypt(plain, "ForgeRemote");
		// Packet writes the length as s.length() and then the bytes: the two must agree
		assertEquals(sent.length(), sent.getBytes(StandardCharsets.UTF_8).length);
		assertTrue(sent.matches("\\p{ASCII}*"));
		assertNotEquals(Utils.Encrypt(plain, "another key"), sent);
		assertEquals(plain, Utils.Decrypt(sent, "ForgeRemote"));
		assertNotEquals(plain, Utils.Decrypt(sent, "another key"));
	}
}
