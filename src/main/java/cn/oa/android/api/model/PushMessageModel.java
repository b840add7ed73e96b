/*
 * Stores push messages in the PushMessageInfo table of the app's DaoSession, behind one instance
 * from getInstance. Messages get fresh cids on insert and can be removed all at once or by module
 * and object id.
 */
package cn.oa.android.api.model;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.PushMessageInfo;
import cn.oa.android.support.app.dao.PushMessageInfoDao;
import cn.oa.android.support.app.model.BaseModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.List;

public class PushMessageModel extends BaseModel<PushMessageInfo> {

    private static PushMessageModel mPushMessageModel;

    public static PushMessageModel getInstance() {
        if (mPushMessageModel == null) {
            mPushMessageModel = new PushMessageModel();
        }
        return mPushMessageModel;
    }

    private PushMessageInfoDao mPushMessageInfoDao;

    /**
     * Fetches the DAO from AppContextBase's DaoSession, so the app context and its session must
     * exist before the first instance is made.
     */
    public PushMessageModel() {
        super();
        mPushMessageInfoDao = AppContextBase.getInstance().getDaoSession().getPushMessageInfoDao();
    }

    /**
     * Overwrites each message's cid with a new UUID-based value, then inserts the whole list in
     * one transaction; an empty list inserts nothing.
     */
    public void addPushMessages(List<PushMessageInfo> pushMessageInfos) {
        for (PushMessageInfo pmi : pushMessageInfos) {
            pmi.setCid(StringUtil.getLongUUID());
        }
        mPushMessageInfoDao.insertInTx(pushMessageInfos);
    }

    public void deletePushMessage() {
        mPushMessageInfoDao.deleteAll();
    }

    public List<PushMessageInfo> queryAllPushMessages() {
        return mPushMessageInfoDao.queryBuilder().list();
    }

    /**
     * Deletes only rows matching both ids: with moduleid 3 and objid 42, a row with moduleid 3 and
     * objid 7 stays.
     */
    public void deletePushMessage(long moduleid, long objid) {
        mPushMessageInfoDao.queryBuilder().where(PushMessageInfoDao.Properties.Moduleid.eq(moduleid), PushMessageInfoDao.Properties.Objid.eq(objid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
