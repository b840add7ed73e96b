/*
 * Local store for PointInfo track points. Paging and bulk deletes are limited to the current user
 * number and enterprise number. Points are read in pages in ascending datetime order and removed
 * either by a list of cids or all at once through delete queries. Single lookups match the local
 * id and current user only.
 */
package cn.oa.android.api.mode;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.PointInfo;
import cn.oa.android.support.app.dao.PointInfoDao;
import cn.oa.android.support.app.model.BaseModel;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class TrackPointModel  extends BaseModel<PointInfo> {

    private PointInfoDao pointInfoDao = AppContextBase.getInstance().getDaoSession().getPointInfoDao();

    private static TrackPointModel mTrackPointModel;

    public static TrackPointModel getInstance() {
        if (mTrackPointModel == null) {
            mTrackPointModel = new TrackPointModel();
        }
        return mTrackPointModel;
    }

    public void insertOrReplaceInTx(Iterable<PointInfo> infos) {
        pointInfoDao.insertOrReplaceInTx(infos);
    }

    public long insertOrReplace(final PointInfo info) {
        return pointInfoDao.insertOrReplace(info);
    }

    public List<PointInfo> loadList(int pageno, int pagesize){
        int offset = 0;
        // Page numbers start at 1; e.g. pageno 2 with pagesize 50 gives offset 50, and pageno 0 or
        // 1 gives offset 0.
        if (pageno > 1) {
            offset = (pageno - 1) * pagesize;
        }
        QueryBuilder<PointInfo> builder = pointInfoDao.queryBuilder();
        builder.where(PointInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
                PointInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()));
        // Oldest first, so page 1 returns the earliest recorded points.
        builder.orderAsc(PointInfoDao.Properties.Datetime);

        return builder.offset(offset).limit(pagesize).list();
    }

    public void deleteByCIds(List<Long> cids){
        // Runs one SQL DELETE for the listed cids within the current user and enterprise;
        // previously loaded PointInfo objects are not detached from the DAO's identity scope.
        pointInfoDao.queryBuilder()
                .where(PointInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
                        PointInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                        PointInfoDao.Properties.Cid.in(cids))
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }

    public void delectAll(){
        // Deletes only the current user's and enterprise's points; rows of other accounts stay in
        // the table.
        pointInfoDao.queryBuilder().where(PointInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
                PointInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()))
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }

    public PointInfo loadInfoByLocaid(final long localid) {
        QueryBuilder<PointInfo> builder = pointInfoDao.queryBuilder();
        // Matches the Localid property and current user; no enterprise filter.
        builder.where(PointInfoDao.Properties.Localid.eq(localid), PointInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
        // An empty result makes get(0) throw IndexOutOfBoundsException, so the local id must
        // exist.
        return builder.list().get(0);
    }

    public void deleteInfo(PointInfo locationInfo) {
        pointInfoDao.delete(locationInfo);
    }


}
