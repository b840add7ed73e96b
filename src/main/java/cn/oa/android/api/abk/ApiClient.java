/*
 * Routes account calls (login, enterprise selection, user info and token renewal) either to fixed
 * relative endpoints or to the inherited AfinalClient behaviour. For login and comLogin it chooses
 * per call by whether AppSettings reports an H5 app. One shared instance is reached through
 * getInstance. The base address is the COM_LOGIN_URL meta-data value when that is non-empty,
 * otherwise the app login URL.
 */
package cn.oa.android.api.abk;

import android.app.Activity;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.parsers.abk.ResultInfoParser;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.PhoneTools;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;

public class ApiClient extends AfinalClient {
    /**
     * Relative endpoint paths; each is passed through fullComUrl before a request is made.
     */
    private static final String URL_ABK_USER_LOGIN = "/sys/user/login";
    private static final String URL_ABK_RENEW_TOKEN = "/sys/user/refreshToken";
    private static final String URL_ABK_SELENT_LOGIN = "/sys/user/selEnt/login";
    private static final String URL_ABK_USER_INFO = "/ent/employee/info";

    public static ApiClient getInstance() {
        return Holder.INSTANCE;
    }

    private ApiClient() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only when Holder is first loaded by getInstance, and
     * class initialization makes that creation happen once.
     */
    private static final class Holder {
        public static final ApiClient INSTANCE = new ApiClient();
    }

    @Override
    public String getComApiUrl() {
        // A non-empty COM_LOGIN_URL meta-data entry takes priority; an empty or absent one falls
        // back to the configured app login URL.
        if (!StringUtil.isEmpty(AppSettings.getMetaDataValue(AppContextBase.getInstance(), "COM_LOGIN_URL", ""))) {
            return AppSettings.getMetaDataValue(AppContextBase.getInstance(), "COM_LOGIN_URL", "");
        }
        return (AppSettings.getAppLoginUrl(AppContextBase.getInstance()));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void getUserInfo(final HttpCallBack cb) {
        // GET with no parameters; the response is parsed by ResultInfoParser before reaching cb.
        fh.get(fullComUrl(URL_ABK_USER_INFO), null, new ResultInfoParser(), cb);
    }

    @Override
    public void login(Activity activity, String userId, String password, String passcode, String device,
                      String clientVer, String trackInfo, String entNo, final HttpCallBack cb) {
        try {

            // Cache and cookies are cleared before any login so earlier session data is not sent;
            // a failure here is only printed and the login still goes ahead.
            PhoneTools.clearCacheAndCookies(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In H5 mode only loginName, password and lgType 3 are posted, and passcode, device,
        // clientVer, trackInfo and entNo are not sent; other modes use the parent's full login.
        if (AppSettings.ClientVer.isH5App(activity.getApplicationContext())) {
            final AjaxParams apiParams = new AjaxParams();
            apiParams.put("loginName", userId);
            apiParams.put("password", password);
            apiParams.put("lgType", 3);
            fh.post(fullComUrl(URL_ABK_USER_LOGIN), apiParams, null, cb);
        } else {
            try {
                // Exceptions from the parent login are printed, not rethrown, so cb is the only
                // signal the caller gets.
                super.login(activity, userId, password, passcode, device, clientVer, trackInfo, entNo, cb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void comLogin(final Activity activity, final String userid, final long pnetid,
                         final long netid, final String device, final String clientVer,
                         final String trackInfo, final HttpCallBack cb) {
        if (AppSettings.ClientVer.isH5App(activity.getApplicationContext())) {
            final AjaxParams apiParams = new AjaxParams();

            // In H5 mode pnetid is sent as puserid and netid as entid in a GET; userid, device,
            // clientVer and trackInfo go only to the parent path.
            apiParams.put("puserid", pnetid);
            apiParams.put("entid", netid);
            fh.get(fullComUrl(URL_ABK_SELENT_LOGIN), apiParams, null, cb);
        } else {
            super.comLogin(activity, userid, pnetid, netid, device, clientVer, trackInfo, cb);
        }
    }

    /**
     * Blocking call that returns the raw result of the refresh request; any failure surfaces as
     * the thrown Throwable.
     */
    public Object syncRenewToken() throws Throwable {
        return fh.getSync(fullComUrl(URL_ABK_RENEW_TOKEN));
    }

}
