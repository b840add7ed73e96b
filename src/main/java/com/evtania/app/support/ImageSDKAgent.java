/*
 * Declares image-file operations: opening from Params or a server/token pair, and saving,
 * optionally in the original format.
 */
package com.evtania.app.support;

public interface ImageSDKAgent {

    void open(Params params, Params.ImageFileType imageFileType);

    void open(String server, String token, boolean newInstance,
              Params.ImageFileType imageFileType);

    void save(String server, String token, boolean oriFormat,
              Params.ImageFileType imageFileType);
}
