package cn.oa.android.support.app;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.FinalHttp;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.api.types.ComLoginInfo;
import cn.oa.android.support.app.api.types.UDPInfo;
import cn.oa.android.support.app.api.types.UploadInfo;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;

/**
 * The base of the server API: builds the requests the app's clients send. Every request starts from
 * getAjaxParams() (the session token, the user, the enterprise, the client), is wrapped by
 * buildReqData, and goes to the personal server (fullUserUrl: login, the enterprise list) or to the
 * enterprise's server (fullComUrl: everything after the company login).
 */
public class AppClient {

	public static final String URL_LOGIN = "/mobile/login/api/apilogin";
	public static final String URL_COM_LOGIN = "/mobile/login/api/apicomlogin";
	public static final String URL_PATTERN_MODIFY = "/mobile/user/api/apisavegesture";
	public static final String URL_PATTERN_VERIFY = "/mobile/user/api/apiverifygesture";
	public static final String URL_UDP_LIST = "/mobile/enterprise/api/apigetudplist";
	public static final String URL_CHECK_HASHCODE = "/mobile/upload/api/checkhashcode";
	public static final String URL_ADD_HASHCODE = "/mobile/upload/api/addhashcode";
	public static final String URL_PARAM_LIST = "/mobile/engine/api/apigetparamlist";

	/** the personal server, shared by every client */
	private static String userApiUrl = "";
	private static AppClient instance;

	protected final FinalHttp fh = new FinalHttp();

	public static synchronized AppClient getInstance() {
		if (instance == null) {
			instance = new AppClient();
		}
		return instance;
	}

	// ---------------------------------------------------------------- addresses

	public void setUserApiUrl(String url) {
		userApiUrl = url == null ? "" : url;
	}

	/** 个人端地址 */
	public String getUserApiUrl() {
		return userApiUrl;
	}

	/** The enterprise server's address: the one the company login chose */
	public String getComApiUrl() {
		return AppContextBase.getInstance().getApiUrl();
	}

	public String fullComUrl(String path) {
		return join(getComApiUrl(), path);
	}

	/** The path on the enterprise server at apiUrl. */
	public String fullComUrl(String apiUrl, String path) {
		return join(apiUrl, path);
	}

	public String fullUserUrl(String path) {
		return join(getUserApiUrl(), path);
	}

	/** base + "/" + path, with one slash between them; an absolute path stays as it is. */
	static String join(String base, String path) {
		if (path == null) {
			path = "";
		}
		if (path.startsWith("http://") || path.startsWith("https://") || TextUtils.isEmpty(base)) {
			return path;
		}
		String b = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
		return b + (path.startsWith("/") ? path : "/" + path);
	}

	// ---------------------------------------------------------------- parameters

	/** The parameters every request carries: session token, user, enterprise and client. */
	public AjaxParams getAjaxParams() {
		AppContextBase app = AppContextBase.getInstance();
		AjaxParams params = new AjaxParams();
		String token = app.getUserInfo().getToken();
		if (!TextUtils.isEmpty(token)) {
			params.put("token", token);
		}
		params.put("userid", String.valueOf(app.getUserNo()));
		params.put("entid", String.valueOf(app.getEnterpriseNo()));
		params.put("clienttype", app.getClientType());
		params.put("clientver", PhoneTools.getVersionName(app));
		return params;
	}

	/**
	 * The request as sent: the parameters as one JSON "reqdata" (the token also outside it, so
	 * the server finds the session first); a request with files stays a plain multipart form.
	 */
	public AjaxParams buildReqData(AjaxParams params) {
		if (params == null) {
			return null;
		}
		if (params.hasFiles()) {
			return params;
		}
		AjaxParams req = new AjaxParams();
		req.put("reqdata", params.toJsonString());
		String token = params.getValue("token");
		if (!TextUtils.isEmpty(token)) {
			req.put("token", token);
		}
		return req;
	}

	// ---------------------------------------------------------------- login

