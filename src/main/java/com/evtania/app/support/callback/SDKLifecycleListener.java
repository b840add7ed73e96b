package com.evtania.app.support.callback;

import com.evtania.app.support.DocumentsLibrary;

/**
 * SDK状态监听器
 * SDKEngine状态回调。
 */
public interface SDKLifecycleListener {
    /**
     * DocumentLibrary初始化SDK成功时的回调
     * @param library DocumentLibrary 实例
     */
    void onInitialized(DocumentsLibrary library);

    /**
     * Unlike onInitialized, this callback carries no DocumentsLibrary reference.
     */
    void onLibraryLoaded();
}
