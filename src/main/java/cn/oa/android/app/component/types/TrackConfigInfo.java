package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of the track configuration request, mapped from its JSON by TrackConfigParser.
 */
public class TrackConfigInfo extends BaseInfo {


}
