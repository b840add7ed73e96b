package cn.oa.android.app.component.util.base64.sun.misc;

import java.util.Base64;

/**
 * Base64 encoder in the form the certificate code calls: the text is broken into lines of 76
 * characters, separated by '\n'.
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data);
	}
}
