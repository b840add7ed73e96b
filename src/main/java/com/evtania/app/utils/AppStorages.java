package com.evtania.app.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK stores things in the app's private directory: rhmo/cache, rhmo/download, rhmo/thumbs,
 * rhmo/signatures and rhmo/documents. A directory is made when it is first used.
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
     * The download directory's path.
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
     * The file for a new document: "name+extension" in the documents directory, named by the current time
     * when the name is empty; a number is added when a file of that name exists.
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
