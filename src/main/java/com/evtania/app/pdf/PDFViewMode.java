package com.evtania.app.pdf;

/**
 * The mode the PDF view opens in, or is switched to by PDFViewContext.setViewMode.
 */
public enum PDFViewMode {
    /**
     * 阅读
     */
    READ,
    /**
     * 手写批注
     */
    WRITE,
    /**
     * 文本选择
     */
    CONTENT
}
