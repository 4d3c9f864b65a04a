/*
 * Hashes a string, a byte array or a char array with the named MessageDigest algorithm and returns
 * the digest as hex. The string and char forms turn into bytes and go through the byte-array form.
 */
package my.base.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

public class DigestUtils {

	public static String doDigest(String algorithm, String message) {
		return doDigest(algorithm, message.getBytes());
	}

	public static String doDigest(String algorithm, byte[] message) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(DigestUtils.class, e.getMessage(), e);
		}

		String s = null;
		// A null byte array skips hashing and returns null.
		if (message != null) {

			byte[] result = md.digest(message);
			s = StringUtils.byteArrayToHexString(result);
		}
		return s;

	}

	public static String doDigest(String algorithm, char[] message) {
		return doDigest(algorithm, new String(message));
	}

}
