/*
 * Copies the "message", "size" and "version" keys of an upgrade response into an UpdateLogInfo's
 * message, packageSize and versionNo; each key is optional, and an absent one leaves that field
 * unset.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.UpdateLogInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件升级信息
 * 
 *
 */
public class UpdateLogParser extends AbstractParser<UpdateLogInfo> {

	@Override
	public UpdateLogInfo parse(JSONObject json) throws JSONException {
		UpdateLogInfo updateLogInfo = new UpdateLogInfo();
		if (json.has("message"))
			updateLogInfo.setMessage(json.getString("message"));
		if (json.has("size"))
			updateLogInfo.setPackageSize(json.getString("size"));
		if (json.has("version"))
			updateLogInfo.setVersionNo(json.getString("version"));

		return updateLogInfo;
	}
	

  
}
