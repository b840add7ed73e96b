package com.evtania.app.support.callback;

import com.evtania.app.support.appcompat.BookmarkList;

/**
 * 书签查询结果回调
 */
public interface OnBookmarksRetrieved extends CommandCallback {
    /**
     * 书签查询结果回调
     * @param result 书签
     */
    void onBookmarkListReceived(BookmarkList result);
}
