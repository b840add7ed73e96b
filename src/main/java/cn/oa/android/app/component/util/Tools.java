package cn.oa.android.app.component.util;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;

/**
 * 组件工具: helpers that the app's tools (cn.oa.android.app.util.Tools, CertificateTools) build on.
 */
public class Tools {

    /**
     * The page that a clicked notification opens: its "url", else the "url" inside its objid_data.
     */
    public static String getWebUrl(String notifyContent) {
        String url = JSONUtils.getString(notifyContent, "url", "");
        if (StringUtil.isEmpty(url)) {
            url = JSONUtils.getString(JSONUtils.getString(notifyContent, "objid_data", ""), "url", "");
        }
        return url;
    }
}
