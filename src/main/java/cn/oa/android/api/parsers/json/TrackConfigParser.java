/*
 * Reads track-upload configuration into a TrackConfigInfo, logging the raw JSON text at debug
 * level first and then delegating the mapping to the inherited fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.TrackConfigInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹上传的时间间隔等配置信息
 * 
 *
 */
public class TrackConfigParser extends AbstractParser<TrackConfigInfo> {
    @Override
    public TrackConfigInfo parse(JSONObject json) throws JSONException {
        Logger.getLogger().d("TrackConfigParser#"+json.toString());
        return fromJson(json);
    }

}
