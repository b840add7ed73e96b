/*
 * Gets a location fix and uploads it as the attendance site for an object id. A static list holds
 * one record per start with the coordinates, address and an error remark. getDetailInfo finds a
 * record and setData fills one from outside. onStartCommand adds a record and restarts location.
 * Without the background flag it also starts a 60-second countdown on the main handler that posts
 * an event each second and ends by uploading. Each location fix uploads at once with no follow-up.
 * In background mode it uploads again 30 seconds later, and a successful upload then stores a
 * preference and posts an event.
 */
package cn.oa.android.app.component.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.types.HistroyDeatilInfo;
import cn.oa.android.app.component.types.event.CheckLoadEvent;
import cn.oa.android.app.component.util.MapUtil;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传考勤地点服务
 */
public class PostSiteService  extends Service{
	public static final String ACTION_POST_SITE = "cn.oa.android.app.component.service.PostSiteAction";
	public static final String EXTRA_FLAG_IS_BACKGROUND="flag_isbackground";
	/**
	 * Created without a Looper, so it uses the looper of the thread that first loads this class;
	 * countdowns run there.
	 */
	static Handler handler = new Handler();
	private long objId;
	private boolean isBackground = false;

	/**
	 * Shared by all starts and by static callers. Adds and lookups synchronize on the list itself.
	 */
	private static ArrayList<HistroyDeatilInfo> detailInfoList = new ArrayList<HistroyDeatilInfo>();
	/**
	 * Countdown runnables keyed by objId as text; removeCallback only cancels them and never
	 * removes entries.
	 */
	private static HashMap<String, Runnable> timerTasks = new HashMap<String, Runnable>();
	private MapUtil mapUtil;

	static public void startService(final Context context, long objId, boolean isBackground) {
		Intent intent = new Intent(context, PostSiteService.class);
		intent.setAction(ACTION_POST_SITE);
		intent.putExtra("objid", objId);
		intent.putExtra(EXTRA_FLAG_IS_BACKGROUND, isBackground);
		context.startService(intent);
	}

	static public void stopService(final Context context) {
		Intent intent = new Intent(context, PostSiteService.class);
		intent.setAction(ACTION_POST_SITE);
		context.stopService(intent);
	}

	/**
	 * Keeps looping after a match, so the last record added for objId wins. When none matches, it
	 * returns a new record that is not added to the list, so writes to it are not kept.
	 */
	public static HistroyDeatilInfo getDetailInfo(long objId) {
		HistroyDeatilInfo d = null;
		synchronized (detailInfoList) {
			for (HistroyDeatilInfo infoHistory : detailInfoList) {
				if (infoHistory.getObjid() == objId) {
					Logger.getLogger().d("postSiteinfo#" + infoHistory.getLat() + infoHistory.getAddr());
					d = infoHistory;
				}
			}
		}
		if (d == null) {
			d = new HistroyDeatilInfo();
		}
		return d;
	}

