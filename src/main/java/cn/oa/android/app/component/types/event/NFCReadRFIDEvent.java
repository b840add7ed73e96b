/*
 * Wraps one content string fixed at construction; it extends BaseInfo, not the event base, so it
 * has no code.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 *  NFC读取RFID Event
 */
public class NFCReadRFIDEvent extends BaseInfo {

    private String content;

    public NFCReadRFIDEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
