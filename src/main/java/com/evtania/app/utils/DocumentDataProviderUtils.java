package com.evtania.app.utils;

import com.evtania.app.support.appcompat.DocumentDataProvider;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用文档加解密实现处理整个流：读入全部内容，经 encode/decode 后写出。两个流都不在这里关闭。
 */
public final class DocumentDataProviderUtils {
    private DocumentDataProviderUtils() {
    }

    public static void encode(DocumentDataProvider provider, InputStream in, OutputStream out) throws Exception {
        byte[] encoded = provider.encode(FilesIO.readAll(in));
        if (encoded == null) {
            throw new IllegalStateException("DocumentDataProvider.encode returned null");
        }
        out.write(encoded);
        out.flush();
    }

    public static void decode(DocumentDataProvider provider, InputStream in, OutputStream out) throws Exception {
        byte[] decoded = provider.decode(FilesIO.readAll(in));
        if (decoded == null) {
            throw new IllegalStateException("DocumentDataProvider.decode returned null");
        }
        out.write(decoded);
        out.flush();
    }
}
