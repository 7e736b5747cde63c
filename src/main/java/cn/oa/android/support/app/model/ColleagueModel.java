/*
 * Keeps the enterprise's colleague directory (member, department and position rows) in the local
 * greenDAO database, answers the app's lookups from it and writes server sync batches into it.
 * syncColleagueJobTx hands syncColleagueJob to MyTaskQueue. That method throttles with
 * canNextSync, empties the tables when a full resync is needed and queues a SyncColleagueJob with
 * the starting timestamp. fetchUdpListNet fetches one batch and writes it, and setSyncUpdatetime
 * stores the per-enterprise timestamp that getSyncLastUpdatetime and canNextSync read back. Most
 * member queries are limited to the current enterprise number, with the current user number as
 * owner, and skip deleted or invalid states; a few build raw SQL against the DAO's database
 * instead of using a QueryBuilder.
 */
package cn.oa.android.support.app.model;

import android.database.Cursor;
import android.text.TextUtils;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UDPInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.DepartmentInfoDao;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.MemberInfoDao;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.dao.PositionInfoDao;
import cn.oa.android.support.app.job.SyncColleagueJob;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Member DAOs are fetched from AppContextBase again on each call, mostly from the readable session
 * for queries and the regular session for inserts and wipes. The department and position DAOs are
 * cached in fields from the inherited mDaoSession.
 */
public class ColleagueModel extends BaseModel<MemberInfo> {

    /**
     * Both DAOs are taken once in the constructor and then serve every department and position
     * read, write, count and wipe for the life of this object.
     */
    private DepartmentInfoDao departmentInfoDao;
    private PositionInfoDao positionInfoDao;

    private static ColleagueModel instance;

    /**
     * Created on the first call and reused after that; the constructor is public too, so other
     * instances can exist alongside this one.
     */
    public static ColleagueModel getInstance() {

        if(instance == null) instance = new ColleagueModel();
        return instance;
    }

    public ColleagueModel() {

        departmentInfoDao = mDaoSession.getDepartmentInfoDao();
        positionInfoDao = mDaoSession.getPositionInfoDao();
    }

    /**
     * Returns every live member row of one user, optionally only main rows, ordered by
     * Pinyinfirst. A user can have several rows, told apart by deptid and posnid.
     * loadSameDeptMemberList and loadSuperMemberList start from this list.
     */
    private List<MemberInfo> loadMemberListByUserid(long userId, boolean ismain) {

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Userid.eq(userId)
        );

        // greenDAO ANDs this with the conditions above, so true narrows the result to main rows
        // while false adds no filter at all.
        if (ismain) queryBuilder.where(MemberInfoDao.Properties.Ismain.eq(1));

        queryBuilder.orderAsc(MemberInfoDao.Properties.Pinyinfirst);

