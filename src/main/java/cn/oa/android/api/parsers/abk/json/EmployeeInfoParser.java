/*
 * Parses an employee-info JSON object for the address-book module by handing it to the inherited
 * BaseParser.fromJson and casting the result to EmployeeInfo.
 */
package cn.oa.android.api.parsers.abk.json;

import cn.oa.android.api.parsers.abk.BaseParser;
import cn.oa.android.api.types.abk.EmployeeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录模块
 * 
 */
public class EmployeeInfoParser extends BaseParser<EmployeeInfo> {

	/**
	 * 解析员工信息json
	 * 
	 * @param json
	 * @return EmployeeInfo
	 * @throws JSONException 
	 */
	@Override
	public EmployeeInfo parse(JSONObject json) throws JSONException {
		// A null result from fromJson passes through the cast unchanged.
		return (EmployeeInfo) fromJson(json);
	}

}
