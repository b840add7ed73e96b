package cn.oa.android.app.component.ui.webview;

import android.view.View;

import cn.oa.android.app.component.R;

class BaseWebViewFragment$JSAPI$9  implements Runnable {

    private final String action;
	final String callback;

	BaseWebViewFragment$JSAPI$9(BaseWebViewFragment.JSAPI jsapi, String action, String callback) {
        this.jsapi = jsapi;
        this.action = action;
		this.callback = callback;
    }

    final BaseWebViewFragment.JSAPI jsapi;

    @Override
    public void run() {
		this.jsapi.fragment.getActivityBase().setRightView(R.layout.oa_titlebar_button);
		this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnAdd).setVisibility(View.GONE);
		View v = null;
		switch (this.action.trim().toLowerCase()) {
			case "add":
				v = this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnAdd);
				break;
			case "search":
				v = this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnSearch);
				break;
			case "refresh":
				v = this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnSyn);
				break;
			case "more":
				v = this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnMore);
				break;
		}
		if( v != null ){
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new BaseWebViewFragment$JSAPI$9$1(this));
		}
    }
}
