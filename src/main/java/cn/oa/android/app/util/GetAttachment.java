/*
 * Background task typed to produce a Group of AttachmentInfo, built from a name, an activity and a
 * LinearLayout container. The activity's application is kept as MainApp.
 */
package cn.oa.android.app.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import cn.oa.android.app.MainApp;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.dao.AttachmentInfo;

public class GetAttachment extends AsyncTask<Void, Void, Group<AttachmentInfo>> {

	String name;
	LinearLayout container;
	Activity activity;
	MainApp app;

	public GetAttachment(String name, Activity activity,
			LinearLayout container) {
		this.name = name;
		this.activity = activity;
		this.container = container;
		// The cast throws ClassCastException if the activity's application is not a MainApp.
		app = (MainApp) activity.getApplication();
	}

	@Override
	protected Group<AttachmentInfo> doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Group<AttachmentInfo> result) {
		super.onPostExecute(result);
	}
}
