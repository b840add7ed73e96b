package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * A card read by a Bluetooth RFID reader for a web page: the card id, the page (encUrl) that asked
 * and the page's JavaScript callback.
 */
public class BleReadRFIDEvent extends EventBase {

	private String cardId;
	private String encUrl;
	private String readCardCallBack;

	public BleReadRFIDEvent(int what, String cardId, String encUrl, String readCardCallBack) {
		super(what);
		this.cardId = cardId;
		this.encUrl = encUrl;
		this.readCardCallBack = readCardCallBack;
	}

	public String getCardId() {
		return cardId;
	}

	public String getEncUrl() {
		return encUrl;
	}

	public String getReadCardCallBack() {
		return readCardCallBack;
	}
}
