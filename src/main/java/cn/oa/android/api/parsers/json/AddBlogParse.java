/*
 * Builds an AddBlogResultInfo from the reply to adding a blog comment. parseResult splits off the
 * common result envelope, and each field is then read by key from the envelope's data string
 * through JSONUtils, with a default for each key. The envelope's success flag, message and ret are
 * copied across last.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.AddBlogResultInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增评论回复解析器
 */
public class AddBlogParse extends AbstractParser<AddBlogResultInfo> {

    @Override
    public AddBlogResultInfo parse(JSONObject json) throws JSONException {
        ResultInfo resultInfo = parseResult(json);// 基本的基类解析
        AddBlogResultInfo bResultInfo = new AddBlogResultInfo();
        // All field reads below work on this data string, not on the original JSONObject.
        String tmp = resultInfo.getResData();  //data
        // Id fields arrive as strings and are converted with Long.valueOf. A missing key yields 0,
        // while a non-numeric value such as "abc" makes Long.valueOf throw NumberFormatException.
        bResultInfo.setUserid(Long.valueOf(JSONUtils.getString(tmp, "userid", "0")));
        bResultInfo.setBlogid(Long.valueOf(JSONUtils.getString(tmp, "blogid", "0")));
        bResultInfo.setObjid(Long.valueOf(JSONUtils.getString(tmp, "objid", "0")));
        bResultInfo.setModuleid(Long.valueOf(JSONUtils.getString(tmp, "moduleid", "0")));
        bResultInfo.setParentid(Long.valueOf(JSONUtils.getString(tmp, "parentid", "0")));
        bResultInfo.setAttcount(JSONUtils.getInt(tmp, "attcount", 0));
        bResultInfo.setChildcount(JSONUtils.getInt(tmp, "childcount", 0));
        bResultInfo.setLevel(JSONUtils.getInt(tmp, "level", 0));
        bResultInfo.setPraisecount(JSONUtils.getInt(tmp, "praisecount", 0));
        // lastblogid, attvalue, praise, attid, userlogo and username stay strings. Each defaults
        // to "0" except attvalue and attid, which default to empty.
        bResultInfo.setLastblogid(JSONUtils.getString(tmp, "lastblogid", "0"));
        bResultInfo.setAttvalue(JSONUtils.getString(tmp, "attvalue", ""));
        bResultInfo.setPraise(JSONUtils.getString(tmp, "praise", "0"));
        bResultInfo.setAttid(JSONUtils.getString(tmp,"attid", ""));
        bResultInfo.setUserlogo(JSONUtils.getString(tmp, "userlogo", "0"));
        bResultInfo.setUsername(JSONUtils.getString(tmp, "username", "0"));
        // The envelope values are copied so callers read the outcome and the data from the same
        // object.
        bResultInfo.setSuccess(resultInfo.isSuccess());
        bResultInfo.setMessage(resultInfo.getMessage());
        bResultInfo.setRet(resultInfo.getRet());
        return bResultInfo;
    }
}
