package cn.oa.android.support.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import cn.oa.android.lib.bitmap.FinalBitmap;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dao.DaoMaster;
import cn.oa.android.support.app.dao.DaoSession;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.map.MapLocation;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.stat.UMengMobiClick;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ACache;

import com.evtania.app.RHMOApplication;
import com.evtania.app.crash.FireCrasher;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;

import de.greenrobot.event.EventBus;

/**
 * App context: the application singleton. It holds the logged-in user (kept in LoginConfig so it
 * survives a restart), the database sessions, the event bus, the job queue, the caches and the
 * location client that every screen shares. Its base, the documents SDK's application, installs
 * the crash handler and registers for push; the app's application (MainApp) supplies the server,
 * token and push settings for that, without which push stays off and crashes are left alone.
 */
public class AppContextBase extends RHMOApplication {

	public static final String DB_NAME = "oa_v3.db";
	private static final String PREFS_NAME = "app_context";
	private static final String KEY_VERIFY_PATTERN = "verify_pattern_";
	private static final String CLIENT_TYPE = "android";

	private static AppContextBase instance;

	private UserInfo userInfo;
	private long enterpriseNo;
	private DaoMaster.DevOpenHelper dbHelper;
	private DaoSession daoSession;
	private DaoSession readableDaoSession;
	private JobManager jobManager;
	private FinalBitmap finalBitmap;
	private ACache aCache;
	private MapLocation mapLocation;
	private HashMap<Long, String> logoList;
	protected UMengMobiClick mobiClick;

	public static AppContextBase getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// set first: what starts in super.onCreate() already reads the settings through it
		instance = this;
		super.onCreate();
	}

	@Override
	protected boolean isPushEnabled() {
		return false;
	}

	@Override
	protected String getServerAddress() {
		return "";
	}

	@Override
	protected String getToken() {
		return "";
	}

	@Override
	protected FireCrasher.AfterAppCrashed handleCrash(Throwable throwable) {
		return FireCrasher.AfterAppCrashed.IGNORE;
	}

	/** 当前用户的 id, 登录后由 LoginConfig 保存 */
	public long getUserNo() {
		return LoginConfig.getUserid(this);
	}

	/** The current enterprise's id; set at login, else the one saved in LoginConfig */
	public long getEnterpriseNo() {
		return enterpriseNo != 0 ? enterpriseNo : LoginConfig.getEnterpriseNo(this);
	}

	public void setEnterpriseNo(long enterpriseNo) {
		this.enterpriseNo = enterpriseNo;
	}

	/** The login answer of the current user; read back from LoginConfig after a restart. */
	public UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = LoginConfig.getUser(this);
		}
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		// another user: the logos and the enterprise are read again
		this.logoList = null;
		this.enterpriseNo = 0;
	}

	public long getPuserid() {
		return getUserInfo().getPuserid();
	}

	/** The current user's member record (main identity), an empty MemberInfo while the colleagues are not synced */
	public MemberInfo getCurrUserInfo() {
		return ColleagueModel.getInstance().loadInfo(getUserNo());
	}

	/** 企业接口地址 */
	public String getApiUrl() {
		return LoginConfig.getEnterpriseAPI(this);
	}

	/** 附件上传地址 */
	public String getUploadUrl() {
		return LoginConfig.getUploadApi(this);
	}

	/** 某个企业的附件上传地址 */
	public String getUploadUrl(long entid) {
		return LoginConfig.getUploadApi(this, entid);
	}

	public AppClient getApiClient() {
		return AppClient.getInstance();
	}

	public String getClientType() {
		return CLIENT_TYPE;
	}

	/** versionName of the installed package */
	public String getVersion() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** versionName and versionCode, as shown in feedback */
	public String getClientVersion() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : getVersion() + " (" + info.versionCode + ")";
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Gesture password: 1 on, 0 off, per user */
	public int getVerifyPattern() {
		return getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getInt(KEY_VERIFY_PATTERN + getUserNo(), 0);
	}

	public void setVerifyPattern(int verifyPattern) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		editor.putInt(KEY_VERIFY_PATTERN + getUserNo(), verifyPattern);
		editor.apply();
	}

	public EventBus getEventBus() {
		return EventBus.getDefault();
	}

	public synchronized JobManager getJobManager() {
		if (jobManager == null) {
			Configuration configuration = new Configuration.Builder(this)
					.minConsumerCount(1)
					.maxConsumerCount(3)
					.loadFactor(3)
					.consumerKeepAlive(120)
					.build();
			jobManager = new JobManager(this, configuration);
		}
		return jobManager;
	}

	private synchronized DaoMaster.DevOpenHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);
		}
		return dbHelper;
	}

	public synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			daoSession = new DaoMaster(getDbHelper().getWritableDatabase()).newSession();
		}
		return daoSession;
	}

	/** A second session for queries, with its own identity scope. */
	public synchronized DaoSession getReadableDaoSession() {
		if (readableDaoSession == null) {
			readableDaoSession = new DaoMaster(getDbHelper().getReadableDatabase()).newSession();
		}
		return readableDaoSession;
	}

	public synchronized FinalBitmap getFinalBitmap() {
		if (finalBitmap == null) {
			finalBitmap = FinalBitmap.create(this);
		}
		return finalBitmap;
	}

	public synchronized ACache getACache() {
		if (aCache == null) {
			aCache = ACache.get(this);
		}
		return aCache;
	}

	public synchronized MapLocation getMapLocation() {
		if (mapLocation == null) {
			mapLocation = new MapLocation(this);
		}
		return mapLocation;
	}

	/** userid -> avatar address; an address put here wins over the one synced from the server */
	public synchronized Map<Long, String> getLogoList() {
		if (logoList == null) {
			logoList = new HashMap<Long, String>(ColleagueModel.getInstance().loadLogoMap());
		}
		return logoList;
	}

	public String getUserLogo(long userId) {
		Map<Long, String> logos = getLogoList();
		String logo;
		synchronized (this) {
			logo = logos.get(userId);
		}
		if (logo == null) {
			logo = ColleagueModel.getInstance().loadInfo(userId).getLogo();
			if (logo != null) {
				synchronized (this) {
					logos.put(userId, logo);
				}
			}
		}
		return logo;
	}

	/** Shows the avatar at logo in the view; an empty logo leaves the view's default image. */
	public void setUserLogo(ImageView imageView, String logo) {
		if (imageView != null && !TextUtils.isEmpty(logo)) {
			getFinalBitmap().display(imageView, logo);
		}
	}

	public UMengMobiClick getMobiClick() {
		return mobiClick;
	}

	/** 清除通知栏的所有通知 */
	public void cancleAllNotify() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancelAll();
		}
	}
}
