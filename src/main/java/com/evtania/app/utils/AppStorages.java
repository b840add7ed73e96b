package com.evtania.app.utils;

import android.content.Context;

import java.io.File;

/**
 * SDK 在应用私有目录下使用的存储位置：rhmo/cache、rhmo/download、rhmo/thumbs、rhmo/signatures 和
 * rhmo/documents。取用时自动创建目录。
 */
public class AppStorages {
    private final File root;

    private AppStorages(Context context) {
        File base = context.getApplicationContext() != null
                ? context.getApplicationContext().getFilesDir() : context.getFilesDir();
        root = new File(base, "rhmo");
    }

    public static AppStorages of(Context context) {
        return new AppStorages(context);
    }

    private File dir(String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getCacheDir() {
        return dir("cache");
    }

    public File getCacheDirectory() {
        return getCacheDir();
    }

    /**
     * 下载目录的路径。
     */
    public String getDownloadDir() {
        return dir("download").getAbsolutePath();
    }

    public String getDownloadPath() {
        return getDownloadDir();
    }

    public File getThumbsDir() {
        return dir("thumbs");
    }

    public File getSignaturesDir() {
        return dir("signatures");
    }

    /**
     * 新建文档的文件：文档目录下的 "文件名+扩展名"，文件名为空时以当前时间命名；已存在同名文件时加上序号。
     */
    public File newDocumentFile(String fileName, String suffix) {
        String base = fileName == null || fileName.trim().length() == 0
                ? String.valueOf(System.currentTimeMillis()) : fileName.trim();
        String ext = suffix == null ? "" : suffix;
        if (ext.length() > 0 && base.toLowerCase().endsWith(ext.toLowerCase())) {
            base = base.substring(0, base.length() - ext.length());
        }
        File dir = dir("documents");
        File file = new File(dir, base + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }
}
