/*
 * Shrinks an image file by decoding it at a reduced sample size and writing it again as JPEG into
 * a temporary file, then returns that file's path. The original path comes back unchanged when
 * decoding fails or the new file cannot be written, so callers get a path in every case.
 * recycleBitmap frees the decoded bitmap on both the success path and the write-failure path.
 */
package cn.oa.android.app.component.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils extends ImageUtil {


    public static String getSmallBitmap(String filePath, int quality) {
        // Quality out of range falls back to 50: 0 or 150 becomes 50, while 1 and 100 pass
        // through.
        if (quality <= 0 || quality > 100) {
            quality = 50;
        }

        boolean existTempDir = false;
        File tempDir = null;
        // The app temp directory is used only when external storage is present and the directory
        // exists or can be created; otherwise the file goes to the system default temp directory
        // below.
        if (ExternalStorageUtil.isSdcardExists()) {
            String cacheDir = AppData.PATH_ROOT + File.separator
                    + AppData.PATH_TEMP;
            tempDir = new File(cacheDir);
            if (!tempDir.exists()) {
                existTempDir = tempDir.mkdirs();
            } else {
                existTempDir = true;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height into options without allocating pixels, so
        // the sample size can be worked out before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = ImageUtil.calculateInSampleSize(options,
                480, 800);

        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null bitmap, as from an unreadable or non-image file, returns the input path
        // untouched.
        if (bitmap == null) {
            return filePath;
        }
        try {
            File f = null;
            if (!existTempDir) {
                f = File.createTempFile("cache", ".jpg");
            } else {
                f = File.createTempFile("cache", ".jpg", tempDir);
            }
            FileOutputStream out = new FileOutputStream(f);
            // The stream is closed in finally even when compress or flush throws; that IOException
            // then reaches the outer catch, which returns the original path.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } finally {
                out.close();
            }
            recycleBitmap(bitmap);
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            recycleBitmap(bitmap);
            return filePath;
        }
    }

    /**
     * Skips null and already-recycled bitmaps, so it is harmless to call on either.
     */
    protected static void recycleBitmap(Bitmap mBitmap) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
