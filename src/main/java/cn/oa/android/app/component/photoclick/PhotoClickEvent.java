/*
 * Carries one step of an attachment upload to event-bus listeners. PhotoClickManager builds these
 * events: codes 1, 2 and 3 come from upload job results, and code 4 reports progress. The manager
 * also sets the progress text or the resolved file path when it has them.
 */
package cn.oa.android.app.component.photoclick;

import cn.oa.android.support.app.job.event.EventBase;

public class PhotoClickEvent extends EventBase {
    /**
     * 常量
     */
    public static final String uploadType = "photoclick_upload";

    /**
     * 事件类型：
     * 2.上传完成
     * 3.上传失败
     * 4.上传百分比
     */


    String fieldName;
    String filePath;
    /**
     * On code-2 events this holds the server attachment id; on all other codes it is empty.
     */
    String atts;
    String tag;
    String localId;
    /**
     * Only code-4 events have this set, through setProgress.
     */
    String progress;


    public PhotoClickEvent(int what, String fieldName, String atts, String tag, String localId) {
        super(what);
        this.fieldName = fieldName;
        this.atts = atts;
        this.tag = tag;
        this.localId = localId;
    }

    public String getFieldname() {
        return fieldName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAtts() {
        return atts;
    }

    public String getTag() {
        return tag;
    }

    public String getLocalId() {
        return localId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Used for finished uploads: filePath is the path the upload job mapped to the attachment id,
     * or "" when no mapping was found.
     */
    public PhotoClickEvent(int what, String fieldName, String atts, String filePath, String tag, String localId) {
        super(what);
        this.fieldName = fieldName;
        this.atts = atts;
        this.filePath = filePath;
        this.tag = tag;
        this.localId = localId;
    }
}
