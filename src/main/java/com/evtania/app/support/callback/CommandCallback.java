package com.evtania.app.support.callback;

/**
 * 文档命令结果回调的公共父接口（书签查询、页数查询、页面导出）。
 */
public interface CommandCallback {
}
