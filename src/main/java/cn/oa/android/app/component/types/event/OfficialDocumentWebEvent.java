package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * An official document page asks to open a web page: its url, title and data.
 */
public class OfficialDocumentWebEvent extends EventBase {

	public String url;
	public String title;
	public String data;

	public OfficialDocumentWebEvent(String url, String title, String data) {
		this.url = url;
		this.title = title;
		this.data = data;
	}
}
