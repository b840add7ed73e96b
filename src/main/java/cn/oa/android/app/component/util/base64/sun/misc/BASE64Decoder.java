package cn.oa.android.app.component.util.base64.sun.misc;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 decoder in the form the certificate code calls: line breaks and other characters
 * outside the alphabet are skipped; text that is not Base64 fails with an IOException.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		if (text == null) {
			throw new IOException("no data");
		}
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
