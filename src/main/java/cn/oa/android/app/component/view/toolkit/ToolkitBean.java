/*
 * Serializable holder for one toolkit entry: its name, image resource id, type, request code and
 * quick flag. The attached AttachmentsLay_ver2 is transient, so it is not written during
 * serialization and comes back null after deserializing. The bean carries no logic beyond its
 * accessors.
 */
package cn.oa.android.app.component.view.toolkit;

import cn.oa.android.app.component.view.AttachmentsLay_ver2;

import java.io.Serializable;

public class ToolkitBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private int imgResId;

    private int toolkitType;
    private int requestCode;
    private boolean quick;

    public AttachmentsLay_ver2 getAttachmentLay() {
        return attachmentLay;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getName() {
        return name;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getToolkitType() {
        return toolkitType;
    }

    public boolean isQuick() {
        return quick;
    }

    public void setAttachmentLay(AttachmentsLay_ver2 attachmentLay) {
        this.attachmentLay = attachmentLay;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuick(boolean quick) {
        this.quick = quick;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setToolkitType(int toolkitType) {
        this.toolkitType = toolkitType;
    }

    /**
     * Transient because a view cannot be serialized; set it again after a bean is deserialized.
     */
    private transient AttachmentsLay_ver2 attachmentLay;

    public ToolkitBean() {
    }

    /**
     * Leaves name null and imgResId 0 until their setters are called.
     */
    public ToolkitBean(int toolkitType, int requestCode, boolean quick) {
        this.toolkitType = toolkitType;
        this.requestCode = requestCode;
        this.quick = quick;
    }

}