	/** Personal login: the answer is a UserInfo (its result tells success or the reason). */
	public void login(Activity activity, String account, String password, String clientType, String clientVer,
			String orgName, String interType, String orgId, HttpCallBack callBack) {
		login(activity, account, password, clientType, clientVer, orgName, interType, orgId, "", callBack);
	}

	/** The same with the enterprise number. */
	public void login(Activity activity, String account, String password, String clientType, String clientVer,
			String orgName, String interType, String orgId, String entNo, HttpCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("account", account);
		params.put("password", password);
		params.put("clienttype", clientType);
		params.put("clientver", clientVer);
		params.put("orgname", orgName);
		params.put("intertype", interType);
		params.put("orgid", orgId);
		params.put("entno", entNo);
		params.put("deviceid", PhoneTools.getDeviceId(activity.getApplicationContext()));
		fh.post(fullUserUrl(URL_LOGIN), buildReqData(params), new AbstractParser<UserInfo>() {
			@Override
			public UserInfo parse(JSONObject json) throws JSONException {
				return fromJson(json);
			}
		}, callBack);
	}

	/** Company login on the enterprise's server apiUrl; the answer is a ComLoginInfo. */
	public void comLogin(Activity activity, String apiUrl, long puserid, long entid, String clientType,
			String clientVer, HttpCallBack callBack) {
		comLogin(activity, apiUrl, puserid, entid, clientType, clientVer, "", callBack);
	}

