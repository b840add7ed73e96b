/*
 * Base for the data models: its constructor fetches the app's private "db_oa_v3" preferences with
 * one editor and the shared DaoSession before any subclass constructor runs, so subclasses can use
 * mDaoSession right away. The other members wrap ACache, DateUtil and StringUtil.
 */
package cn.oa.android.support.app.model;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DaoSession;
import cn.oa.android.support.app.util.StringUtil;

public abstract class BaseModel<T> implements Cloneable {

	public static final String TAG = BaseModel.class.getSimpleName();
	protected SharedPreferences shared;
	protected DaoSession mDaoSession;
	protected SharedPreferences.Editor editor;

	public BaseModel() {
		shared = AppContextBase.getInstance().getSharedPreferences(
				"db_oa_v3", Activity.MODE_PRIVATE);
		editor = shared.edit();
		mDaoSession = AppContextBase.getInstance().getDaoSession();
	}

	public long buildCid() {
		return StringUtil.getLongUUID();
	}
	
	public void cleanCache(String key) {
		AppContextBase.getInstance().getACache().remove(key);
	}

	public String getCurrentDateTime() {
		return DateUtil.getCurrentDate(DateUtil.PATTERN_DATE_TIME);
	}

	/**
	 * Divides the parsed date's epoch milliseconds by 1000, so the value is in seconds.
	 */
	public long getDefaultTime() {
		return DateUtil.getDateByFormat("1970-1-1", DateUtil.PATTERN_DATE)
				.getTime() / 1000L;
	}

	public SharedPreferences getSharedPreferences() {
		return shared;
	}

	public void saveCache(String key, String value) {
		AppContextBase.getInstance().getACache().put(key, value);
	}


}
