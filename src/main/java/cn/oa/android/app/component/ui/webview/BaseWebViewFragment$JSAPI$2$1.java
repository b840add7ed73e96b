package cn.oa.android.app.component.ui.webview;

import cn.oa.android.support.app.util.PermissionUtil;

import java.util.List;

class BaseWebViewFragment$JSAPI$2$1  extends PermissionUtil.PermissionListener {

    private final int position;

    BaseWebViewFragment$JSAPI$2$1(BaseWebViewFragment$JSAPI$2 dialogListener, int position) {
        this.dialogListener = dialogListener;
        this.position = position;
    }

    private final BaseWebViewFragment$JSAPI$2 dialogListener;

    @Override
    public void OnAllowed(List<String> perms) {
        dialogListener.jsapi._goAttDetailActivity(position, dialogListener.attachment);
    }
}
