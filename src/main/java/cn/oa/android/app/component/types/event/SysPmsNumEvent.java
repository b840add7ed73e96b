/*
 * Event carrying one count, num, next to its code.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class SysPmsNumEvent extends EventBase {
	public static final int CODE_23921 = 23921;
	public SysPmsNumEvent(int eventCode) {
		super(eventCode);
	}

	/**
	 * num is public, so it can be written directly as well as through setNum.
	 */
	public int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
