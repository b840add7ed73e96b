package cn.oa.android.lib.task;

import android.os.AsyncTask;

/**
 * 执行 MyTaskItem：后台线程调用各项的 get()，完成后在主线程调用 update()。
 */
public class MyTask extends AsyncTask<MyTaskItem, Integer, MyTaskItem> {

	private MyTaskItem[] items;

	@Override
	protected MyTaskItem doInBackground(MyTaskItem... params) {
		items = params;
		MyTaskItem last = null;
		if (params != null) {
			for (MyTaskItem item : params) {
				if (item != null) {
					item.runGet();
					last = item;
				}
			}
		}
		return last;
	}

	@Override
	protected void onPostExecute(MyTaskItem result) {
		if (items != null) {
			for (MyTaskItem item : items) {
				if (item != null) {
					item.runUpdate();
				}
			}
		}
	}
}
