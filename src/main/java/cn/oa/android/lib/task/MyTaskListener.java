package cn.oa.android.lib.task;

/**
 * 后台任务的两步：get() 在工作线程取数据，update() 随后在主线程更新界面。子类覆盖需要的一步。
 */
public class MyTaskListener {

	/** 工作线程中执行 */
	public void get() {
	}

	/** get() 完成后在主线程执行 */
	public void update() {
	}
}
