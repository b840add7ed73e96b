package com.evtania.app.utils;

import java.io.PrintWriter;

/**
 * The placeholder file of a confidential document: in stream (SCF) mode the content is never stored, so
 * only a note file is kept locally.
 */
public final class ConfidentialUtils {
    private ConfidentialUtils() {
    }

    /**
     * Writes the placeholder note and closes the output.
     */
    public static void createWarning(PrintWriter writer) {
        if (writer == null) {
            return;
        }
        writer.println("本文件是保密文档的占位文件，文档内容不保存在本设备上。");
        writer.println("This is a placeholder of a confidential document; its content is not stored on this device.");
        writer.flush();
        writer.close();
    }
}
