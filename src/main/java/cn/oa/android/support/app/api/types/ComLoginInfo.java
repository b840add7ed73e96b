package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Company login: the company login's answer (the user in the enterprise, its modules as JSON text, the
 * upload address).
 */
public class ComLoginInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private long userid;
	private long entid;
	private String entname;
	private String token;
	private String uploadurl;
	private String modulelist;
	private boolean iminst;

	public long getUserid() {
		return userid;
	}

	public long getEntid() {
		return entid;
	}

	public String getEntname() {
		return entname;
	}

	public String getToken() {
		return token;
	}

	public String getUploadurl() {
		return uploadurl;
	}

	public String getModulelist() {
		return modulelist;
	}

	public boolean isIminst() {
		return iminst;
	}
}
