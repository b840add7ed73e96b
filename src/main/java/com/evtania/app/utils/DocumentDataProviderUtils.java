package com.evtania.app.utils;

import com.evtania.app.support.appcompat.DocumentDataProvider;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a whole stream through the document data provider: reads everything, writes it out after
 * encode/decode. Neither stream is closed here.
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
