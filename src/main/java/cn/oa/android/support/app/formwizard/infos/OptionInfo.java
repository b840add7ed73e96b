package cn.oa.android.support.app.formwizard.infos;

import java.io.Serializable;

/**
 * One choice of a field: key is what is stored, value is what is shown.
 */
public class OptionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public OptionInfo() {
	}

	public OptionInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
