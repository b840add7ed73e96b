package com.evtania.app.pdfkit.core.vm;

/**
 * Custom data stored in the document under a key, usually the id of a stamp image on a page.
 */
public class CustomData {

    public interface Callback {
        void onResult(CustomData[] customData);
    }

    private final int pageIndex;
    private final String imageId;
    private final byte[] data;

    public CustomData(int pageIndex, String imageId, byte[] data) {
        this.pageIndex = pageIndex;
        this.imageId = imageId;
        this.data = data;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getImageId() {
        return imageId;
    }

    public byte[] getData() {
        return data;
    }
}
