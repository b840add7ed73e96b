package cn.oa.android.support.app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Locale;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;

/**
 * File tools: names and sizes, the app's caches, and the blocks an upload is sent in.
 */
public class FileUtil {

	/** 上传分块大小 */
	public static final int BLOCK_SIZE = 512 * 1024;

	private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

	/** The text after the last dot of the name, "" when there is none. */
	public static String getExtensionName(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		return dot < 0 || dot == fileName.length() - 1 ? "" : fileName.substring(dot + 1);
	}

	public static boolean isImage(String fileName) {
		String ext = getExtensionName(fileName).toLowerCase(Locale.US);
		for (String image : IMAGE_EXTENSIONS) {
			if (image.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	/** The icon of the file's type. */
	public static int setTypeImage(String fileName) {
		String ext = getExtensionName(fileName).toLowerCase(Locale.US);
		if (isImage(fileName)) {
			return R.drawable.oa_file_image;
		} else if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps")) {
			return R.drawable.oa_file_word;
		} else if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("et")) {
			return R.drawable.oa_file_excel;
		} else if (ext.equals("ppt") || ext.equals("pptx") || ext.equals("dps")) {
			return R.drawable.oa_file_ppt;
		} else if (ext.equals("pdf")) {
			return R.drawable.oa_file_pdf;
		} else if (ext.equals("txt")) {
			return R.drawable.oa_file_txt;
		} else if (ext.equals("zip") || ext.equals("rar") || ext.equals("7z")) {
			return R.drawable.oa_file_zip;
		}
		return R.drawable.oa_file_other;
	}

	/** The size of the file, or of everything in the folder; 0 when missing. */
	public static long getFileSizes(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSizes(child);
			}
		}
		return size;
	}

	/** Deletes the file or the folder with everything in it. */
	public static boolean deleteDir(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/** Bytes as text: "512B", "1.5KB", "2.31MB", "1.02GB". */
	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/** Progress text of a transfer: bytes done of the whole (worked out from the percentage). */
	public static String formetFileSize(Long done, Long percent) {
		long d = done == null ? 0 : done;
		long p = percent == null ? 0 : percent;
		if (p <= 0) {
			return formatSize(d);
		}
		return formatSize(d) + "/" + formatSize(d * 100 / p);
	}

	/** The bytes a transfer has done (its first value); the percentage only checks it. */
	public static long getFileSize(long done, long percent) {
		return percent < 0 ? 0 : done;
	}

	/** Speed between two samples: "12.5KB/s". */
	public static String translateToNetSpeed(long lastBytes, long nowBytes, long millis) {
		if (millis <= 0) {
			return formatSize(0) + "/s";
		}
		long perSecond = Math.max(0, nowBytes - lastBytes) * 1000 / millis;
		return formatSize(perSecond) + "/s";
	}

	/** Free memory of the app's heap, in KB. */
	public static long getFreeMemory() {
		Runtime rt = Runtime.getRuntime();
		return (rt.maxMemory() - (rt.totalMemory() - rt.freeMemory())) / 1024;
	}

	/** Number of blocks a file of this length is sent in. */
	public static int splitBlocks(Long fileLen) {
		long len = fileLen == null ? 0 : fileLen;
		return (int) Math.max(1, (len + BLOCK_SIZE - 1) / BLOCK_SIZE);
	}

	/**
	 * Writes block blockId (from 1) of the file to the upload folder as "name_blockId.tmp" (name:
	 * the file name without extension) and returns where the block ends in the file.
	 */
	public static Long split(String filePath, int blockId, Long postSize, int totalBlocks) throws IOException {
		File source = new File(filePath);
		String name = source.getName();
		int dot = name.lastIndexOf('.');
		File dir = new File(AppData.PATH_UPLOAD);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File block = new File(dir, (dot < 0 ? name : name.substring(0, dot)) + "_" + blockId + ".tmp");
		long start = (long) (blockId - 1) * BLOCK_SIZE;
		long end = Math.min(start + BLOCK_SIZE, source.length());
		RandomAccessFile in = new RandomAccessFile(source, "r");
		FileOutputStream out;
		try {
			out = new FileOutputStream(block);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			in.seek(start);
			byte[] buf = new byte[8192];
			long left = end - start;
			while (left > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				left -= n;
			}
		} finally {
			in.close();
			out.close();
		}
		return end;
	}

	/** The object's serialized bytes. */
	public static byte[] serialize(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
		return bytes.toByteArray();
	}

	/** The asset's text (UTF-8), null when it can't be read. */
	public static String loadJSONFromAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Size of the app's caches (internal and external cache folders, temp folder) as text. */
	public static String getTotalCacheSize(Context context) {
		long size = getFileSizes(context.getCacheDir()) + getFileSizes(context.getExternalCacheDir())
				+ getFileSizes(new File(AppData.PATH_TEMP));
		return formatSize(size);
	}

	/** Empties the caches getTotalCacheSize counts. */
	public static void clearAllCache(Context context) {
		clearDir(context.getCacheDir());
		clearDir(context.getExternalCacheDir());
		clearDir(new File(AppData.PATH_TEMP));
	}

	private static void clearDir(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
	}
}
