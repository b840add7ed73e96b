package com.evtania.app.support.callback;

/**
 * Despite the method name, pageNumber carries the document's total page count.
 */
public interface OnGetPageNumber extends CommandCallback {
    /**
     * 获取总页数
     * @param pageNumber 页数
     */
    void onPageNumber(int pageNumber);
}
