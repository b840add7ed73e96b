package cn.oa.android.app.component.ui.webview;

import android.content.DialogInterface;

import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.PermissionUtil;

class BaseWebViewFragment$JSAPI$2  implements DialogInterface.OnClickListener {

    final AttachmentInfo attachment;

    BaseWebViewFragment$JSAPI$2(BaseWebViewFragment.JSAPI jsapi, AttachmentInfo attachment) {
        this.jsapi = jsapi;
        this.attachment = attachment;
    }

    final BaseWebViewFragment.JSAPI jsapi;

    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if( PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(this.jsapi.fragment.getContext(), permissions) ) {
            PermissionUtil.requestPermissions(this.jsapi.fragment.getContext(), new BaseWebViewFragment$JSAPI$2$1(this, position), permissions);
        } else {
            this.jsapi._goAttDetailActivity(position, attachment);
        }
    }
}
