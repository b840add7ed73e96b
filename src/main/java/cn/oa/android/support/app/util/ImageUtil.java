package cn.oa.android.support.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.oa.android.support.app.AppData;

/**
 * Image tools: upright photos and the smaller copies that are uploaded.
 */
public class ImageUtil {

	/** Longest side of an uploaded copy. */
	public static final int SMALL_SIZE = 1280;
	private static final int QUALITY = 80;

	/** The largest power of two that keeps the image at least reqWidth x reqHeight. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/** Degrees the photo's EXIF orientation asks to turn it by. */
	private static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Turns a photo upright in place when its EXIF orientation says it is turned. */
	public static void correctBitmapDegree(String path) {
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		save(rotated, new File(path));
	}

	/**
	 * A copy of the image no longer than SMALL_SIZE on its longest side, as JPEG in the temp folder
	 * under the same name; the path of the copy, or null when the image can't be read.
	 */
	public static String getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = calculateInSampleSize(options, SMALL_SIZE, SMALL_SIZE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > SMALL_SIZE) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * SMALL_SIZE / longest),
					Math.max(1, bitmap.getHeight() * SMALL_SIZE / longest), true);
		}
		File dir = new File(AppData.PATH_TEMP);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File out = new File(dir, new File(path).getName());
		return save(bitmap, out) ? out.getPath() : null;
	}

	private static boolean save(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w("ImageUtil", e.getMessage());
				}
			}
		}
	}
}
