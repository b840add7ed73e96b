package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of adding a meeting venue; the request's result is in getResultInfo().
 */
public class AddVenueInfo extends BaseInfo {


}
