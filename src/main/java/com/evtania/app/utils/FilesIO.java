package com.evtania.app.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File reading and writing.
 */
public final class FilesIO {
    private FilesIO() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Reads the whole stream and closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /**
     * Copies the whole input stream to the output stream and returns the bytes copied; both are closed.
     */
    public static long copyLarge(InputStream in, OutputStream out) throws IOException {
        long count = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
        return count;
    }

    /**
     * Copies the file named by the first argument to the path of the second in the background; the result
     * tells whether it worked.
     */
    public static class CopyTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... paths) {
            if (paths == null || paths.length < 2 || paths[0] == null || paths[1] == null) {
                return false;
            }
            try {
                File target = new File(paths[1]);
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                FileInputStream in = new FileInputStream(paths[0]);
                FileOutputStream out;
                try {
                    out = new FileOutputStream(target);
                } catch (IOException e) {
                    in.close();
                    throw e;
                }
                copyLarge(in, out);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
