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
 * 文件读写。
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
     * 读出流的全部内容并关闭流。
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /**
     * 把输入流全部复制到输出流，返回复制的字节数；两个流都会关闭。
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
     * 在后台把第一个参数指定的文件复制到第二个参数指定的路径，结果为是否成功。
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
                copyLarge(new FileInputStream(paths[0]), new FileOutputStream(target));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
