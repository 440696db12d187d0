/*
 * Turns byte arrays into lowercase, two-digit hex and hashes strings with MD5 or SHA-1, returning
 * hex text. Both hash methods return null for empty input or when the digest algorithm cannot be
 * obtained.
 */
package com.lorlemex.keyboard.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * [Helper class] for hashing
 *
 */
public class SecurityUtil {

	public static final String TAG = "SecurityUtil";

	private SecurityUtil(){
	}

	/**
	 * Covert bytes[] to Hex
	 *
	 * @param b the b
	 * @return the string
	 */
	public static String bytes2Hex(byte[] b) {
		String ret = "";
		String tmp = "";

		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff maps the signed byte into 0..255, so -6 becomes 250 and prints as
			// "fa".
			tmp = Integer.toHexString(b[i] & 0xff);

			// Single-digit results are zero-padded, so byte 5 gives "05" and each byte yields two
			// characters.
			if (tmp.length() == 1)
				ret += "0" + tmp;
			else
				ret += tmp;
		}

		return (ret.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Gets MD5 values from a String
	 *
	 * @param text
	 * @return
	 */
	public static String getMD5(String text) {

		if (TextUtils.isEmpty(text)) {
			return null;
		}

		MessageDigest md = null;
		String encryptText = null;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		char[] chars = text.toCharArray();
		byte[] data = new byte[chars.length];

		// Each char is narrowed to its low 8 bits, giving one byte per character for the digest.
		for (int i = 0; i < chars.length; i++)
			data[i] = (byte) chars[i];

		byte[] encryData = md.digest(data);
		StringBuffer buf = new StringBuffer();

		for (int offset = 0; offset < encryData.length; offset++) {
			int i = encryData[offset];

			// Does the same mapping as bytes2Hex: -1 becomes 255, then "ff", and values under 16
			// get a leading zero.
			if (i < 0)
				i += 256;
			if (i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));
		}

		encryptText = buf.toString();

		return encryptText;
	}

	/**
	 * Gets SHA1 values from a String
	 *
	 * @param text
	 * @return
	 */
	public static String getSHA1(String text) {

		if (TextUtils.isEmpty(text)) {
			return null;
		}

		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (Exception localException) {
			return null;
		}

		// Encodes the text with the platform default charset before hashing.
		byte[] bytes = text.getBytes();
		md.update(bytes, 0, bytes.length);
		return (bytes2Hex(md.digest()));
	}
}