        return queryBuilder.list();
    }


    /**
     * Throttle used by syncColleagueJob: true when the stored sync timestamp plus 60 is not later
     * than DateUtil.currentTimeMillis().
     */
    public boolean canNextSync() {

        long lastUpdateTime = this.getSyncLastUpdatetime();
        String s = String.valueOf(lastUpdateTime);
        // A stored value of more than 10 digits is taken as milliseconds. For example,
        // 1234567890123 (13 digits) becomes 1234567890, and adding 60 gives 1234567950 for the
        // comparison. A value of 10 digits or fewer is used as is.
        if (s.length() > 10) {
            lastUpdateTime = lastUpdateTime / 1000;
        }
        lastUpdateTime = lastUpdateTime + 60L;
        return lastUpdateTime <= DateUtil.currentTimeMillis();
    }

    /**
     * Fetches one sync batch for the given starting timestamp, ids and limit, writes it into the
     * three local tables and returns it. A null response throws ApiError.dataError before any
     * local table is touched.
     */
    public UDPInfo fetchUdpListNet(long timestamp, long userid, long deptid, long posnid,
                                   int limit) throws Throwable {
        UDPInfo udp = (UDPInfo) AppClient.getInstance().fetchUdpList(AppContextBase.getInstance().getApiUrl(), timestamp,
                userid, deptid, posnid, limit);
        if (udp == null) {
            throw ApiError.dataError("fetchUdpListNet", 50, "fetchUdpListNet response is null");
        }
        // A zero id together with a timestamp at or before getDefaultTime() means a full refresh
        // of that table. The wipe runs before the inserts below so the fresh batch is not deleted
        // along with the old rows. Each table is judged on its own id, so one batch can fully
        // refresh members while only patching departments.
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getDaoSession().getMemberInfoDao();
        //当userid为0且时间戳不晚于默认时间时，需要全量更新
        if (userid == 0 && timestamp <= getDefaultTime()) {
            memberInfoDao.deleteAll();
        }
        if (deptid == 0 && timestamp <= getDefaultTime()) {
            departmentInfoDao.deleteAll();
        }
        if (posnid == 0 && timestamp <= getDefaultTime()) {
            positionInfoDao.deleteAll();
        }
        // Each non-empty list is upserted in its own transaction. insertOrReplace overwrites rows
        // with the same key, so a repeated batch does not duplicate data. The elapsed milliseconds
        // of each insert are logged at error level.
        long time = System.currentTimeMillis();
        if (udp.getMembers().size() > 0) {
            memberInfoDao.insertOrReplaceInTx(udp.getMembers());
            Logger.getLogger().e("insert member " + (System.currentTimeMillis() - time));
        }
        time = System.currentTimeMillis();
        if (udp.getDepts().size() > 0) {
            departmentInfoDao.insertOrReplaceInTx(udp.getDepts());
            Logger.getLogger().e("insert department " + (System.currentTimeMillis() - time));
        }
        time = System.currentTimeMillis();
        if (udp.getPosns().size() > 0) {
            positionInfoDao.insertOrReplaceInTx(udp.getPosns());
            Logger.getLogger().e("insert position " + (System.currentTimeMillis() - time));
        }

        // Deletions run after the inserts, so a row that is both sent and listed for deletion in
        // one batch ends up removed. Each entry deletes only the row matching its userid, deptid
        // and posnid in the current enterprise and owner, so the user's other rows stay. The
        // delete skips detaching entities from greenDAO's identity scope.
        if (udp.getDeletes().size() > 0) {
            for (MemberInfo user : udp.getDeletes()) {
                memberInfoDao.queryBuilder()
                        .where(MemberInfoDao.Properties.Userid.eq(user.getUserid()),
                                MemberInfoDao.Properties.Deptid.eq(user.getDeptid()),
                                MemberInfoDao.Properties.Posnid.eq(user.getPosnid()),
                                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo())).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }
        return udp;
    }

    /**
     * (递归)获取当前部门人员（包含子部门）
     */
    public List<MemberInfo> getDeptMemeberIncludeChildren(long deptId, boolean isMain) {
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
        // Seeds the recursive CTE down with deptId, then keeps adding departments whose parentid
        // is already in it. UNION drops repeats, so the recursion stops once no new ids appear.
        // For a tree where 5 has children 7 and 8, and 7 has child 9, down becomes {5, 7, 8, 9}
        // and members of all four departments are returned. No enterprise, owner or state filter
        // is applied here.
        String sql = "WITH RECURSIVE down(deptid) AS ( "
                + " SELECT deptid " + " FROM " + departmentInfoDao.getTablename()
                + " WHERE deptid='" + deptId + "' UNION "
                + "SELECT a.deptid " + " FROM " + departmentInfoDao.getTablename()
                + " a,down b WHERE b.deptid = a.parentid "
                + " ) SELECT * FROM " + memberInfoDao.getTablename()
                + " where deptid in ( SELECT deptid from down )" + (isMain ? " and ismain ='1'" : "") + ";";
        // The department DAO's database runs the query, and the query also reads the member table,
        // so both tables must be in that one database.
        Cursor cursor = departmentInfoDao.getDatabase().rawQuery(sql, null);
        List<MemberInfo> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // readEntity at offset 0 maps the SELECT * columns, in table order, onto a
                // MemberInfo; the cursor is closed only after every row is read.
                list.add(memberInfoDao.readEntity(cursor, 0));
            }
        }
        Logger.getLogger().e("cursor.getCount():" + cursor.getCount() + " list.size():" + list.size());
        cursor.close();
        return list;
    }

    /**
     * Delegates to AppContextBase and does not read the member table.
     */
    public String getLogo(long userid) {
        return AppContextBase.getInstance().getUserLogo(userid);
    }

    /**
     * The key includes the enterprise number, so each enterprise has its own timestamp. With
     * nothing stored, the result is getDefaultTime(), which fetchUdpListNet treats as the
     * full-refresh boundary.
     */
    public long getSyncLastUpdatetime() {
        return PreferenceModel.getInstance().getLong("sync_colleagues_" + AppContextBase.getInstance().getEnterpriseNo(), getDefaultTime());
    }

    /**
     * Same filter as loadMemberListByUserid, without the main-row filter and without any ORDER BY.
     */
    public List<MemberInfo> loadAllIdentity(long userid) {
        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Userid.eq(userid)
        );
        return queryBuilder.list();
    }

    /**
     * Pages through the direct children of a department in Deptsort order. offset and limit count
     * rows, so offset 20 with limit 10 returns the third page of ten. Only DELETED is excluded,
     * and rows are scoped by enterprise but not by user number.
     */
    public List<DepartmentInfo> loadChildDeptList(long deptId, int limit, int offset) {

        QueryBuilder queryBuilder = departmentInfoDao.queryBuilder();
        queryBuilder.where(

                DepartmentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                DepartmentInfoDao.Properties.State.notEq((AppData.Status.DELETED.value())),
                DepartmentInfoDao.Properties.Parentid.eq(deptId)
        );

        queryBuilder.orderAsc(DepartmentInfoDao.Properties.Deptsort);

        queryBuilder.offset(offset).limit(limit);

        return queryBuilder.list();
    }

    /**
     * Matches Userid against the current user number as well as the enterprise. unique() returns
     * null when no row matches, and greenDAO throws when more than one does.
     */
    public DepartmentInfo loadDepartmentInfo(long deptId) {

        QueryBuilder queryBuilder = departmentInfoDao.queryBuilder().where(
                DepartmentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                DepartmentInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
                DepartmentInfoDao.Properties.Deptid.eq(deptId)
        );

        return (DepartmentInfo) queryBuilder.unique();
    }

    /**
     * No ORDER BY, so rows do not follow the order of deptids; state is not filtered.
     */
    public List<DepartmentInfo> loadDepartmentList(List<Long> deptids) {

        QueryBuilder queryBuilder = departmentInfoDao.queryBuilder();
        queryBuilder.where(
                DepartmentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                DepartmentInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
                DepartmentInfoDao.Properties.Deptid.in(deptids)
        );

        return queryBuilder.list();
    }

    /**
     * Parentid 0 marks a top-level department, the same column that loadChildDeptList and the
     * recursive member query walk down from.
     */
    public List<DepartmentInfo> loadDeptRootList() {

        QueryBuilder queryBuilder = departmentInfoDao.queryBuilder();
        queryBuilder.where(
                DepartmentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                DepartmentInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                DepartmentInfoDao.Properties.Parentid.eq(0)
        );
        queryBuilder.orderAsc(DepartmentInfoDao.Properties.Deptsort);

        return queryBuilder.list();
    }

    /**
     * Returns the user's first main live row in database order, or a new empty MemberInfo when
     * there is none, so callers get an empty object rather than null.
     */
    public MemberInfo loadInfo(long userid) {

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Userid.eq(userid),
                MemberInfoDao.Properties.Ismain.eq(1)
        );
        if(queryBuilder.list() != null && queryBuilder.list().size() > 0)
            return (MemberInfo) queryBuilder.list().get(0);
        return new MemberInfo();
    }

    /**
     * Matches Cid within the enterprise only, with no owner or state filter, so a row in any state
     * can come back; null when absent.
     */
    public MemberInfo loadInfoByCid(long cid) {

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Cid.eq(cid)
        );
        return (MemberInfo) queryBuilder.unique();
    }

    /**
     * Matches the primary Id column, not userid; no ordering is applied.
     */
    public List<MemberInfo> loadInfoById(List<Long> ids) {

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Id.in(ids));
        return queryBuilder.list();
    }

    /**
     * Finds the live row for one exact user, department and position triple, the same triple
     * fetchUdpListNet deletes by. Like loadInfo, it returns an empty MemberInfo rather than null.
     */
    public MemberInfo loadInfoByUDP(long userid, long deptid, long posnid) {
        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Userid.eq(userid),
                MemberInfoDao.Properties.Deptid.eq(deptid),
                MemberInfoDao.Properties.Posnid.eq(posnid)
        );
        if(queryBuilder.list() != null && queryBuilder.list().size() > 0)
            return (MemberInfo) queryBuilder.list().get(0);
        return new MemberInfo();
    }

    /**
     * Maps userid to logo for every main live row of the current enterprise and owner.
     */
    public Map<Long, String> loadLogoMap() {
        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Ismain.eq(1)
        );
        List<MemberInfo> uList = queryBuilder.list();
        Map<Long, String> map = new HashMap<>();
        // put overwrites, so if one userid has several main rows, the last one read supplies the
        // logo.
        for (MemberInfo user : uList) {
            map.put(user.getUserid(), user.getLogo());
        }
        return map;
    }

    /**
     * Unlike the other member loaders, this keeps rows in any state, deleted ones included, while
     * still scoping to enterprise and owner.
     */
    public List<MemberInfo> loadMemberIgnoreState(List<Long> userList, boolean ismain) {

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.Userid.in(userList)
        );

        if (ismain) queryBuilder.where(MemberInfoDao.Properties.Ismain.eq(1));

        return queryBuilder.list();
    }

    /**
     * Shortcut that limits the search to main rows.
     */
    public List<MemberInfo> loadMemberList(String keyword, int page, int pageSize, boolean sortByDept) {

        return loadMemberList(keyword, page, pageSize, sortByDept, true);
    }

    /**
     * Shortcut with department ordering and main rows only.
     */
    public List<MemberInfo> loadMemberListByDeptId(long deptId) {
        return loadMemberListByDeptId(deptId, true, true);
    }

    /**
     * Loads the visible NORMAL-state members of one department with raw SQL. With isgroup, rows
     * are grouped by userid and GROUP_CONCAT joins the position names of a user's rows into one
     * comma-separated string. The other columns then come from one row of each group, as SQLite
     * picks it, and ismain is ignored.
     */
    public List<MemberInfo> loadMemberListByDeptIdWithSql(long deptId, boolean deptsort, boolean ismain, boolean isgroup) {
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
        StringBuilder sb = new StringBuilder();
        if (isgroup) {
            sb.append(" select * ,GROUP_CONCAT(").append(MemberInfoDao.Properties.Posnname.name).append(") as ")
                    .append(MemberInfoDao.Properties.Posnname.name).append(" from ")
                    .append("MEMBER_INFO").append(" as m where entid='").append(AppContextBase.getInstance().getEnterpriseNo())
                    .append("' and ownerid='").append(AppContextBase.getInstance().getUserNo()).append("' and isvisiabled=1 ")
                    .append(" and state=").append(AppData.Status.NORMAL.value())
                    .append(" and deptid=").append(deptId)
                    .append(" group by userid");
        } else {
            sb.append(" select * from ").append("MEMBER_INFO").append(" where ")
                    .append("entid='").append(AppContextBase.getInstance().getEnterpriseNo()).append("'")
                    .append(" and ownerid='").append(AppContextBase.getInstance().getUserNo()).append("' and isvisiabled=1 ")
                    .append(" and state=").append(AppData.Status.NORMAL.value())
                    .append(" and deptid=").append(deptId);
            if (ismain) sb.append(" and Ismain=1 ");
        }
        // deptsort orders by department order, then order within the department, then pinyin and
        // name. Otherwise only the first character of pinyinfirst decides, and ties keep database
        // order.
        if (deptsort) {
            sb.append(" order by deptsort asc, deptusort asc, pinyinfirst asc, profname asc, pinyin asc ");
        } else {
            // SQLite has no left(); substr takes the first letter
            sb.append(" order by substr(pinyinfirst, 1, 1) asc ");
        }
        Cursor cursor = memberInfoDao.getDatabase().rawQuery(sb.toString(), null);
        List<MemberInfo> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MemberInfo memberInfo = memberInfoDao.readEntity(cursor, 0);
                // getColumnCount() - 1 is the last column of the result. In the grouped query that
                // is the GROUP_CONCAT alias placed after all table columns, and it goes into
                // posnname. Without grouping it is the table's own last column, which is copied
                // into the selected field.
                if (!isgroup) {
                    memberInfo.setSelected(cursor.getString(cursor.getColumnCount() - 1));
                } else {
                    memberInfo.setPosnname(cursor.getString(cursor.getColumnCount() - 1));
                }
                list.add(memberInfo);
            }
        }
        cursor.close();
        return list;
    }

    public List<MemberInfo> loadMemberListByDepts(List<Long> deptIds) {

        return loadMemberListByDepts(deptIds, true, true);
    }

    /**
     * Takes a comma-separated userid string, normalised by toIdList, and returns NORMAL-state
     * rows. ismain is matched exactly, so false returns only non-main rows rather than dropping
     * the filter as the QueryBuilder loaders do.
     */
    public List<MemberInfo> loadMemberListByUIdStr(String idstr, boolean ismain) {
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
        StringBuilder fromBuilder = new StringBuilder();
        // toIdList parses each id as a long before it is placed in the IN list, so non-numeric
        // input throws NumberFormatException before the query runs.
        fromBuilder.append("select * from ").append("MEMBER_INFO").append(" where userid in (").append(toIdList(idstr)).append(")").append(" and entid=").append(AppContextBase.getInstance().getEnterpriseNo())
                .append(" and ownerid=").append(AppContextBase.getInstance().getUserNo())
                .append(" and state=").append(AppData.Status.NORMAL.value())
                .append(" and ismain=").append(ismain ? 1 : 0);
        Cursor cursor = memberInfoDao.getDatabase().rawQuery(fromBuilder.toString(), null);
        List<MemberInfo> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MemberInfo memberInfo = memberInfoDao.readEntity(cursor, 0);
                // As in the ungrouped path above, the table's last column is copied into the
                // selected field.
                memberInfo.setSelected(cursor.getString(cursor.getColumnCount() - 1));
                list.add(memberInfo);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Shortcut for main rows; the two-argument overload passes input false, so rows are ordered by
     * pinyinfirst.
     */
    public List<MemberInfo> loadMemberListByUsers(List<Long> userList) {

        return loadMemberListByUsers(userList, true);
    }

    /**
     * 根据IDlist从MEMBER表中检索出所有的现有Model，按userid去重
     * （现有model指的是:Entid == Entid, And Ownerid == userid And state == Status.NORMAL.value()）
     */
    public List<MemberInfo> loadMemberListByUsersIM(List<Long> userList, boolean input) {

        // A null or empty list returns null, not an empty list. Unlike loadMemberListByUsers, this
        // applies no ismain filter and keeps only one row per userid.
        if (userList == null || userList.size() == 0) return null;

        List<MemberInfo> models = new ArrayList<>();
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();

        //可选人员userid串
        StringBuilder sb = new StringBuilder();
        for (Long i : userList) {
            sb.append(i).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));//去除最后的逗号，否则sqlite报错

        StringBuilder order = new StringBuilder();
        // With input, rows are ordered by where the userid's text first appears in the joined id
        // string. For "12,3", userid 12 is found at position 1 and userid 3 at position 4, so the
        // caller's order is kept. Otherwise rows sort by pinyinfirst.
        if (input) {
            order.append(" order by instr('" + sb + "',userid) ");
        } else {
            order.append(" order by pinyinfirst ");
        }

        StringBuilder from = new StringBuilder();
        from.append("select * from " + memberInfoDao.getTablename() + " where ")
                .append("entid=" + AppContextBase.getInstance().getEnterpriseNo())
                .append(" and ownerid=" + AppContextBase.getInstance().getUserNo())
                .append(" and state=" + AppData.Status.NORMAL.value())
                .append(" and userid in (" + sb + ")").append(order);


        Cursor cursor = memberInfoDao.getDatabase().rawQuery(from.toString(), null);
        if (cursor.getCount() > 0) {

            // Records the userids already taken; since rows arrive sorted, the row kept for each
            // userid is the first one in that order.
            List<Long> rescue = new ArrayList<>();//按userid去重

            while (cursor.moveToNext()) {

                MemberInfo user = memberInfoDao.readEntity(cursor, 0);
                if (!rescue.contains(user.getUserid())) {
                    rescue.add(user.getUserid());
                    models.add(user);
                }
            }
        }

        cursor.close();
        return models;
    }

    /**
     * Same scoping as loadDepartmentInfo: the enterprise plus Userid equal to the current user
     * number; null when absent.
     */
    public PositionInfo loadPositionInfo(long posnId) {

        QueryBuilder queryBuilder = positionInfoDao.queryBuilder().where(
                PositionInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                PositionInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
                PositionInfoDao.Properties.Posnid.eq(posnId)
        );

        return (PositionInfo) queryBuilder.unique();
    }

    /**
     * Rows come back in database order, with no state filter.
     */
    public List<PositionInfo> loadPositionList(List<Long> posnids) {

        QueryBuilder queryBuilder = positionInfoDao.queryBuilder();
        queryBuilder.where(
                PositionInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                PositionInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
                PositionInfoDao.Properties.Posnid.in(posnids)
        );

        return queryBuilder.list();
    }

    public List<PositionInfo> loadPositionListByDeptid(long deptid) {
        positionInfoDao.queryBuilder();
        return null;
    }


    /**
     * Top-level positions (Parentid 0) in Posnsort order. Only DELETED is excluded, and rows are
     * scoped by enterprise but not by user number.
     */
    public List<PositionInfo> loadPositionRootList() {

        QueryBuilder queryBuilder = positionInfoDao.queryBuilder();
        queryBuilder.where(
                PositionInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                PositionInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                PositionInfoDao.Properties.Parentid.eq(0));
        return queryBuilder.orderAsc(PositionInfoDao.Properties.Posnsort).list();
    }

    /**
     * Shortcut with department ordering and main rows only.
     */
    public List<MemberInfo> loadSameDeptMemberList(long fromUserid) {

        return loadSameDeptMemberList(fromUserid, true, true);
    }

    /**
     * Shortcut restricted to main rows.
     */
    public List<MemberInfo> loadSuperMemberList(long fromUserid) {

        return loadSuperMemberList(fromUserid, true);
    }

    /**
     * Shortcut restricted to main rows; through the two-argument overload, results are in
     * Deptusort order.
     */
    public List<MemberInfo> loadUnderMemberList(long fromUserid) {

        return loadUnderMemberList(fromUserid, true);
    }

    /**
     * Upserts by primary key through the regular session. Only a null argument returns false;
     * database errors propagate.
     */
    public boolean saveMemberInfo(MemberInfo data) {

        if (data == null) {
            return false;
        }
        AppContextBase.getInstance().getDaoSession().getMemberInfoDao().insertOrReplace(data);
        return true;
    }

    /**
     * Every space-separated word must appear in Searchcontent, because the LIKE conditions are
     * ANDed, so "li ming" matches only rows containing both words. An empty keyword returns null
     * rather than a list.
     */
    public List<MemberInfo> searchMember(String keyword, int page, int pageSize,
                                         boolean sortByDept, boolean isMain) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        // page is 1-based: page 3 with pageSize 20 gives offset 40, and page 0 or 1 gives 0.
        int offset = 0;
        if (page > 1) {
            offset = page - 1;
            offset *= pageSize;
        }

        QueryBuilder builder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        builder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.Isvisiabled.eq(1),
                MemberInfoDao.Properties.Isvisiabled.eq(1),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value())
        );

        if (isMain) builder.where(MemberInfoDao.Properties.Ismain.eq(1));

        String[] keys = keyword.split(" ");
        // i walks the split tokens and j counts the non-empty ones used. At most four words become
        // conditions, and blanks from double spaces are skipped: "a  b" splits into "a", "", "b"
        // and yields two conditions.
        for (int i = 0, j = 0; j < keys.length; i++) {
            if (i == keys.length) {
                break;
            }
            String key = keys[i];
            if (!TextUtils.isEmpty(key)) {
                builder.where(
                        MemberInfoDao.Properties.Searchcontent.like("%" + key + "%"));
                j++;
            }
            if (j == 4) {
                break;
            }
        }
        if (sortByDept) {
            builder.orderAsc(MemberInfoDao.Properties.Deptusort,
                    MemberInfoDao.Properties.Pinyinfirst,
                    MemberInfoDao.Properties.Profname,
                    MemberInfoDao.Properties.Pinyin);
        } else {
            builder.orderAsc(MemberInfoDao.Properties.Pinyinfirst,
                    MemberInfoDao.Properties.Pinyin);
            // A pageSize of Integer.MAX_VALUE returns everything unpaged. The leading piece that
            // StringUtil.cutString takes from the upper-cased pinyin is tested against [a-z,A-Z];
            // matching rows come first and all others are appended after them, each group keeping
            // the pinyin order.
            if (pageSize == Integer.MAX_VALUE) {
                List<MemberInfo> alphaList = new ArrayList<>();
                List<MemberInfo> digitList = new ArrayList<>();
                List<MemberInfo> users = builder.list();
                for (MemberInfo u : users) {
                    String pfstr = StringUtil.cutString(u.getPinyin().toUpperCase(), 1);
                    if (pfstr.matches("^[a-z,A-Z].*$")) {
                        alphaList.add(u);
                    } else {
                        digitList.add(u);
                    }
                }
                alphaList.addAll(digitList);
                return alphaList;
            }
        }
        // Reached with department ordering or an ordinary page size; offset and limit count rows.
        builder.offset(offset).limit(pageSize);

        return builder.list();
    }

    /**
     * Compares the server totals with local row counts only to log a mismatch. The timestamp is
     * stored either way, as a string, under the per-enterprise key that getSyncLastUpdatetime
     * reads.
     */
    public void setSyncUpdatetime(long timestamp, int userTotal, int deptTotal, int posnTotal) {
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
        if (userTotal != memberInfoDao.count() || deptTotal != departmentInfoDao.count()
                || posnTotal != positionInfoDao.count()) {
            Logger.getLogger().e("setSyncUpdatetime#updateTime is default(1970-1-1) #user total:" + userTotal
                    + "/" + memberInfoDao.count() + "#depart total:" + deptTotal + "/" + departmentInfoDao.count()
                    + "#pos total:" + posnTotal + "/" + positionInfoDao.count());
        }
        PreferenceModel.getInstance().setValue("sync_colleagues_" + AppContextBase.getInstance().getEnterpriseNo(),
                String.valueOf(timestamp));
    }

    /**
     * Starts a colleague sync. force skips only the canNextSync throttle; the version check and
     * the wipes below still apply.
     */
    public void syncColleagueJob(String version, boolean force) {

        long time = getSyncLastUpdatetime();
        // Called before the throttle check, so it runs even when this sync is skipped.
        PreferenceModel.getInstance().setOtherUpdateTimeDefault();

        boolean canNextSync = canNextSync();
        if (!canNextSync && !force) {
            Logger.getLogger().w("SyncColleagueJob#last update time#too short#", time);
            return;
        }
        Logger.getLogger().d("SyncColleagueJob#last update time#", time);
        //如果版本号不同，需要全量同步
        if (!version.equals(PreferenceModel.getInstance().getLastUpdateVersion())) {
            // A different stored version empties all three tables and sets time to 0, so the job
            // starts from scratch with its full flag set. A stored time of 0 or less empties them
            // the same way.
            AppContextBase.getInstance().getDaoSession().getMemberInfoDao().deleteAll();
            AppContextBase.getInstance().getDaoSession().getDepartmentInfoDao().deleteAll();
            AppContextBase.getInstance().getDaoSession().getPositionInfoDao().deleteAll();
            time = 0;
        } else if (time <= 0) {
            AppContextBase.getInstance().getDaoSession().getMemberInfoDao().deleteAll();
            AppContextBase.getInstance().getDaoSession().getDepartmentInfoDao().deleteAll();
            AppContextBase.getInstance().getDaoSession().getPositionInfoDao().deleteAll();
        }
        // The job receives the starting timestamp, whether this is a full sync (time <= 0), and
        // the version, and it is added through the job manager's background call.
        AppContextBase.getInstance().getJobManager().addJobInBackground(
                new SyncColleagueJob(time, time <= 0, version));
    }

    /**
     * Wraps syncColleagueJob in a MyTaskItem whose listener's get() makes the call. update() is
     * empty, so nothing reports back when the call finishes. The parameters are final because the
     * anonymous listener captures them.
     */
    public void syncColleagueJobTx(final String version, final boolean force) {
        MyTaskItem task = new MyTaskItem();
        MyTaskListener listener = new MyTaskListener() {
            @Override
            public void get() {
                syncColleagueJob(version, force);
            }

            @Override
            public void update() {

            }
        };
        task.listener = listener;
        MyTaskQueue.getInstance().execute(task);
    }

    /**
     * Sets the isvisiabled flag on MEMBER_INFO rows. A blank ids returns at once, and the fixed
     * string compared below sets the flag on every row. Any other list sets the flag on exactly
     * those userids and gives all other rows the opposite value. Neither statement filters by
     * enterprise or owner.
     */
    public void updateMemberVisibility(boolean visible, String ids) {
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // Exceptions, including NumberFormatException from toIdList, are printed and not rethrown.
        try {
            if (ids.equals("20381007")) {
                StringBuilder fromBuilder = new StringBuilder();
                fromBuilder.append("UPDATE ").append("MEMBER_INFO")
                        .append(" SET isvisiabled = ").append(visible ? "1" : "0");
                // rawQuery prepares the statement without running it. getCount() makes the cursor
                // fill its window, which is what executes the UPDATE, and close() releases the
                // cursor.
                Cursor cursor = memberInfoDao.getDatabase().rawQuery(fromBuilder.toString(), null);
                cursor.getCount();
                cursor.close();
            } else {
                // For visible true and ids " 3, 5", idList is "3,5": users 3 and 5 get isvisiabled
                // 1, and every other row gets 0 from the second statement.
                String idList = toIdList(ids);
                StringBuilder fromBuilder = new StringBuilder();
                fromBuilder.append("UPDATE ").append("MEMBER_INFO")
                        .append(" SET isvisiabled = ").append(visible ? "1" : "0")
                        .append(" WHERE userid in ").append("(").append(idList).append(")");
                Cursor cursor = memberInfoDao.getDatabase().rawQuery(fromBuilder.toString(), null);
                cursor.getCount();
                cursor.close();

                fromBuilder = new StringBuilder();
                fromBuilder.append("UPDATE ").append("MEMBER_INFO")
                        .append(" SET isvisiabled = ").append(visible ? "0" : "1")
                        .append(" WHERE userid not in ").append("(").append(idList).append(")");
                cursor = memberInfoDao.getDatabase().rawQuery(fromBuilder.toString(), null);
                cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyword is wrapped in % and tested with LIKE against name, department, position, pinyin
     * and phone. The five tests are ORed, and that group is ANDed with the scope filters. An empty
     * keyword lists everyone in scope.
     */
    public List<MemberInfo> loadMemberList(String keyword, int page, int pageSize,
                                           boolean sortByDept, boolean ismain) {
        int offset = 0;
        if (page > 1) {
            offset = page - 1;
            offset *= pageSize;
        }

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();

        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.Isvisiabled.eq(1),
                MemberInfoDao.Properties.Isvisiabled.eq(1),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value())
        );

        if (ismain) queryBuilder.where(MemberInfoDao.Properties.Ismain.eq(1));

        if (!StringUtil.isEmpty(keyword)) {

            keyword = "%" + keyword + "%";

            queryBuilder.whereOr(
                    MemberInfoDao.Properties.Profname.like(keyword),
                    MemberInfoDao.Properties.Deptname.like(keyword),
                    MemberInfoDao.Properties.Posnname.like(keyword),
                    MemberInfoDao.Properties.Pinyin.like(keyword),
                    MemberInfoDao.Properties.Phone.like(keyword)
            );
        }
        // Department ordering goes by Profsort first, then department order and order within the
        // department, then pinyin and name.
        if (sortByDept) {
            queryBuilder.orderAsc(
                    MemberInfoDao.Properties.Profsort,
                    MemberInfoDao.Properties.Deptsort,
                    MemberInfoDao.Properties.Deptusort,
                    MemberInfoDao.Properties.Pinyinfirst,
                    MemberInfoDao.Properties.Pinyin,
                    MemberInfoDao.Properties.Profname
            );
        } else {
            queryBuilder.orderAsc(MemberInfoDao.Properties.Pinyinfirst,
                    MemberInfoDao.Properties.Pinyin);
            // Same unpaged letters-first path as in searchMember when pageSize is
            // Integer.MAX_VALUE.
            if (pageSize == Integer.MAX_VALUE) {
                List<MemberInfo> alphaList = new ArrayList<>();
                List<MemberInfo> digitList = new ArrayList<>();
                List<MemberInfo> users = queryBuilder.list();
                for (MemberInfo u : users) {
                    String pfstr = StringUtil.cutString(u.getPinyin().toUpperCase(), 1);
                    if (pfstr.matches("^[a-z,A-Z].*$")) {
                        alphaList.add(u);
                    } else {
                        digitList.add(u);
                    }
                }
                alphaList.addAll(digitList);
                return alphaList;
            }
        }
        queryBuilder.offset(offset).limit(pageSize);

        return queryBuilder.list();
    }

    /**
     * Live visible members of one department, optionally main rows only. sortByDept orders by
     * Deptusort, then pinyin and name; otherwise only Pinyinfirst is used.
     */
    public List<MemberInfo> loadMemberListByDeptId(long deptId, boolean sortByDept, boolean ismain) {

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();

        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.Isvisiabled.eq(1),
                MemberInfoDao.Properties.Isvisiabled.eq(1),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Deptid.eq(deptId)
        );

        if (ismain) {
            queryBuilder.where(MemberInfoDao.Properties.Ismain.eq(1));
        }

        if (sortByDept) {
            queryBuilder.orderAsc(
                    MemberInfoDao.Properties.Deptusort,
                    MemberInfoDao.Properties.Pinyinfirst,
                    MemberInfoDao.Properties.Profname,
                    MemberInfoDao.Properties.Pinyin
            );
        } else {
            queryBuilder.orderAsc(
                    MemberInfoDao.Properties.Pinyinfirst
            );
        }

        return queryBuilder.list();
    }

    /**
     * Delegates with usort on, so department ordering also applies Deptusort.
     */
    public List<MemberInfo> loadMemberListByDepts(List<Long> deptids, boolean sortByDept, boolean ismain) {

        return loadMemberListByDepts(deptids, sortByDept, ismain, true);
    }

    /**
     * The userids are joined into one string that serves both the IN list and the instr ordering.
     * A null or empty list returns null before any query runs.
     */
    public List<MemberInfo> loadMemberListByUsers(List<Long> userList, boolean ismain, boolean input) {

        if (userList == null || userList.size() == 0) return null;

        List<MemberInfo> models = new ArrayList<>();
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();

        //可选人员userid串
        StringBuilder sb = new StringBuilder();
        for (Long user : userList) {
            sb.append(user).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));//去除最后的逗号，否则sqlite报错

        StringBuilder order = new StringBuilder();
        // The ismain condition goes into the same builder as the ORDER BY and is appended before
        // it, so it stays inside the WHERE clause; false adds no filter.
        if (ismain) {
            order.append(" and ismain=1 ");
        }
        if (input) {
            order.append(" order by instr('" + sb + "',userid) ");
        } else {
            order.append(" order by pinyinfirst ");
        }

        StringBuilder from = new StringBuilder();
        from.append("select * from " + memberInfoDao.getTablename() + " where ")
                .append("entid=" + AppContextBase.getInstance().getEnterpriseNo())
                .append(" and ownerid=" + AppContextBase.getInstance().getUserNo())
                .append(" and state=" + AppData.Status.NORMAL.value())
                .append(" and userid in (" + sb + ")").append(order);

        // Rows are not de-duplicated: a user appears once per matching row, unlike in
        // loadMemberListByUsersIM.
        Cursor cursor = memberInfoDao.getDatabase().rawQuery(from.toString(), null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                MemberInfo user = memberInfoDao.readEntity(cursor, 0);
                models.add(user);
            }
        }

        cursor.close();
        return models;
    }

    /**
     * 加载与该用户同部门的人员
     */
    public List<MemberInfo> loadSameDeptMemberList(long fromUserid, boolean sortByDept, boolean ismain) {

        // Collects the department of each of the user's rows, so someone in two departments gets
        // colleagues from both, and the result can include the user's own rows. An unknown user
        // yields an empty list.
        List<MemberInfo> user_main = loadMemberListByUserid(fromUserid, ismain);
        if (user_main == null || user_main.size() == 0) {
            return new ArrayList<>();
        } else {
            List<Long> deptList = new ArrayList<>();
            for (MemberInfo user : user_main) {
                deptList.add(user.getDeptid());
            }
            if (deptList.size() == 0) {
                return new ArrayList<>();
            } else {
                return loadMemberListByDepts(deptList, sortByDept, ismain);
            }
        }
    }


    /**
     * Gathers the Leader value of each of the user's rows, skipping 0 and negatives, and loads
     * those users ordered by pinyinfirst. Returns an empty list when the user has no rows or no
     * positive leader.
     */
    public List<MemberInfo> loadSuperMemberList(long fromUserid, boolean ismain) {

        List<MemberInfo> user_main = loadMemberListByUserid(fromUserid, ismain);
        if (user_main == null || user_main.size() == 0) {
            return new ArrayList<>();
        } else {
            List<Long> lList = new ArrayList<>();
            for (MemberInfo user : user_main) {
                if (user.getLeader() <= 0) continue;
                lList.add(user.getLeader());
            }
            if (lList.size() == 0) {
                return new ArrayList<>();
            }
            return loadMemberListByUsers(lList, ismain);
        }
    }


    /**
     * Passes sortByDept true, so direct reports come back in Deptusort order.
     */
    public List<MemberInfo> loadUnderMemberList(long fromUserid, boolean ismain) {

        return loadUnderMemberList(fromUserid, true, ismain);
    }

    /**
     * sortByDept orders by Deptsort, then by Deptusort when usort is set. Without sortByDept only
     * Pinyinfirst is used and usort has no effect. Repeated ids in deptids do no harm in the IN
     * clause.
     */
    public List<MemberInfo> loadMemberListByDepts(List<Long> deptids, boolean sortByDept, boolean ismain, boolean usort) {

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();

        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.Isvisiabled.eq(1),
                MemberInfoDao.Properties.Isvisiabled.eq(1),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Deptid.in(deptids)
        );

        if (ismain) {
            queryBuilder.where(MemberInfoDao.Properties.Ismain.eq(1));
        }

        if (sortByDept) {
            queryBuilder.orderAsc(MemberInfoDao.Properties.Deptsort);
            if (usort) {
                queryBuilder.orderAsc(MemberInfoDao.Properties.Deptusort);
            }
        } else {
            queryBuilder.orderAsc(
                    MemberInfoDao.Properties.Pinyinfirst
            );
        }

        return queryBuilder.list();
    }

    /**
     * Returns the live members whose Leader column equals the given id, ordered by Deptusort or
     * Pinyinfirst.
     */
    public List<MemberInfo> loadUnderMemberList(long leader, boolean sortByDept, boolean ismain) {

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Leader.eq(leader)
        );

        if(ismain) queryBuilder.where(MemberInfoDao.Properties.Ismain.eq(1));

        if (sortByDept) {
            queryBuilder.orderAsc(MemberInfoDao.Properties.Deptusort);
        } else {
            queryBuilder.orderAsc(MemberInfoDao.Properties.Pinyinfirst);
        }
        return queryBuilder.list();
    }

    /**
     * Looks up members by their Udp string in batches of 900 and returns the concatenated results.
     */
    public List<MemberInfo> loadInfoByUDP(List<String> udpList) {
        int dataCount = udpList.size();
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
        int startIndex = 0;
        int endIndex = 0;
        List<String> list = new ArrayList<>();
        List<MemberInfo> myUserList = new ArrayList<>();
        // Runs dataCount / 900 + 1 passes. For 1850 values the windows are [0, 900), [900, 1800)
        // and [1800, 1850); for exactly 1800 the third window is empty and the loop breaks; an
        // empty list ends with an empty result. Each query binds at most 905 values (900 in the IN
        // list plus five scope values), under SQLite's long-standing default of 999 host
        // parameters.
        for (int i = 0; i < (dataCount / 900 + 1); i++) {
            QueryBuilder queryBuilder = memberInfoDao.queryBuilder();
            startIndex = i * 900;
            endIndex = (i + 1) * 900;
            if (endIndex > dataCount) {
                endIndex = dataCount;
            }
            if ((endIndex - startIndex) <= 0) {
                break;
            }
            // The buffer is reused across batches, so it is cleared first. The subList view is
            // copied into it.
            list.clear();
            Logger.getLogger().e("startindex: " + startIndex + " endindex: " + endIndex);
            list.addAll(udpList.subList(startIndex, endIndex));
            queryBuilder.where(
                    MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                    MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                    MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                    MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                    MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                    MemberInfoDao.Properties.Udp.in(list)
            );
            if (queryBuilder.list() != null && queryBuilder.list().size() > 0)
                myUserList.addAll(queryBuilder.list());
        }
        return myUserList;
    }


    /**
     * Paged variant of loadMemberListByDeptId: offset and limit count rows, not pages, and
     * department ordering here starts with Deptsort.
     */
    public List<MemberInfo> loadMemberListByDeptId(long deptId, boolean sortByDept, boolean ismain, int offset, int limit) {

        QueryBuilder queryBuilder = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();

        queryBuilder.where(
                MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
                MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
                MemberInfoDao.Properties.Isvisiabled.eq(1),
                MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
                MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
                MemberInfoDao.Properties.Deptid.eq(deptId)
        );

        if (ismain) {
            queryBuilder.where(MemberInfoDao.Properties.Ismain.eq(1));
        }

        if (sortByDept) {
            queryBuilder.orderAsc(
                    MemberInfoDao.Properties.Deptsort,
                    MemberInfoDao.Properties.Deptusort,
                    MemberInfoDao.Properties.Pinyinfirst,
                    MemberInfoDao.Properties.Pinyin,
                    MemberInfoDao.Properties.Profname
            );
        } else {
            queryBuilder.orderAsc(
                    MemberInfoDao.Properties.Pinyinfirst
            );
        }
        queryBuilder.offset(offset).limit(limit);
        return queryBuilder.list();
    }

    /**
     * Passes input false, so rows are ordered by pinyinfirst rather than by the order of userList.
     */
    public List<MemberInfo> loadMemberListByUsers(List<Long> userList, boolean ismain) {

        return loadMemberListByUsers(userList, ismain, false);
    }

    /**
     * Prepares a comma-separated id string for SQL: each piece is trimmed, blanks are skipped and
     * the rest are parsed as long, so " 12, ,7 " becomes "12,7". A non-numeric id throws
     * NumberFormatException, and input with no ids yields an empty string.
     */
    private static String toIdList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) continue;
            // A comma is added only between ids, never before the first or after the last.
            if (sb.length() > 0) sb.append(",");
            sb.append(Long.parseLong(id));
        }
        return sb.toString();
    }
}
