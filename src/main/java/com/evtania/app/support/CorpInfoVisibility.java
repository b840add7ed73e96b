package com.evtania.app.support;

/**
 * 下载、加载页面上是否显示授权企业名称。
 */
public enum CorpInfoVisibility {
    VISIBLE,
    HIDE
}
