package cn.oa.android.app.component.ui.webview;

import android.view.View;

import cn.oa.android.lib.util.StringUtil;

class BaseWebViewFragment$JSAPI$9$1  implements View.OnClickListener {

    BaseWebViewFragment$JSAPI$9$1(BaseWebViewFragment$JSAPI$9 titleBarRunnable) {
        this.titleBarRunnable = titleBarRunnable;
    }

    private final BaseWebViewFragment$JSAPI$9 titleBarRunnable;

    @Override
    public void onClick(View v) {
        titleBarRunnable.jsapi.fragment.logger.d("jsapi.setRightTitleBar:callBack:" + titleBarRunnable.callback);
        if( !StringUtil.isEmpty(titleBarRunnable.callback) ) {
            String method = "%s()";
            String js = String.format(method, titleBarRunnable.callback);
            titleBarRunnable.jsapi.fragment.callJS(titleBarRunnable.callback, js);
        }
    }
}
