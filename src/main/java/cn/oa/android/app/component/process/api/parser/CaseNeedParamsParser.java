/*
 * Converts a JSON object into a NodeMain by casting the inherited fromJson result. Any other type
 * fails with ClassCastException.
 */
package cn.oa.android.app.component.process.api.parser;

import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseNeedParamsParser extends AbstractParser<NodeMain> {

    @Override
    public NodeMain parse(JSONObject json) throws JSONException {
        return (NodeMain) fromJson(json);
    }
}
