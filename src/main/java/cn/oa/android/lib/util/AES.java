/*
 * Turns the server's encrypted response text back into plain text. Input that already starts with
 * { or [ is returned trimmed; anything else is Base64-decoded and AES-decrypted with a fixed key.
 */
package cn.oa.android.lib.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务端加密返回的数据的解密：Base64 文本，AES/ECB/PKCS5Padding，密钥为 KEY 的 UTF-8 字节。
 * 服务端没有加密（返回的本来就是 JSON）时原样返回。
 */
public class AES {

	/** 与服务端约定的 16 字节密钥。 */
	private static final String KEY = "oa-client-aeskey";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** 解密失败时返回空串。 */
	public static String decrypt(String data) {
		if (data == null) {
			return "";
		}
		String text = data.trim();
		// Plain JSON passes through, so callers can call this whether or not the response was
		// encrypted.
		if (text.startsWith("{") || text.startsWith("[")) {
			return text;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), UTF8);
		} catch (Exception e) {
			Logger.getLogger().w("AES#decrypt failed: %s", e.getMessage());
			// Bad Base64, a non-matching key or bad padding all end here; callers see the same
			// empty string they get for null input.
			return "";
		}
	}
}
