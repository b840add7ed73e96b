package com.evtania.app.vm;

/**
 * 文档页面的排列方向。
 */
public enum PageOrientation {
    VERTICAL("纵向翻页"),
    HORIZONTAL("横向翻页");

    private final String orientationInfo;

    PageOrientation(String orientationInfo) {
        this.orientationInfo = orientationInfo;
    }

    /**
     * 页脚上显示的方向说明。
     */
    public String getOrientationInfo() {
        return orientationInfo;
    }
}