	private void init() {
		// A repeated start destroys the previous MapUtil before building new AMap and Baidu
		// clients.
		if (mapUtil != null) {
			mapUtil.onDestroy();
		}
		AMapLocationClient aMapLocationClient = new AMapLocationClient(this.getApplicationContext());
		AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
		LocationClient locationClient = new LocationClient(getApplicationContext());
		mapUtil = new MapUtil(this, aMapLocationClient, aMapLocationClientOption, locationClient);
		mapUtil.setLocationListener(new MapUtil.LocationListener() {

			@Override
			public void onLocationChanged(String address, double longitude, double latitude, Object obj) {
				Logger.getLogger().d("startLocate#" + address + "longitude" + longitude + "latitude" + latitude);
				// Reads the objId field when the fix arrives, so a later start with another id
				// redirects this fix.
				HistroyDeatilInfo histroyDeatilInfo = getDetailInfo(objId);
				histroyDeatilInfo.setAddr(address);
				histroyDeatilInfo.setLat(latitude);
				histroyDeatilInfo.setLng(longitude);

				postSite(objId, false);

				if (isBackground) {
					new Thread(new Runnable() {
						// Captures the id at fix time, so the delayed upload keeps it even if
						// another start changes the field within the 30 seconds.
						long objId = PostSiteService.this.objId;

						@Override
						public void run() {
							try {
								Thread.sleep(30000);
								postSite(objId, true);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}

			@Override
			public void onError(int locType) {
				Logger.getLogger().d("startLocate#" + locType);
				HistroyDeatilInfo histroyDeatilInfo = getDetailInfo(objId);
				// Only the remark is recorded on error; nothing is uploaded here.
				histroyDeatilInfo.setErr_remark("2001406");
			}
		});
		mapUtil.startLocation();
	}

	private void postSite(final long objId, final boolean toastMessage) {

		// 0 is the default when the intent carries no objid, so nothing is uploaded.
		if (objId == 0) return;

		HistroyDeatilInfo histroyDeatilInfo = getDetailInfo(objId);
		Logger.getLogger().d("postSite#" + objId + "--" + histroyDeatilInfo.getLng() + "--" + histroyDeatilInfo.getAddr());

		// Uploads whatever the record holds, including the default remark from onStartCommand if
		// no fix or setData has arrived.
		ApiClient.getInstance().postSite(objId, histroyDeatilInfo.getLng(), histroyDeatilInfo.getLat(), histroyDeatilInfo.getAddr(), histroyDeatilInfo.getErr_remark(), new HttpCallBack() {

			@Override
			public void onFailure(Throwable t) {
				Logger.getLogger().d("postSiteFailure#" + t.getMessage());
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				ResultInfo resultInfo = (ResultInfo) result;
				Logger.getLogger().d("postSite#" + resultInfo.getMessage());

				// Only a successful post with the flag stores the preference and posts the event.
				// The preference key and the event both use the parameter.
				if (resultInfo.isSuccess() && toastMessage) {
					SharedPreferencesUtils.setParam(getApplicationContext(), "post_site" + objId, "true");

					CheckLoadEvent event = new CheckLoadEvent(1015);
					event.setObjid(objId);
					AppContextBase.getInstance().getEventBus().post(event);
				}
			}
		});
	}

	public static void removeCallback(long objId) {
		// Looks up with the same text key that setTimerTask uses.
		Runnable runnable = timerTasks.get(objId + "");
		if (runnable != null) {
			handler.removeCallbacks(runnable);
			Logger.getLogger().d("postSite-removeCallback");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.getLogger().d("postSiteService-onDestroy");
		mapUtil.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; the previous objId and mode are then reused.
		if (intent != null) {
			objId = intent.getLongExtra("objid", 0);
			isBackground = intent.getBooleanExtra(EXTRA_FLAG_IS_BACKGROUND, false);
		}
		// Appended, not replaced, so a repeated start for the same id adds a newer record that
		// getDetailInfo then prefers.
		HistroyDeatilInfo histroyDeatilInfo = new HistroyDeatilInfo();
		histroyDeatilInfo.setObjid(objId);
		histroyDeatilInfo.setErr_remark("2001400");
		synchronized (detailInfoList) {
			detailInfoList.add(histroyDeatilInfo);
		}
		Logger.getLogger().d("postSite-onStartCommand--" + objId);
		// Each start replaces the location clients with new ones and starts locating again.
		init();
		// Only foreground starts get the countdown; background starts rely on the delayed upload
		// after a fix.
		if(isBackground== false){
			setTimerTask();
		}
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	public static void setData(final long objId,
							   final String err_remark, final double longitude,
							   final double latitude, final String addr) {
		// Writes into the newest record for objId, or into an unlisted new one if none exists.
		HistroyDeatilInfo histroyDeatilInfo = getDetailInfo(objId);
		histroyDeatilInfo.setAddr(addr);
		histroyDeatilInfo.setLat(latitude);
		histroyDeatilInfo.setLng(longitude);
		histroyDeatilInfo.setErr_remark(err_remark);
	}

	private void setTimerTask() {
		removeCallback(objId);
		Runnable runnable = new Runnable() {
			// Decremented before use, so the first tick after one second reports 59. The 60th tick
			// reaches 0, uploads with the flag set and stops rescheduling.
			int leftTime = 60;
			long objId = PostSiteService.this.objId;

			@Override
			public void run() {
				leftTime--;
				int count = leftTime;
				// Saves the remaining seconds each tick under a key per objId.
				SharedPreferencesUtils.setParam(getApplicationContext(), "check_event_count" + objId, count);

				if (leftTime <= 0) {
					handler.removeCallbacks(this);
					postSite(objId, true);
				} else {
					handler.postDelayed(this, 1000);
				}

				// Posted on every tick, including the final one with 0.
				CheckLoadEvent event = new CheckLoadEvent(1013);
				event.setTime(leftTime);
				event.setObjid(objId);
				AppContextBase.getInstance().getEventBus().post(event);
			}
		};
		handler.postDelayed(runnable, 1000);
		// Keyed by objId text so removeCallback can find it. A second start for the same objId
		// cancels the earlier countdown and replaces the entry.
		timerTasks.put(objId + "", runnable);
	}
}
