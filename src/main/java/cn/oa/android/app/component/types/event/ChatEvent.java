/*
 * Chat event carrying three list positions next to its code: a start, an end and a delete index.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**聊天事件
 */
public class ChatEvent extends EventBase {
	/**
	 * startIndex:开始数据位置 endIndex:结束数据位置
	 */
	private int startIndex, endIndex, delectIndex;
	/**
	 * Codes for the constructor, which accepts any int without checking it.
	 */
	public static final int CODE_24861 = 24861;
	public static final int CODE_24862 = 24862;
	public static final int CODE_24863 = 24863;

	public ChatEvent(int eventCode) {
		super(eventCode);
	}

	/**
	 * Index fields default to 0, so a reader can't tell an unset index from position 0.
	 */
	public int getDelectIndex() {
		return delectIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setDelectIndex(int delectIndex) {
		this.delectIndex = delectIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

}
