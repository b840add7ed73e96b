/*
 * Reads and writes TodayInfo rows through the DAO from the app's DaoSession, and picks out the
 * rows whose time falls on a given day.
 */
package cn.oa.android.api.model;

import cn.oa.android.app.util.Tools;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.TodayInfo;
import cn.oa.android.support.app.dao.TodayInfoDao;
import cn.oa.android.support.app.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class TodayInfoModel extends BaseModel<TodayInfo> {

    private TodayInfoDao todayDao;

    public TodayInfoModel() {
        super();
        todayDao = AppContextBase.getInstance().getDaoSession().getTodayInfoDao();
    }

    public void insertList(ArrayList<TodayInfo> ls) {
        // A null list is replaced with an empty one, so the transaction runs with nothing to write
        // instead of failing.
        todayDao.insertOrReplaceInTx(ls != null ? ls : new ArrayList<TodayInfo>());
    }

    public long insertOrReplace(TodayInfo info) {
        return todayDao.insertOrReplace(info);
    }

    public List<TodayInfo> loadList() {
        return todayDao.loadAll();
    }

    /**
     * Loads every row and filters in memory, keeping in table order those for which
     * Tools.isSameDayOfMillis says the row's time and curTime share a day.
     */
    public List<TodayInfo> queryList(long curTime) {
        List<TodayInfo> list = todayDao.queryBuilder().list();
        List<TodayInfo> new_list = new ArrayList<TodayInfo>();
        for (TodayInfo info : list) {
            if (Tools.isSameDayOfMillis(info.getTime(), curTime)) {
                new_list.add(info);
            }
        }
        return new_list;
    }
}
