package cn.oa.android.lib.task;

import android.util.Log;

import cn.oa.android.lib.util.Logger;

/**
 * 一个后台任务（交给 MyTask 或 MyTaskQueue 执行）。监听器可以放在 listener 或其短名 b 上，
 * 两者都有时用 listener。
 */
public class MyTaskItem {

	public MyTaskListener listener;
	/** listener 的短名 */
	public MyTaskListener b;

	public MyTaskItem() {
	}

	public MyTaskItem(MyTaskListener listener) {
		this.listener = listener;
	}

	public void setListener(MyTaskListener listener) {
		this.listener = listener;
	}

	public MyTaskListener getListener() {
		return listener != null ? listener : b;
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
			l.update();
		}
	}
}
