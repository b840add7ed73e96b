package com.evtania.app.vm;

/**
 * PDF 编辑器的视图模式：阅读、只读、手写和内容编辑。
 */
public enum ViewMode {
    READ,
    READ_ONLY,
    FREE_DRAW,
    CONTENT
}
