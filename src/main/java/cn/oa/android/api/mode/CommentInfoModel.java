/*
 * Local greenDAO store and job launcher for comments. Queries match module id and object id and,
 * except the child, child-delete and cid lookups, also the current user number as owner and the
 * current enterprise number. Local reads and writes go straight to the DAO, while reply, sync and
 * delete against the server are queued as background jobs on the app job manager. The sync job is
 * seeded with the last sync time and last comment id kept per module and object in
 * CommentSharedPreferencesUtil.
 */
package cn.oa.android.api.mode;

import cn.oa.android.app.component.comment.jobs.CommentDeleteJob;
import cn.oa.android.app.component.comment.jobs.CommentReplyJob;
import cn.oa.android.app.component.comment.jobs.CommentUpdateJob;
import cn.oa.android.app.component.comment.utils.CommentSharedPreferencesUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.dao.CommentInfoDao;
import cn.oa.android.support.app.model.BaseModel;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;

public class CommentInfoModel extends BaseModel<CommentInfo> {

    /**
     * Taken from the shared DaoSession when the instance is built, so AppContextBase must already
     * be set up before the first getInstance call.
     */
    private CommentInfoDao mCommentInfoDao = AppContextBase.getInstance().getDaoSession().getCommentInfoDao();
    
    private static CommentInfoModel mCommentInfoModel;

    /**
     * Created on the first call and reused for every later call.
     */
    public static CommentInfoModel getInstance() {
        if (mCommentInfoModel == null) {
            mCommentInfoModel = new CommentInfoModel();
        }
        return mCommentInfoModel;
    }

