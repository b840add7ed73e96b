/*
 * Payload-free event; its only data is the code passed in, such as CODE_5102.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class DocumentEvent extends EventBase {
	public static final int CODE_5102 = 5102;

	public DocumentEvent(int eventCode) {
		super(eventCode);
	}
}
