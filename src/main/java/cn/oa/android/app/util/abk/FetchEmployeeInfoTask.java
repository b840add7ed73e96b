/*
 * Loads the signed-in user's employee profile and completes login from it. doTask wraps the
 * caller's callback around the API call. Start and failure are forwarded, and a failure also shows
 * a toast. An unsuccessful result is toasted and passed on as it is. A successful one has its
 * "user" JSON parsed into a UserInfo, which is saved to LoginConfig and the app context before the
 * home screen opens and the activity finishes.
 */
package cn.oa.android.app.util.abk;

import android.app.Activity;
import android.content.Intent;

import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.api.parsers.abk.json.EmployeeInfoParser;
import cn.oa.android.api.types.abk.EmployeeInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;

public class FetchEmployeeInfoTask {
    private Activity activity;
    private Intent intent;

    public FetchEmployeeInfoTask(Activity act, Intent it) {
        this.activity = act;
        this.intent = it;
    }

    /**
     * callBack may be null; every forward checks it first.
     */
    public void doTask(final HttpCallBack callBack) {
        ApiClient.getInstance().getUserInfo(new HttpCallBack() {
            @Override
            public void onFailure(Throwable error) {
                UIHelper.showToast(activity, error);
                if (callBack != null) callBack.onFailure(error);
            }

            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onSuccess(Object data) {
                ResultInfo result = (ResultInfo) data;
                Log.d("FetchEmployeeInfoTask.doLoginTask.result:" + JSONUtils.toJson(result));
                if (!result.isSuccess()) {
                    UIHelper.showToast(activity, result.getMessage());
                    // An unsuccessful result still reaches callBack.onSuccess, carrying the
                    // ResultInfo instead of a UserInfo, so callers must check the type.
                    if (callBack != null) callBack.onSuccess(result);
                    return;
                }
                // A missing "user" key yields an empty string, which is still handed to the
                // parser.
                String json = JSONUtils.getString(result.getResData(), "user", "");
                Log.d("FetchEmployeeInfoTask.doLoginTask.result2:" + json);
                final UserInfo u = new UserInfo();
                try {
                    EmployeeInfoParser p = new EmployeeInfoParser();
                    EmployeeInfo info = p.parseData(json);
                    u.setAvatar(info.getAvatar());
                    u.setUsername(info.getName());
                    u.setPuserid(Long.valueOf(info.getPuserId()));
                    u.setDepartmentId(info.getPuserNo().intValue());
                    u.setDepartment(info.getDeptName());
                    u.setEntid(Long.valueOf(info.getEntId()));
                    u.setEntname(info.getEntName());
                    u.setResultInfo(result);
                    // Keeps the enterprise API already stored in LoginConfig.
                    u.setEntapi(LoginConfig.getEnterpriseAPI(activity));
                    LoginConfig.setUserid(activity, Long.valueOf(info.getUserId()));
                    // The user is saved to LoginConfig and the app context before goHome is called
                    // and the activity is finished.
                    LoginConfig.setUser(activity, u);
                    AppContextBase.getInstance().setUserInfo(u);
                    cn.oa.android.app.util.UIHelper.goHome(activity);
                    activity.finish();
                } catch (Exception e) {
                    // Any parse or conversion failure, such as a null puserNo, is only logged: the
                    // activity stays open, and callBack.onSuccess still receives u, possibly only
                    // partly filled.
                    e.printStackTrace();
                    Log.e("FetchEmployeeInfoTask", e.getLocalizedMessage());
                }
                if (callBack != null) callBack.onSuccess(u);
            }
        });
    }
}
