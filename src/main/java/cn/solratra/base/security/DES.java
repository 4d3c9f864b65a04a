/*
 * Encrypts and decrypts bytes and strings with DES through two Cipher objects held in static
 * fields shared by every caller. init must run before any encrypt or decrypt call, because those
 * use the fields directly. The string methods add a hex layer: encrypt turns ciphertext into
 * lowercase hex, and decrypt parses that hex back to bytes first.
 */
package cn.solratra.base.security;


import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {
	private static Cipher encryptCipher = null;
	private static Cipher decryptCipher = null;

	/**
	 * 字节数组转16进制字符串
	 */
	private static String byteArray2HexStr(byte[] b) throws Exception {
		int b_len = b.length;
		StringBuffer sb = new StringBuffer(b_len * 2);
		for (int n = 0; n < b_len; n++) {
			int intTmp = b[n];

			// 把负数转换为正数
			while (intTmp < 0) {
				// Java bytes are signed, so -1 is lifted to 255 and later printed as "ff".
				intTmp = intTmp + 256;
			}
			// 小于0F的数需要在前面补0
			if (intTmp < 16) {
				// Pads values under 16 so every byte takes exactly two digits, e.g. 10 gives "0a".
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	/**
	 * 16进制字符串转字节数组
	 */
	private static byte[] hexStr2ByteArray(String hexStr) throws Exception {
		byte[] bytes = hexStr.getBytes();
		int bytesLen = bytes.length;
		byte[] t = new byte[bytesLen / 2];

		// Reads two characters per byte; an odd-length string makes the last new String call reach
		// past the end and throw.
		for (int n = 0, m = 0; n < bytesLen; n = n + 2, m++) {
			String intStr = new String(bytes, n, 2);

			t[m] = (byte) Integer.parseInt(intStr, 16);
		}
		return t;
	}

	/**
	 * 初始化密钥
	 */
	public static void init(String strKey) throws Exception {
		// A cipher that already exists is kept, so a later call with another key changes nothing.
		if ((encryptCipher == null) || (decryptCipher == null)) {

			byte[] buff = strKey.getBytes();
			Key key = getKey(buff);

			if (encryptCipher == null) {
				encryptCipher = Cipher.getInstance("DES");
				encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			}
			if (decryptCipher == null) {
				decryptCipher = Cipher.getInstance("DES");
				decryptCipher.init(Cipher.DECRYPT_MODE, key);
			}
		}
	}

	/**
	 * 加密字节数组
	 */
	public static byte[] encrypt(byte[] arrB) throws Exception {
		return encryptCipher.doFinal(arrB);
	}

	/**
	 * 加密字符串
	 * */
	public static String encrypt(String strIn) throws Exception {
		// Uses the platform default charset, as decrypt does when rebuilding the String, so both
		// sides need the same charset.
		return byteArray2HexStr(encrypt(strIn.getBytes()));
	}

	/**
	 * 解密字节数组
	 */
	public static byte[] decrypt(byte[] arrB) throws Exception {
		return decryptCipher.doFinal(arrB);
	}

	/**
	 * 解密字符串
	 */
	public static String decrypt(String strIn) throws Exception {
		return new String(decrypt(hexStr2ByteArray(strIn)));
	}

	/**
	 * 根据字节数组生成密钥
	 */
	private static Key getKey(byte[] arrBTmp) throws Exception {
		// 创建一个空的8字节数组（默认值为0）
		byte[] arrB = new byte[8];

		// 将原始字节数组截取或补齐为8字节
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			arrB[i] = arrBTmp[i];
		}

		// 生成密钥
		Key key = new SecretKeySpec(arrB, "DES");
		return key;
	}

	public static void main(String[] args) {

		try {

			String test = "hahaha tester ddd";

			DES.init("cn.solratra.base");

			System.out.println("加密前的字符：" + test);
			System.out.println("加密后的字符：" + DES.encrypt(test));
			System.out.println("解密后的字符：" + DES.decrypt(DES.encrypt(test)));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
