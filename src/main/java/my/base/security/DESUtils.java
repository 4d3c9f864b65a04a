/*
 * Encrypts and decrypts bytes and strings with DES, keeping one shared encrypt cipher and one
 * shared decrypt cipher in static fields. init must run before any encrypt or decrypt call,
 * because both ciphers stay null until then. The string forms turn text into bytes with the
 * platform default charset and carry ciphertext as lowercase hex, so decrypt(String) reverses
 * encrypt(String) under the same key.
 */
package my.base.security;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {

	// 加密工具
	private static Cipher encryptCipher = null;
	// 解密工具
	private static Cipher decryptCipher = null;

	private static String byteArray2HexStr(byte[] bytes) throws Exception {
		int bytesLen = bytes.length;
		StringBuffer sb = new StringBuffer(bytesLen * 2);
		for (int i = 0; i < bytesLen; i++) {
			int intTmp = bytes[i];
			// The while loop adds 256 to a negative byte, so -1 becomes 255 and is written as
			// "ff", and a value below 16 such as 10 gets a leading zero to give "0a". Every byte
			// therefore takes exactly two characters.
			while (intTmp < 0) {// 把负数转换为正数
				intTmp = intTmp + 256;
			}
			if (intTmp < 16) {// 小于0F的数需要在前面补0
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	private static byte[] hexStr2ByteArray(String s) throws Exception {
		byte[] bytes = s.getBytes();
		int bytesLen = bytes.length;
		// Each pair of hex digits becomes one output byte, so the input needs an even length; for
		// example "0aff" gives {10, -1}.
		byte[] bytesOut = new byte[bytesLen / 2];

		for (int i = 0; i < bytesLen; i = i + 2) {
			String strTmp = new String(bytes, i, 2);
			bytesOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}
		return bytesOut;
	}

	// 用密钥初始化加密、解密工具（密钥取前8个字节，不足补0）
	static void init(String strKey) throws Exception {
		Key key = getKey(strKey.getBytes());
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	// 加密字节数组
	static byte[] encrypt(byte[] bytes) throws Exception {
		return encryptCipher.doFinal(bytes);
	}

	// 加密字符串
	static String encrypt(String s) throws Exception {
		return byteArray2HexStr(encrypt(s.getBytes()));
	}

	// 解密字节数组
	static byte[] decrypt(byte[] bytes) throws Exception {
		return decryptCipher.doFinal(bytes);
	}

	// 解密字符串
	static String decrypt(String s) throws Exception {
		// The input must be hex made by encrypt(String) under the same key, otherwise doFinal
		// throws instead of returning text.
		return new String(decrypt(hexStr2ByteArray(s)));
	}

	private static Key getKey(byte[] bytes) throws Exception {
		byte[] keyBytes = new byte[8];
		for (int i = 0; i < bytes.length && i < keyBytes.length; i++) {
			keyBytes[i] = bytes[i];
		}
		Key key = new SecretKeySpec(keyBytes, "DES");
		return key;
	}

	// 测试方法
	static void main(String[] args) {
		try {
			String test = "hahaha jordan ddd";
			System.out.println("加密前的字符：" + test);
			System.out.println("加密后的字符：" + encrypt(test));
			System.out.println("解密后的字符：" + decrypt(encrypt(test)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
