/*
 * Converts between Bitmaps, PNG bytes and files on disk. decodeStrokeFile is built from
 * decodeStroke followed by decode, so a bad file, a cleared flag or data that is not an image all
 * end in null. Output is always PNG, and white flattens transparency before an image is saved or
 * shared.
 */
package com.evtania.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Encoding and decoding of images and stroke files. A stroke file holds: a boolean whether there is an
 * image, an int image length, then the PNG data.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap decodeFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * The image data in a stroke file; null when the file is invalid or holds no image.
     */
    public static byte[] decodeStroke(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // The reads follow DataOutput order: a one-byte flag, then a big-endian four-byte
            // length.
            if (!in.readBoolean()) {
                return null;
            }
            int length = in.readInt();
            // A zero or negative length returns null before any allocation, so new byte[length]
            // never sees a negative size.
            if (length <= 0) {
                return null;
            }
            byte[] data = new byte[length];
            // readFully throws EOFException when fewer bytes follow than the length claims (for
            // example, length 1000 with only 600 bytes left), and that exception is caught below
            // and yields null.
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap decodeStrokeFile(File file) {
        return decode(decodeStroke(file));
    }

    /**
     * A copy of the image drawn on a white background.
     */
    public static Bitmap white(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // The source is drawn with a null paint over the white fill, so fully transparent pixels
        // come out white and partly transparent ones are blended with white.
        canvas.drawBitmap(source, 0, 0, null);
        return result;
    }

    /**
     * Saves as PNG; true when it worked.
     */
    public static boolean saveToDisk(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored; if the folder can't be made, FileOutputStream
            // throws and the method returns false.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // ok is compress's own result; the stream is still flushed here and closed in finally
            // when compress fails.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
