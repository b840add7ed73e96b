package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of the speech request, mapped from its JSON by SpeechInfoParser.
 */
public class SpeechInfo extends BaseInfo {


}
