/*
 * Wraps a MyTaskListener so that MyTask and MyTaskQueue can call its get and update steps; both
 * steps do nothing when no listener is set.
 */
package cn.oa.android.lib.task;

import android.util.Log;

import cn.oa.android.lib.util.Logger;

/**
 * 一个后台任务（交给 MyTask 或 MyTaskQueue 执行），由 listener 做事。
 */
public class MyTaskItem {

	public MyTaskListener listener;

	public MyTaskItem() {
	}

	public MyTaskItem(MyTaskListener listener) {
		this.listener = listener;
	}

	public void setListener(MyTaskListener listener) {
		this.listener = listener;
	}

	public MyTaskListener getListener() {
		return listener;
	}

	/** 在工作线程执行 get()；get() 抛出的运行时异常记入日志，之后的 update() 仍会执行。 */
	void runGet() {
		MyTaskListener l = getListener();
		if (l != null) {
			try {
				l.get();
			} catch (RuntimeException e) {
				Logger.getLogger().e("MyTaskItem#get failed: %s", Log.getStackTraceString(e));
			}
		}
	}

	/** 在主线程执行 update()。 */
	void runUpdate() {
		MyTaskListener l = getListener();
		if (l != null) {
			// Exceptions from update are not caught and reach the main thread.
			l.update();
		}
	}
}
