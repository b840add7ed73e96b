/*
 * Singleton around the greenDAO LocationInfoDao for stored locations, such as those
 * CheckinPostAttJob saves after a check-in. It offers lookup by location id for the current user,
 * deletion and single or batched insert-or-replace.
 */
package cn.oa.android.api.mode;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.LocationInfoDao;
import cn.oa.android.support.app.model.BaseModel;

import de.greenrobot.dao.query.QueryBuilder;

public class LocationInfoModel extends BaseModel<LocationInfo> {

    /**
     * DAO obtained from the shared DaoSession at construction, so AppContextBase must be ready
     * before getInstance.
     */
    private LocationInfoDao mLocationInfoDao = AppContextBase.getInstance().getDaoSession().getLocationInfoDao();

    private static LocationInfoModel mLocationInfoModel;

    public static LocationInfoModel getInstance() {
        if (mLocationInfoModel == null) {
            mLocationInfoModel = new LocationInfoModel();
        }
        return mLocationInfoModel;
    }

    public LocationInfo loadInfoByLocaid(final long locaid) {
        QueryBuilder<LocationInfo> builder = mLocationInfoDao.queryBuilder();
        // Filters by location id and current user number but not by enterprise.
        builder.where(LocationInfoDao.Properties.Locaid.eq(locaid), LocationInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
        // Returns the first match; if none exists, get(0) throws IndexOutOfBoundsException.
        return builder.list().get(0);
    }

    public void deleteInfo(LocationInfo locationInfo) {
        mLocationInfoDao.delete(locationInfo);
    }

    public void insertOrReplaceInTx(Iterable<LocationInfo> locationInfos) {
        mLocationInfoDao.insertOrReplaceInTx(locationInfos);
    }

    public long insertOrReplace(final LocationInfo locationInfo) {
        return mLocationInfoDao.insertOrReplace(locationInfo);
    }

}
