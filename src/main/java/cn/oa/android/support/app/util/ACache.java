/*
 * Stores strings and serialized objects as one file per key under an ACache folder in the cache
 * directory. get creates one shared instance on first call, so later contexts do not change the
 * folder. Each put turns the value into bytes and write replaces the key's whole file; getters
 * read the bytes back and decode them, giving null when the file is missing or reading fails.
 */
package cn.oa.android.support.app.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache: texts and serializable objects kept as files (one a key) in the app's cache folder,
 * so they survive a restart; clearing the cache removes them.
 */
public class ACache {

	private static ACache instance;
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	/** The key's file: named by the MD5 of the key. */
	private File keyFile(String key) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes positive, so each of the 16 digest bytes
				// gives two hex digits and the name has 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return new File(dir, sb.toString());
		} catch (Exception e) {
			// If hashing fails the name is the key's decimal hash code, which can start with a
			// minus sign.
			return new File(dir, String.valueOf(key.hashCode()));
		}
	}

	/** The file that holds the key's value, null when there is none. */
	public File file(String key) {
		File f = keyFile(key);
		return f.exists() ? f : null;
	}

	public void put(String key, String value) {
		try {
			// A null value writes an empty file, so getAsString then returns "" rather than null;
			// put(key, null) also lands here, String being the more specific overload.
			write(key, value == null ? new byte[0] : value.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.w("ACache", "put " + key + ": " + e.getMessage());
		}
	}

	public void put(String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closing flushes the object stream's buffer into bytes before toByteArray reads them.
			out.close();
			write(key, bytes.toByteArray());
		} catch (IOException e) {
			Log.w("ACache", "put " + key + ": " + e.getMessage());
		}
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Corrupt data, a changed class, or a value stored by put(String) all give null, the
			// same as a missing key.
			return null;
		}
	}

	public boolean remove(String key) {
		return keyFile(key).delete();
	}

	private synchronized void write(String key, byte[] data) throws IOException {
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		FileOutputStream out = new FileOutputStream(keyFile(key));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private synchronized byte[] read(String key) {
		File f = keyFile(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
