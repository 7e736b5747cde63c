/*
 * Builds and holds one greenDAO session over a single SQLite database, giving one data-access
 * object for each of 31 entity types. The constructor works through the caller's shared config
 * map. It copies each entry and attaches an identity scope of the requested type to the copy. It
 * then builds each DAO on its copy with this session as owner, and registers every DAO under its
 * entity class. Callers either fetch a DAO through a getter or use the inherited generic session
 * methods, which find the DAO by entity class. clear() empties every identity scope, so entities
 * loaded afterwards are built again from the database.
 */
package cn.oa.android.support.app.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * DAO会话
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a private copy of the caller's map entry. It carries the table
     * metadata plus this session's identity scope, and the DAO field with the same prefix below is
     * built on it.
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
     * One DAO per entity type, created once in the constructor and never replaced, so each getter
     * returns the same instance for the session's whole lifetime.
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
     * db is the open database shared by the whole session, and type picks the identity scope kind
     * used for every DAO. daoConfigMap must hold an entry for each of the 31 DAO classes: a
     * missing key makes get return null, and the clone call then throws NullPointerException. The
     * work runs in three ordered passes (configs, then DAOs, then registration) because each pass
     * uses what the one before produced.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires this call first; it hands the database to the base session for its generic
        // operations and transactions.
        super(db);

        // Cloning leaves the caller's map untouched, so the scope set on the next line belongs to
        // this copy only, and two sessions built from the same map do not share cached entities.
        // Every block below repeats this clone-then-init pair.
        casesFormCategoryInfoDaoConfig = daoConfigMap.get(CasesFormCategoryInfoDao.class).clone();
        // When type asks for session scope, entities loaded through this DAO are cached by key, so
        // loading the same row twice gives back the same object until clear() runs.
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

        // Last config block; a new entity type needs its own field, a clone-and-init pair here, a
        // DAO, a registration, a clear line and a getter, or one of those passes will miss it.
        pointInfoDaoConfig = daoConfigMap.get(PointInfoDao.class).clone();
        pointInfoDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is ready, since each constructor takes its
        // finished config together with this session as owner.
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

        // Maps each entity class to its DAO inside the base session, so inherited generic calls
        // such as insert, update or load with an entity or class argument reach the right DAO. An
        // entity class with no entry here makes those calls fail.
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
        // Every class here is distinct, so the order of these calls has no effect. Registering the
        // same class a second time would replace the earlier mapping.
        registerDao(PointInfo.class, pointInfoDao);

    }

    /**
     * Drops every cached entity by emptying each DAO's identity scope; table rows are not touched.
     * Objects that callers already hold keep their data but are no longer returned by later loads,
     * which build new instances from the database.
     */
    public void clear() {
        // Scopes are independent, so the order of these lines, which follows the field list,
        // carries no meaning.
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
        // Clearing only reaches scopes listed here, so an entity type left out of this method
        // would keep its cached objects after clear().
        pointInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO built in the constructor; it works on this session's own config copy, so its
     * cache is the one clear() empties.
     */
    public CasesFormCategoryInfoDao getCasesFormCategoryInfoDao() {
        return casesFormCategoryInfoDao;
    }

    public CasesFormInfoDao getCasesFormInfoDao() {
        return casesFormInfoDao;
    }

    /**
     * Not the same DAO as getSystemMessageInfoDao: a separate class with its own config, table
     * metadata and cache.
     */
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

    public ContactInfoDao getContactInfoDao() {
        return contactInfoDao;
    }

    /**
     * Separate from getSysMessageInfoDao; entities stored through one are not visible through the
     * other's cache.
     */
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
     * Like every getter here, it never returns null once construction has finished, because the
     * field is final and set from a new expression.
     */
    public PointInfoDao getPointInfoDao() {
        return pointInfoDao;
    }
}
