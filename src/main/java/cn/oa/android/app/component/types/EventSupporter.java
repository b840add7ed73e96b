package cn.oa.android.app.component.types;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * Generic event with loose payload fields (type, json, str, size, id, sign). Which fields matter
 * depends on the event code the sender uses.
 */
public class EventSupporter extends EventBase{

	public static final int EVENT_CODE_1120=1120;
	public static final int EVENT_CODE_1121=1121;
	public static final int EVENT_CODE_1122=1122;
	public static final int EVENT_CODE_1123=1123;
	public static final int EVENT_CODE_1124=1124;
	public static final int EVENT_CODE_1125=1125;
	public static final int EVENT_CODE_1126=1126;
	public static final int EVENT_CODE_1127=1127;
	public static final int EVENT_CODE_1128=1128;
	public static final int EVENT_CODE_1129=1129;
	public static final int EVENT_CODE_1130=1130;
	public static final int EVENT_CODE_1131=1131;
	public static final int EVENT_CODE_1132=1132;

	/**
	 * Same value as EVENT_CODE_1129, so a handler comparing codes cannot tell these two apart.
	 */
	public  final static  int EVENT_CODE_ALIAS_1129=1129;
	
	private String type;
	
	private String json;


	public boolean isSign() {
		return sign;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	private boolean sign;

	private String str;
	
	private int size;
	
	private long id;
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Events built without arguments always carry EVENT_CODE_1121.
	 */
	public EventSupporter(){
		super(EVENT_CODE_1121);
	}
	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * @return the str
	 */
	public String getStr() {
		return str;
	}

	/**
	 * @param str the str to set
	 */
	public void setStr(String str) {
		this.str = str;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the json
	 */
	public String getJson() {
		return json;
	}

	/**
	 * @param json the json to set
	 */
	public void setJson(String json) {
		this.json = json;
	}

	public EventSupporter(int eventCode) {
		super(eventCode);
	}
	
	
}