	/**
	 * The same with the track information. On success the server of apiUrl becomes the one every
	 * later request goes to.
	 */
	public void comLogin(final Activity activity, final String apiUrl, long puserid, long entid,
			String clientType, String clientVer, String trackInfo, final HttpCallBack callBack) {
		AjaxParams params = getAjaxParams();
		params.put("puserid", String.valueOf(puserid));
		params.put("entid", String.valueOf(entid));
		params.put("clienttype", clientType);
		params.put("clientver", clientVer);
		params.put("trackinfo", trackInfo);
		params.put("deviceid", PhoneTools.getDeviceId(activity.getApplicationContext()));
		String base = TextUtils.isEmpty(apiUrl) ? getComApiUrl() : apiUrl;
		fh.post(join(base, URL_COM_LOGIN), buildReqData(params), new AbstractParser<ComLoginInfo>() {
			@Override
			public ComLoginInfo parse(JSONObject json) throws JSONException {
				return fromJson(json);
			}
		}, new HttpCallBack() {
			@Override
			public void onStart() {
				if (callBack != null) {
					callBack.onStart();
				}
			}

			@Override
			public void onSuccess(Object data) {
				ComLoginInfo info = (ComLoginInfo) data;
				if (info != null && info.getResultInfo() != null && info.getResultInfo().isSuccess()
						&& !TextUtils.isEmpty(apiUrl)) {
					LoginConfig.setEnterpriseAPI(activity.getApplicationContext(), apiUrl);
				}
				if (callBack != null) {
					callBack.onSuccess(data);
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if (callBack != null) {
					callBack.onFailure(t);
				}
			}
		});
	}

	// ---------------------------------------------------------------- gesture pattern

	/** Sets the gesture password (an empty pattern switches it off); the answer is a ResultInfo. */
	public void patternModify(String pattern, HttpCallBack callBack) {
		AjaxParams params = getAjaxParams();
		params.put("pattern", pattern);
		fh.post(fullComUrl(URL_PATTERN_MODIFY), buildReqData(params), new ResultParser(), callBack);
	}

	/** Verifies the gesture password; the answer is a ResultInfo, successful when the pattern is the user's. */
	public void patternVerify(String pattern, HttpCallBack callBack) {
		AjaxParams params = getAjaxParams();
		params.put("pattern", pattern);
		fh.post(fullComUrl(URL_PATTERN_VERIFY), buildReqData(params), new ResultParser(), callBack);
	}

	// ---------------------------------------------------------------- colleagues and parameters

	/**
	 * Contacts sync (blocking): the members, departments and positions changed since updatetime,
	 * each after the last id already received, at most pageSize of each.
	 */
	public Object fetchUdpList(String apiUrl, long updatetime, long lastmember, long lastdepart, long lastposn,
			int pageSize) throws Throwable {
		AjaxParams params = getAjaxParams();
		params.put("updatetime", String.valueOf(updatetime));
		params.put("lastmember", String.valueOf(lastmember));
		params.put("lastdepart", String.valueOf(lastdepart));
		params.put("lastposn", String.valueOf(lastposn));
		params.put("pagesize", String.valueOf(pageSize));
		return fh.getSync(join(apiUrl, URL_UDP_LIST), buildReqData(params), new AbstractParser<UDPInfo>() {
			@Override
			public UDPInfo parse(JSONObject json) throws JSONException {
				return fromJson(json);
			}
		});
	}

	/** Parameter list (blocking), e.g. the meeting places of a form's field: a Group of ParamInfo. */
	@SuppressWarnings("unchecked")
	public Object fetchParamList(long paramType, long moduleId, long formId, String itemName, String meetTime)
			throws Throwable {
		AjaxParams params = getAjaxParams();
		params.put("paramtype", String.valueOf(paramType));
		params.put("moduleid", String.valueOf(moduleId));
		params.put("formid", String.valueOf(formId));
		params.put("itemname", itemName);
		params.put("meettime", meetTime);
		Group<ParamInfo> group = (Group<ParamInfo>) fh.getSync(fullComUrl(URL_PARAM_LIST), buildReqData(params),
				new GroupParser<ParamInfo>(new AbstractParser<ParamInfo>() {
					@Override
					public ParamInfo parse(JSONObject json) throws JSONException {
						return fromJson(json);
					}
				}));
		return group;
	}

	// ---------------------------------------------------------------- uploads in blocks

	private static final AbstractParser<UploadInfo> UPLOAD_PARSER = new AbstractParser<UploadInfo>() {
		@Override
		public UploadInfo parse(JSONObject json) throws JSONException {
			return fromJson(json);
		}
	};

	private AjaxParams uploadParams(long entid) {
		AjaxParams params = getAjaxParams();
		if (entid != 0) {
			params.put("entid", String.valueOf(entid));
		}
		return params;
	}

	/** What the server knows of the file with the hash code (blocking): an UploadInfo. */
	public Object checkHashcode(String apiUrl, long hashcode, long entid) throws Throwable {
		AjaxParams params = uploadParams(entid);
		params.put("hashcode", String.valueOf(hashcode));
		return fh.getSync(join(apiUrl, URL_CHECK_HASHCODE), buildReqData(params), UPLOAD_PARSER);
	}

	/** Announces a file to be sent in blocks (blocking): an UploadInfo with its fid. */
	public Object addHashcode(String apiUrl, String fileName, Long fileLen, long hashcode, int totalBlocks,
			String fileExt, long entid) throws Throwable {
		AjaxParams params = uploadParams(entid);
		params.put("hashcode", String.valueOf(hashcode));
		params.put("filename", fileName);
		params.put("filesize", String.valueOf(fileLen));
		params.put("blocks", String.valueOf(totalBlocks));
		params.put("fileext", fileExt);
		return fh.getSync(join(apiUrl, URL_ADD_HASHCODE), buildReqData(params), UPLOAD_PARSER);
	}

	/**
	 * Sends one block (the file at path) to the upload address url (blocking), with the extra data
	 * of the last block; progress goes to callBack.onLoading. The answer is an UploadInfo.
	 */
	public Object sdUpload(String url, String path, String moduleId, long hashcode, int blockId, Long postSize,
			Map<String, String> data, long entid, HttpCallBack callBack) throws Throwable {
		AjaxParams params = uploadParams(entid);
		params.put("moduleid", moduleId);
		params.put("hashcode", String.valueOf(hashcode));
		params.put("blockid", String.valueOf(blockId));
		params.put("postsize", String.valueOf(postSize));
		if (data != null) {
			for (Map.Entry<String, String> e : data.entrySet()) {
				params.put(e.getKey(), e.getValue());
			}
		}
		File file = new File(path);
		return fh.uploadSync(url, params, file, file.getName(), UPLOAD_PARSER, callBack);
	}
}
