/*
 * Maps a customer-contact JSON object to CustomerContactInfo by returning the inherited fromJson
 * result directly, null included.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.CustomerContactInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerContactParser extends AbstractParser<CustomerContactInfo> {

    @Override
    public CustomerContactInfo parse(JSONObject json) throws JSONException {
        return fromJson(json);
    }
}
