/*
 * Runs each given MyTaskItem's get on the AsyncTask background thread in array order, then runs
 * each item's update on the main thread once all gets have finished. Every get and update runs
 * under one static lock that all MyTask instances share.
 */
package cn.oa.android.lib.task;

import android.os.AsyncTask;

/**
 * 执行 MyTaskItem：后台线程调用各项的 get()，完成后在主线程调用 update()。
 * get() 与 update() 互不同时执行：各项常与界面共用列表，另一个任务的 get() 不会在 update()
 * 遍历列表时改动它。
 */
public class MyTask extends AsyncTask<MyTaskItem, Integer, MyTaskItem> {

	private static final Object LOCK = new Object();

	private MyTaskItem[] items;

	@Override
	protected MyTaskItem doInBackground(MyTaskItem... params) {
		items = params;
		MyTaskItem last = null;
		if (params != null) {
			for (MyTaskItem item : params) {
				if (item != null) {
					synchronized (LOCK) {
						item.runGet();
					}
					last = item;
				}
			}
		}
		// Returns the last non-null item, or null when there is none.
		return last;
	}

	@Override
	protected void onPostExecute(MyTaskItem result) {
		if (items != null) {
			for (MyTaskItem item : items) {
				if (item != null) {
					synchronized (LOCK) {
						item.runUpdate();
					}
				}
			}
		}
	}
}
