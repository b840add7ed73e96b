/*
 * Shared queue, from getInstance, that runs each item's get on one daemon worker thread in
 * submission order, then posts that item's update to the main looper.
 */
package cn.oa.android.lib.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 任务队列：放入的任务在一个工作线程上按放入顺序逐个执行 get()，每个任务的 update() 随后在主线程执行。
 */
public class MyTaskQueue {

	private static MyTaskQueue instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One thread keeps the strict order. This path takes no lock, so the next item's get can run
	 * while an earlier item's update is still waiting on the main thread.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "MyTaskQueue");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static synchronized MyTaskQueue getInstance() {
		if (instance == null) {
			instance = new MyTaskQueue();
		}
		return instance;
	}

	public void execute(final MyTaskItem item) {
		if (item == null) {
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				item.runGet();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						item.runUpdate();
					}
				});
			}
		});
	}
}
