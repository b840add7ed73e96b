// Stand-in for the Umeng share SDK (not served by any registry): the platforms a share can go to, with the app that takes it.
package com.umeng.socialize.bean;

/** Each platform knows its board label and the package of the app a share is handed to (null: the system's chooser picks one). */
public enum SHARE_MEDIA {
    QQ("QQ", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    SINA("新浪微博", "com.sina.weibo"),
    SMS("短信", null),
    EMAIL("邮件", null),
    MORE("更多", null),
    FLICKR("Flickr", null),
    FOURSQUARE("Foursquare", null),
    TUMBLR("Tumblr", null),
    POCKET("Pocket", null),
    PINTEREST("Pinterest", null),
    INSTAGRAM("Instagram", null),
    GOOGLEPLUS("Google+", null),
    YNOTE("有道云笔记", null),
    EVERNOTE("印象笔记", null);

    private final String label;
    private final String packageName;

    SHARE_MEDIA(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
