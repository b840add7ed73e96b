package com.evtania.app.support.callback;

/**
 * Reports a single page export; check result before relying on filePath.
 */
public interface OnExportPageToImage extends CommandCallback {
    /**
     * 导出图片完成回调
     * @param index 页号
     * @param filePath 图片路径
     * @param result 状态
     */
    void onImageExported(int index, String filePath, boolean result);
}
