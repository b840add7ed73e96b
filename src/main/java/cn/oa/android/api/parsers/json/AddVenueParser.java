/*
 * Maps an add-venue JSON reply to AddVenueInfo through the inherited fromJson and never returns
 * null.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.AddVenueInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加场馆解析器
 *
 */
public class AddVenueParser extends AbstractParser< AddVenueInfo> {
    
    @Override
    public AddVenueInfo parse(JSONObject jsonObject) throws JSONException {
        // 首先调用基类的解析，得到基本对象
        AddVenueInfo addVenueInfo = fromJson(jsonObject);
        // When fromJson yields null, an empty AddVenueInfo is returned instead, so callers need no
        // null check.
        if (addVenueInfo == null) {
            addVenueInfo = new AddVenueInfo();
        }
        return  addVenueInfo;
    }

}
