/*
 * Builds and holds one DAO for each of thirty-one entity types over a single SQLiteDatabase and
 * hands those DAOs to callers. The constructor works in three fixed stages. First it copies each
 * DAO's config from the supplied map and gives each copy an identity scope of the requested type.
 * Next it constructs each DAO from its copy and this session. Last it registers each DAO under its
 * entity class with the base AbstractDaoSession. clear empties those identity scopes, and the
 * getters return the DAOs built in the constructor, all held in final fields that are set once.
 */
package cn.oa.android.support.app.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Extends greenDAO's AbstractDaoSession, whose registerDao table lets session-wide calls find the
 * right DAO from an entity's class.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The config fields and DAO fields form pairs. Each config listed here feeds the DAO field
     * with the matching name below, and both lists keep the same order, so the constructor, clear
     * and the getters line up entry by entry.
     */
    private final DaoConfig casesFormCategoryInfoDaoConfig;
    private final DaoConfig casesFormInfoDaoConfig;
    private final DaoConfig sysMessageInfoDaoConfig;
    private final DaoConfig pushMessageInfoDaoConfig;
    private final DaoConfig myAttendInfoDaoConfig;
    private final DaoConfig attachmentInfoDaoConfig;
    private final DaoConfig accountInfoDaoConfig;
    private final DaoConfig todayInfoDaoConfig;
    private final DaoConfig postDataInfoDaoConfig;
    private final DaoConfig departmentInfoDaoConfig;
    private final DaoConfig positionInfoDaoConfig;
    private final DaoConfig memberInfoDaoConfig;
    /**
     * This config is passed to ContactInfoDao. Its identity scope caches ContactInfo objects by
     * their LOCALID key.
     */
    private final DaoConfig contactInfoDaoConfig;
    private final DaoConfig systemMessageInfoDaoConfig;
    private final DaoConfig commentInfoDaoConfig;
    private final DaoConfig formInfoDaoConfig;
    private final DaoConfig moduleInfoDaoConfig;
    private final DaoConfig preferenceInfoDaoConfig;
    private final DaoConfig tabInfoDaoConfig;
    private final DaoConfig actionInfoDaoConfig;
    private final DaoConfig listInfoDaoConfig;
    private final DaoConfig findKeywordInfoDaoConfig;
    private final DaoConfig paramInfoDaoConfig;
    private final DaoConfig meetingInfoDaoConfig;
    private final DaoConfig newsInfoDaoConfig;
    private final DaoConfig locationInfoDaoConfig;
    private final DaoConfig detailItemInfoDaoConfig;
    private final DaoConfig admindocsInfoDaoConfig;
    private final DaoConfig zoneItemInfoDaoConfig;
    private final DaoConfig chooseMemberInfoDaoConfig;
    private final DaoConfig pointInfoDaoConfig;

    /**
     * There is one DAO per entity type. Each is built once in the constructor and then shared by
     * every caller that gets it from this session.
     */
    private final CasesFormCategoryInfoDao casesFormCategoryInfoDao;
    private final CasesFormInfoDao casesFormInfoDao;
    private final SysMessageInfoDao sysMessageInfoDao;
    private final PushMessageInfoDao pushMessageInfoDao;
    private final MyAttendInfoDao myAttendInfoDao;
    private final AttachmentInfoDao attachmentInfoDao;
    private final AccountInfoDao accountInfoDao;
    private final TodayInfoDao todayInfoDao;
    private final PostDataInfoDao postDataInfoDao;
    private final DepartmentInfoDao departmentInfoDao;
    private final PositionInfoDao positionInfoDao;
    private final MemberInfoDao memberInfoDao;
    /**
     * This is the ContactInfoDao instance that this session constructs, registers and returns from
     * getContactInfoDao.
     */
    private final ContactInfoDao contactInfoDao;
    private final SystemMessageInfoDao systemMessageInfoDao;
    private final CommentInfoDao commentInfoDao;
    private final FormInfoDao formInfoDao;
    private final ModuleInfoDao moduleInfoDao;
    private final PreferenceInfoDao preferenceInfoDao;
    private final TabInfoDao tabInfoDao;
    private final ActionInfoDao actionInfoDao;
    private final ListInfoDao listInfoDao;
    private final FindKeywordInfoDao findKeywordInfoDao;
    private final ParamInfoDao paramInfoDao;
    private final MeetingInfoDao meetingInfoDao;
    private final NewsInfoDao newsInfoDao;
    private final LocationInfoDao locationInfoDao;
    private final DetailItemInfoDao detailItemInfoDao;
    private final AdmindocsInfoDao admindocsInfoDao;
    private final ZoneItemInfoDao zoneItemInfoDao;
    private final ChooseMemberInfoDao chooseMemberInfoDao;
    private final PointInfoDao pointInfoDao;

    /**
     * The same type is applied to all thirty-one configs. daoConfigMap must hold an entry for each
     * DAO class named below; if one is missing, get returns null and the clone call throws
     * NullPointerException before any DAO is built.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db, and every DAO created below runs its statements against this
        // one database.
        super(db);

        // Because the code works on a clone, initIdentityScope sets the scope on this session's
        // copy, and the map's own entry is left without it. Each of the following pairs repeats
        // this clone-then-scope step for one DAO class.
        casesFormCategoryInfoDaoConfig = daoConfigMap.get(CasesFormCategoryInfoDao.class).clone();
        casesFormCategoryInfoDaoConfig.initIdentityScope(type);

        casesFormInfoDaoConfig = daoConfigMap.get(CasesFormInfoDao.class).clone();
        casesFormInfoDaoConfig.initIdentityScope(type);

        sysMessageInfoDaoConfig = daoConfigMap.get(SysMessageInfoDao.class).clone();
        sysMessageInfoDaoConfig.initIdentityScope(type);

        pushMessageInfoDaoConfig = daoConfigMap.get(PushMessageInfoDao.class).clone();
        pushMessageInfoDaoConfig.initIdentityScope(type);

        myAttendInfoDaoConfig = daoConfigMap.get(MyAttendInfoDao.class).clone();
        myAttendInfoDaoConfig.initIdentityScope(type);

        attachmentInfoDaoConfig = daoConfigMap.get(AttachmentInfoDao.class).clone();
        attachmentInfoDaoConfig.initIdentityScope(type);

        accountInfoDaoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
        accountInfoDaoConfig.initIdentityScope(type);

        todayInfoDaoConfig = daoConfigMap.get(TodayInfoDao.class).clone();
        todayInfoDaoConfig.initIdentityScope(type);

        postDataInfoDaoConfig = daoConfigMap.get(PostDataInfoDao.class).clone();
        postDataInfoDaoConfig.initIdentityScope(type);

        departmentInfoDaoConfig = daoConfigMap.get(DepartmentInfoDao.class).clone();
        departmentInfoDaoConfig.initIdentityScope(type);

        positionInfoDaoConfig = daoConfigMap.get(PositionInfoDao.class).clone();
        positionInfoDaoConfig.initIdentityScope(type);

        memberInfoDaoConfig = daoConfigMap.get(MemberInfoDao.class).clone();
        memberInfoDaoConfig.initIdentityScope(type);

        // The contact config is prepared exactly like the others. Its scope is the ContactInfo
        // cache that clear later empties.
        contactInfoDaoConfig = daoConfigMap.get(ContactInfoDao.class).clone();
        contactInfoDaoConfig.initIdentityScope(type);

        systemMessageInfoDaoConfig = daoConfigMap.get(SystemMessageInfoDao.class).clone();
        systemMessageInfoDaoConfig.initIdentityScope(type);

        commentInfoDaoConfig = daoConfigMap.get(CommentInfoDao.class).clone();
        commentInfoDaoConfig.initIdentityScope(type);

        formInfoDaoConfig = daoConfigMap.get(FormInfoDao.class).clone();
        formInfoDaoConfig.initIdentityScope(type);

        moduleInfoDaoConfig = daoConfigMap.get(ModuleInfoDao.class).clone();
        moduleInfoDaoConfig.initIdentityScope(type);

        preferenceInfoDaoConfig = daoConfigMap.get(PreferenceInfoDao.class).clone();
        preferenceInfoDaoConfig.initIdentityScope(type);

        tabInfoDaoConfig = daoConfigMap.get(TabInfoDao.class).clone();
        tabInfoDaoConfig.initIdentityScope(type);

        actionInfoDaoConfig = daoConfigMap.get(ActionInfoDao.class).clone();
        actionInfoDaoConfig.initIdentityScope(type);

        listInfoDaoConfig = daoConfigMap.get(ListInfoDao.class).clone();
        listInfoDaoConfig.initIdentityScope(type);

        findKeywordInfoDaoConfig = daoConfigMap.get(FindKeywordInfoDao.class).clone();
        findKeywordInfoDaoConfig.initIdentityScope(type);

        paramInfoDaoConfig = daoConfigMap.get(ParamInfoDao.class).clone();
        paramInfoDaoConfig.initIdentityScope(type);

        meetingInfoDaoConfig = daoConfigMap.get(MeetingInfoDao.class).clone();
        meetingInfoDaoConfig.initIdentityScope(type);

        newsInfoDaoConfig = daoConfigMap.get(NewsInfoDao.class).clone();
        newsInfoDaoConfig.initIdentityScope(type);

        locationInfoDaoConfig = daoConfigMap.get(LocationInfoDao.class).clone();
        locationInfoDaoConfig.initIdentityScope(type);

        detailItemInfoDaoConfig = daoConfigMap.get(DetailItemInfoDao.class).clone();
        detailItemInfoDaoConfig.initIdentityScope(type);

        admindocsInfoDaoConfig = daoConfigMap.get(AdmindocsInfoDao.class).clone();
        admindocsInfoDaoConfig.initIdentityScope(type);

        zoneItemInfoDaoConfig = daoConfigMap.get(ZoneItemInfoDao.class).clone();
        zoneItemInfoDaoConfig.initIdentityScope(type);

        chooseMemberInfoDaoConfig = daoConfigMap.get(ChooseMemberInfoDao.class).clone();
        chooseMemberInfoDaoConfig.initIdentityScope(type);

        // This is the last config. All thirty-one must be ready before any DAO is built below,
        // because each DAO takes its config when it is constructed.
        pointInfoDaoConfig = daoConfigMap.get(PointInfoDao.class).clone();
        pointInfoDaoConfig.initIdentityScope(type);

        // Each DAO receives its prepared config and a reference to this session. The session is
        // still incomplete at this point, since registration only happens after every DAO exists.
        casesFormCategoryInfoDao = new CasesFormCategoryInfoDao(casesFormCategoryInfoDaoConfig, this);
        casesFormInfoDao = new CasesFormInfoDao(casesFormInfoDaoConfig, this);
        sysMessageInfoDao = new SysMessageInfoDao(sysMessageInfoDaoConfig, this);
        pushMessageInfoDao = new PushMessageInfoDao(pushMessageInfoDaoConfig, this);
        myAttendInfoDao = new MyAttendInfoDao(myAttendInfoDaoConfig, this);
        attachmentInfoDao = new AttachmentInfoDao(attachmentInfoDaoConfig, this);
        accountInfoDao = new AccountInfoDao(accountInfoDaoConfig, this);
        todayInfoDao = new TodayInfoDao(todayInfoDaoConfig, this);
        postDataInfoDao = new PostDataInfoDao(postDataInfoDaoConfig, this);
        departmentInfoDao = new DepartmentInfoDao(departmentInfoDaoConfig, this);
        positionInfoDao = new PositionInfoDao(positionInfoDaoConfig, this);
        memberInfoDao = new MemberInfoDao(memberInfoDaoConfig, this);
        // ContactInfoDao uses its two-argument constructor here, which ties it to this session in
        // the same way as the other DAOs.
        contactInfoDao = new ContactInfoDao(contactInfoDaoConfig, this);
        systemMessageInfoDao = new SystemMessageInfoDao(systemMessageInfoDaoConfig, this);
        commentInfoDao = new CommentInfoDao(commentInfoDaoConfig, this);
        formInfoDao = new FormInfoDao(formInfoDaoConfig, this);
        moduleInfoDao = new ModuleInfoDao(moduleInfoDaoConfig, this);
        preferenceInfoDao = new PreferenceInfoDao(preferenceInfoDaoConfig, this);
        tabInfoDao = new TabInfoDao(tabInfoDaoConfig, this);
        actionInfoDao = new ActionInfoDao(actionInfoDaoConfig, this);
        listInfoDao = new ListInfoDao(listInfoDaoConfig, this);
        findKeywordInfoDao = new FindKeywordInfoDao(findKeywordInfoDaoConfig, this);
        paramInfoDao = new ParamInfoDao(paramInfoDaoConfig, this);
        meetingInfoDao = new MeetingInfoDao(meetingInfoDaoConfig, this);
        newsInfoDao = new NewsInfoDao(newsInfoDaoConfig, this);
        locationInfoDao = new LocationInfoDao(locationInfoDaoConfig, this);
        detailItemInfoDao = new DetailItemInfoDao(detailItemInfoDaoConfig, this);
        admindocsInfoDao = new AdmindocsInfoDao(admindocsInfoDaoConfig, this);
        zoneItemInfoDao = new ZoneItemInfoDao(zoneItemInfoDaoConfig, this);
        chooseMemberInfoDao = new ChooseMemberInfoDao(chooseMemberInfoDaoConfig, this);
        pointInfoDao = new PointInfoDao(pointInfoDaoConfig, this);

        // registerDao links each entity class to its DAO. Base-class methods that receive an
        // entity, such as insert, update or delete, use the entity's class to pick the DAO, so an
        // entity class left out here cannot be found by those methods.
        registerDao(CasesFormCategoryInfo.class, casesFormCategoryInfoDao);
        registerDao(CasesFormInfo.class, casesFormInfoDao);
        registerDao(SysMessageInfo.class, sysMessageInfoDao);
        registerDao(PushMessageInfo.class, pushMessageInfoDao);
        registerDao(MyAttendInfo.class, myAttendInfoDao);
        registerDao(AttachmentInfo.class, attachmentInfoDao);
        registerDao(AccountInfo.class, accountInfoDao);
        registerDao(TodayInfo.class, todayInfoDao);
        registerDao(PostDataInfo.class, postDataInfoDao);
        registerDao(DepartmentInfo.class, departmentInfoDao);
        registerDao(PositionInfo.class, positionInfoDao);
        registerDao(MemberInfo.class, memberInfoDao);
        // ContactInfo entities passed to session-level methods are routed to contactInfoDao.
        registerDao(ContactInfo.class, contactInfoDao);
        registerDao(SystemMessageInfo.class, systemMessageInfoDao);
        registerDao(CommentInfo.class, commentInfoDao);
        registerDao(FormInfo.class, formInfoDao);
        registerDao(ModuleInfo.class, moduleInfoDao);
        registerDao(PreferenceInfo.class, preferenceInfoDao);
        registerDao(TabInfo.class, tabInfoDao);
        registerDao(ActionInfo.class, actionInfoDao);
        registerDao(ListInfo.class, listInfoDao);
        registerDao(FindKeywordInfo.class, findKeywordInfoDao);
        registerDao(ParamInfo.class, paramInfoDao);
        registerDao(MeetingInfo.class, meetingInfoDao);
        registerDao(NewsInfo.class, newsInfoDao);
        registerDao(LocationInfo.class, locationInfoDao);
        registerDao(DetailItemInfo.class, detailItemInfoDao);
        registerDao(AdmindocsInfo.class, admindocsInfoDao);
        registerDao(ZoneItemInfo.class, zoneItemInfoDao);
        registerDao(ChooseMemberInfo.class, chooseMemberInfoDao);
        // Registration is the final step, so once the constructor returns, every DAO is both built
        // and reachable by entity class.
        registerDao(PointInfo.class, pointInfoDao);
    }
    
    /**
     * Empties the identity scope of every DAO. Later loads then build fresh objects from the
     * database instead of returning cached instances, while the rows on disk are left untouched.
     */
    public void clear() {
        casesFormCategoryInfoDaoConfig.getIdentityScope().clear();
        casesFormInfoDaoConfig.getIdentityScope().clear();
        sysMessageInfoDaoConfig.getIdentityScope().clear();
        pushMessageInfoDaoConfig.getIdentityScope().clear();
        myAttendInfoDaoConfig.getIdentityScope().clear();
        attachmentInfoDaoConfig.getIdentityScope().clear();
        accountInfoDaoConfig.getIdentityScope().clear();
        todayInfoDaoConfig.getIdentityScope().clear();
        postDataInfoDaoConfig.getIdentityScope().clear();
        departmentInfoDaoConfig.getIdentityScope().clear();
        positionInfoDaoConfig.getIdentityScope().clear();
        memberInfoDaoConfig.getIdentityScope().clear();
        // After this call, ContactInfo objects that were already loaded are no longer tracked by
        // the session, and loading the same LOCALID again gives a new instance.
        contactInfoDaoConfig.getIdentityScope().clear();
        systemMessageInfoDaoConfig.getIdentityScope().clear();
        commentInfoDaoConfig.getIdentityScope().clear();
        formInfoDaoConfig.getIdentityScope().clear();
        moduleInfoDaoConfig.getIdentityScope().clear();
        preferenceInfoDaoConfig.getIdentityScope().clear();
        tabInfoDaoConfig.getIdentityScope().clear();
        actionInfoDaoConfig.getIdentityScope().clear();
        listInfoDaoConfig.getIdentityScope().clear();
        findKeywordInfoDaoConfig.getIdentityScope().clear();
        paramInfoDaoConfig.getIdentityScope().clear();
        meetingInfoDaoConfig.getIdentityScope().clear();
        newsInfoDaoConfig.getIdentityScope().clear();
        locationInfoDaoConfig.getIdentityScope().clear();
        detailItemInfoDaoConfig.getIdentityScope().clear();
        admindocsInfoDaoConfig.getIdentityScope().clear();
        zoneItemInfoDaoConfig.getIdentityScope().clear();
        chooseMemberInfoDaoConfig.getIdentityScope().clear();
        // Every scope set up in the constructor is cleared here as well, so a new DAO added to the
        // session also needs a matching line in this method.
        pointInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO built in the constructor. Because the field is final, the same instance
     * comes back on every call.
     */
    public CasesFormCategoryInfoDao getCasesFormCategoryInfoDao() {
        return casesFormCategoryInfoDao;
    }

    public CasesFormInfoDao getCasesFormInfoDao() {
        return casesFormInfoDao;
    }

    public SysMessageInfoDao getSysMessageInfoDao() {
        return sysMessageInfoDao;
    }

    public PushMessageInfoDao getPushMessageInfoDao() {
        return pushMessageInfoDao;
    }

    public MyAttendInfoDao getMyAttendInfoDao() {
        return myAttendInfoDao;
    }

    public AttachmentInfoDao getAttachmentInfoDao() {
        return attachmentInfoDao;
    }

    /**
     * Like the other getters, this does no lookup and no construction; it returns the final field
     * set in the constructor.
     */
    public AccountInfoDao getAccountInfoDao() {
        return accountInfoDao;
    }

    public TodayInfoDao getTodayInfoDao() {
        return todayInfoDao;
    }

    public PostDataInfoDao getPostDataInfoDao() {
        return postDataInfoDao;
    }

    public DepartmentInfoDao getDepartmentInfoDao() {
        return departmentInfoDao;
    }

    public PositionInfoDao getPositionInfoDao() {
        return positionInfoDao;
    }

    public MemberInfoDao getMemberInfoDao() {
        return memberInfoDao;
    }

    /**
     * Returns the ContactInfoDao that shares this session's database and ContactInfo identity
     * scope.
     */
    public ContactInfoDao getContactInfoDao() {
        return contactInfoDao;
    }

    public SystemMessageInfoDao getSystemMessageInfoDao() {
        return systemMessageInfoDao;
    }

    public CommentInfoDao getCommentInfoDao() {
        return commentInfoDao;
    }

    public FormInfoDao getFormInfoDao() {
        return formInfoDao;
    }

    public ModuleInfoDao getModuleInfoDao() {
        return moduleInfoDao;
    }

    public PreferenceInfoDao getPreferenceInfoDao() {
        return preferenceInfoDao;
    }

    /**
     * The returned DAO is already registered, so using it directly or through session-level entity
     * methods reaches the same object.
     */
    public TabInfoDao getTabInfoDao() {
        return tabInfoDao;
    }

    public ActionInfoDao getActionInfoDao() {
        return actionInfoDao;
    }

    public ListInfoDao getListInfoDao() {
        return listInfoDao;
    }

    public FindKeywordInfoDao getFindKeywordInfoDao() {
        return findKeywordInfoDao;
    }

    public ParamInfoDao getParamInfoDao() {
        return paramInfoDao;
    }

    public MeetingInfoDao getMeetingInfoDao() {
        return meetingInfoDao;
    }

    /**
     * Callers that hold on to this DAO keep using this session's identity scope, which clear also
     * affects.
     */
    public NewsInfoDao getNewsInfoDao() {
        return newsInfoDao;
    }

    public LocationInfoDao getLocationInfoDao() {
        return locationInfoDao;
    }

    public DetailItemInfoDao getDetailItemInfoDao() {
        return detailItemInfoDao;
    }

    public AdmindocsInfoDao getAdmindocsInfoDao() {
        return admindocsInfoDao;
    }

    public ZoneItemInfoDao getZoneItemInfoDao() {
        return zoneItemInfoDao;
    }

    public ChooseMemberInfoDao getChooseMemberInfoDao() {
        return chooseMemberInfoDao;
    }

    /**
     * This last getter mirrors the final field pair. Each DAO the constructor builds has one
     * accessor of this form.
     */
    public PointInfoDao getPointInfoDao() {
        return pointInfoDao;
    }

}
