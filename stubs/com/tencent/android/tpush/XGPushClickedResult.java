// Stand-in for the XG push SDK (not served by any registry): the notification a user tapped to open an activity.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String title;
    private final String content;

    XGPushClickedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult{title=" + title + ", content=" + content + "}";
    }
}
