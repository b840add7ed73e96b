/*
 * Turns a JSON object into an ApprovalInfo by casting what the inherited fromJson returns. Any
 * other type fails with ClassCastException.
 */
package cn.oa.android.app.component.process.parser;

import cn.oa.android.app.component.process.types.ApprovalInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalParser extends AbstractParser<ApprovalInfo> {

    @Override
    public ApprovalInfo parse(JSONObject json) throws JSONException {
        return (ApprovalInfo) fromJson(json);
    }

}
