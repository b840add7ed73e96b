/*
 * Builds a CaseDetailInfo from a server response. It parses the shared result first, then reads
 * the detail list and the scalar fields from the result's resData string. A default is supplied
 * for every scalar field that is missing.
 */
package cn.oa.android.app.component.process.parser;

import cn.oa.android.app.component.process.types.CaseDetailInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.api.parsers.json.DetailItemParser;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetailInfoParser extends AbstractParser<CaseDetailInfo> {

    @Override
    public CaseDetailInfo parse(JSONObject json) throws JSONException {
        ResultInfo result = parseResult(json);

        CaseDetailInfo busDetailInfo = new CaseDetailInfo();
        busDetailInfo.setResultInfo(result);

        // resData is kept as a string, and each JSONUtils call below reads one key from it with
        // its own default.
        String resData = result.getResData();

        JSONArray items = JSONUtils.getJSONArray(resData, AppData.RET.LIST, null);
        // When there is no list key, the list is left unset rather than set to an empty list.
        if (items != null) {
            busDetailInfo.setList(new GroupParser(new DetailItemParser()).parse(items));
        }
        // Ids arrive as strings and are converted to long. For example, "objid":"42" yields 42,
        // while a missing key yields "0" and thus 0.
        busDetailInfo.setObjid(StringUtil.getLong(JSONUtils.getString(resData, "objid", "0"), 0L));
        busDetailInfo.setFormid(StringUtil.getLong(JSONUtils.getString(resData, "formid", "0"), 0L));

        busDetailInfo.setWf_caseid(StringUtil.getLong(JSONUtils.getString(resData, "wf_caseid", "0"), 0L));
        busDetailInfo.setFormname(JSONUtils.getString(resData, "formname", ""));
        busDetailInfo.setIssue_url(JSONUtils.getString(resData, "issue_url", ""));

        busDetailInfo.setCommentcount(JSONUtils.getInt(resData, "commentcount", 0));
        // The defaults differ: comments are shown unless turned off (1), while history and content
        // are hidden unless turned on (0).
        busDetailInfo.setShow_comment(JSONUtils.getInt(resData, "show_comment", 1));
        busDetailInfo.setShow_history(JSONUtils.getInt(resData, "show_history", 0));
        busDetailInfo.setShow_content(JSONUtils.getInt(resData, "show_content", 0));

        busDetailInfo.setOpstate(JSONUtils.getLong(resData, "opstate", 1101L));

        return busDetailInfo;
    }
}