    /**
     * 加载评论列表数据
     * 
     * @param moduleId
     * @param objId
     * @return
     */
    public List<CommentInfo> loadList(long moduleId, long objId) {
        // No type or state filter is applied here, so rows marked deleted are returned too, in no
        // set order.
        QueryBuilder<CommentInfo> builder = mCommentInfoDao.queryBuilder();
        builder.where(CommentInfoDao.Properties.Moduleid.eq(moduleId), CommentInfoDao.Properties.Objid.eq(objId),
                CommentInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()), CommentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()));
        return builder.list();
    }

    /**
     * 分页查询列表数据
     * 
     * @param sort
     * @param pageno
     * @param pagesize
     * @param moduleId
     * @param objId
     * @return
     */
    public List<CommentInfo> loadCommentList(int sort, int pageno, int pagesize, long moduleId, long objId) {
        int offset = 0;
        // Page numbers start at 1; e.g. pageno 3 with pagesize 20 gives offset 40 (rows 41 to 60),
        // and pageno 0 or 1 gives offset 0.
        if (pageno > 1) {
            offset = (pageno - 1) * pagesize;
        }
        QueryBuilder<CommentInfo> builder = mCommentInfoDao.queryBuilder();
        builder.where(CommentInfoDao.Properties.Type.eq(sort), CommentInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),  // not
                                                                                                                                    // delete
                CommentInfoDao.Properties.Moduleid.eq(moduleId), CommentInfoDao.Properties.Objid.eq(objId),
                CommentInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()), CommentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()));
        // Newest first by creation time, so page 1 holds the latest comments.
        builder.orderDesc(CommentInfoDao.Properties.Crtime);
        return builder.offset(offset).limit(pagesize).list();
    }

    public List<CommentInfo> loadListByType(int sort, long moduleId, long objId, boolean internalonly) {
        QueryBuilder<CommentInfo> builder = mCommentInfoDao.queryBuilder();
        // Both branches drop deleted rows and rows with state 1001. With internalonly the author
        // is not checked, so all comments owned by the current user are returned; otherwise Userid
        // must also equal the current user, limiting the result to the user's own comments.
        if (internalonly)
            builder.where(CommentInfoDao.Properties.Type.eq(sort), CommentInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),  // not
                                                                                                                                        // delete
                    CommentInfoDao.Properties.Moduleid.eq(moduleId), CommentInfoDao.Properties.Objid.eq(objId), CommentInfoDao.Properties.State.notEq(1001),
                    CommentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()), CommentInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()));
        else
            builder.where(CommentInfoDao.Properties.Type.eq(sort), CommentInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),  // not
                                                                                                                                        // delete
                    CommentInfoDao.Properties.Moduleid.eq(moduleId), CommentInfoDao.Properties.Objid.eq(objId), CommentInfoDao.Properties.State.notEq(1001),
                    CommentInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()), CommentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),CommentInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()));
        
        builder.orderDesc(CommentInfoDao.Properties.Crtime);
        return builder.list();

    }

    /**
     * 子评论列表
     * 
     * @param cid
     * @return
     */
    public List<CommentInfo> loadChildList(long cid) {
        // Child lookup is by parent id alone, excluding deleted rows; it is not limited to the
        // current owner or enterprise and has no ordering.
        QueryBuilder<CommentInfo> builder = mCommentInfoDao.queryBuilder();
        builder.where(CommentInfoDao.Properties.Parentid.eq(cid), CommentInfoDao.Properties.State.notEq(AppData.Status.DELETED.value())); // not
                                                                                                                                         // delete
        return builder.list();
    }

    /**
     * 发送评论
     * 
     * @param commentInfo
     * @param atts
     */
    public void addReplyJob(CommentInfo commentInfo, HashMap<String, List<String>> atts) {
        // Same as the three-argument form with opts 0.
        addReplyJob(commentInfo, atts, 0);
    }

    /**
     * 发送评论
     * 
     * @param commentInfo
     * @param atts
     * @param opts
     */
    public void addReplyJob(CommentInfo commentInfo, HashMap<String, List<String>> atts, long opts) {
        AppContextBase.getInstance().getJobManager().addJobInBackground(new CommentReplyJob(commentInfo, atts, opts));
    }

    /**
     * 更新评论
     * 
     * @param type
     * @param subtype
     * @param moduleId
     * @param objId
     * @param internal
     * @param force
     */
    public void getCommentJob(int type, int subtype,long moduleId, long objId, boolean internal, boolean force) {
        // Both values are read per module and object pair, so each commented object resumes
        // syncing from its own last point.
        long lastsynctime = CommentSharedPreferencesUtil.getInstance().getSynctime(moduleId, objId); // 最后同步时间

        long cidOffset = CommentSharedPreferencesUtil.getInstance().getLastCommentId(moduleId, objId);
        
        // The job receives type, sync time, comment id offset, subtype, ids, internal and force in
        // that constructor order.
        AppContextBase.getInstance().getJobManager().addJobInBackground(new CommentUpdateJob(type, lastsynctime, cidOffset, subtype,moduleId, objId, internal,force));
    }

    /**
     * 删除评论
     * 
     * @param info
     */
    public void deleteCommentJob(CommentInfo info) {
        // Only queues the server delete; local rows are not removed here (deleteInfo does that).
        AppContextBase.getInstance().getJobManager().addJobInBackground(new CommentDeleteJob(info));
    }

    /**
     * 删除子评论
     * 
     * @param cid
     * @param moduleId
     * @param objId
     */
    public void deleteChildInfo(final long cid, final long moduleId, final long objId) {
        QueryBuilder<CommentInfo> builder = mCommentInfoDao.queryBuilder();
        // Every row with this parent id is selected, including rows already marked deleted and
        // rows of other owners.
        builder.where(CommentInfoDao.Properties.Parentid.eq(cid));
        List<CommentInfo> list = builder.list();
        // The transactional delete runs only when children exist; an empty result does nothing.
        if (list != null && list.size() > 0) {
            mCommentInfoDao.deleteInTx(list);
        }
    }

    /**
     * 删除评论
     * 
     * @param info
     */
    public void deleteInfo(final CommentInfo info) {
        // Removes the row from the local database only, with no server call.
        mCommentInfoDao.delete(info);
    }

    public void insertOrReplaceInTx(Iterable<CommentInfo> commentInfos) {
        mCommentInfoDao.insertOrReplaceInTx(commentInfos);
    }

    public long insertOrReplace(final CommentInfo info) {
        // Returns the row id that greenDAO reports for the written entity.
        return mCommentInfoDao.insertOrReplace(info);
    }

    public CommentInfo loadInfoByCid(long cid) {
        QueryBuilder<CommentInfo> builder = mCommentInfoDao.queryBuilder();
        // Matches by cid without owner or enterprise filters.
        builder.where(CommentInfoDao.Properties.Cid.eq(cid));
        List<CommentInfo> list = builder.list();
        // The first match is returned; an empty result makes get(0) throw
        // IndexOutOfBoundsException, so the cid must already be stored.
        return list.get(0);
    }
}
