package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * One entry of an approval log (JSON): who, what they decided and their opinion.
 */
public class CheckInfo extends BaseInfo {

	private String username;
	private String opstate;
	private String opstate_name;
	private String opinion;

	public String getUsername() {
		return username;
	}

	public String getOpstate() {
		return opstate;
	}

	public String getOpstate_name() {
		return opstate_name;
	}

	public String getOpinion() {
		return opinion;
	}

}
