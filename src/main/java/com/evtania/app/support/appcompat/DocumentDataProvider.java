/*
 * Declares a transfer hook that receives a server, string maps, a data type and a
 * download-or-upload tag, plus paired encode and decode steps that may throw.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.support.Params;

import java.util.List;
import java.util.Map;

public interface DocumentDataProvider {
    enum CallbackType {
        DOWNLOAD,
        UPLOAD
    }

    boolean handleTransfer(String server, Map<String, String> data,
                           Map<String, List<String>> dataBytes, Params.DataType dataType, CallbackType callbackType);

    byte[] encode(byte[] raw) throws Exception;

    byte[] decode(byte[] encoded) throws Exception;
}
