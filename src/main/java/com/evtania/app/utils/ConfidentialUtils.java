package com.evtania.app.utils;

import java.io.PrintWriter;

/**
 * 保密文档的占位文件：数据流（SCF）模式下文档内容不落地，本地只留一个说明文件。
 */
public final class ConfidentialUtils {
    private ConfidentialUtils() {
    }

    /**
     * 写入占位说明并关闭输出。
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
