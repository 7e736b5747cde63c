/*
 * Keeps a per-key set of chosen members in CHOOSE_MEMBER_INFO and answers paging, counting and
 * "fully selected" questions about it against MEMBER_INFO and DEPARTMENT_INFO. Most methods build
 * raw SQLite text. They embed caller strings through sqlText, which gives one quoted, escaped
 * literal, and sqlList, which gives a comma list of such literals. Many of them also filter by the
 * current user's number from AppContextBase as ownerid. Raw SQL writes run through rawQuery
 * followed by getCount and close on the cursor. Department subtrees come from a recursive WITH
 * query on Lollipop and later, and from getDeptIdsByParentId's Java recursion below that.
 */
package cn.oa.android.support.app.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.text.TextUtils;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.ChooseMemberInfoDao;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.MemberInfoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Obtained through getInstance; it holds no selection state of its own, and every method reads
 * what it needs from the database and AppContextBase.
 */
public class ChooseMemberModel extends BaseModel<ChooseMemberInfo> {

    /**
     * Taken from the DAO session once, when the singleton is built; the DAO-based save, load and
     * delete helpers use it, while most raw SQL goes through the readable session's database.
     */
    protected ChooseMemberInfoDao chooseMemberInfoDao = AppContextBase.getInstance().getDaoSession().getChooseMemberInfoDao();

    /**
     * Set lazily by getInstance and never reset in this class.
     */
    private  static ChooseMemberModel instance;

    public static final String usualGroupKey = "usualgroup";

    /**
     * Integer codes passed as the condition argument. loadMemberListByCondition handles selected,
     * search, leader, superior and myDept, and treats any other code as a plain deptId filter.
     * countMemberByCondition handles myDept, childDept, leader and superior.
     * insertSelectedMemberByCondition also handles userIds and userIdList.
     */
    public class Condition {
        public final static int none = 0;
        public final static int leader = 1;
        public final static int superior = 2;
        public final static int myDept = 3;
        public final static int childDept = 4;
        public final static int selected = 5;
        public final static int userIds = 6;
        public final static int userIdList = 7;
        public final static int search = 8;
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static ChooseMemberModel getInstance() {
        if (instance == null) {
            instance = new ChooseMemberModel();
        }
        return instance;
    }

    /**
     * Forwards with an empty ids string, so calling this with Condition.search always returns an
     * empty list.
     */
    public List<MemberInfo> loadMemberListByCondition(long deptId, int pageNum, int pageSize, int condition, boolean sort, boolean ismain, String key) {
        return loadMemberListByCondition(deptId, pageNum, pageSize, condition, sort, ismain, "", key);
    }

    /**
     * Returns one page of MEMBER_INFO entities whose selected field shows whether each is in the
     * chosen set for key. There are three query shapes: the chosen members themselves, a search
     * over an explicit userid list, and a filtered, sorted listing for leader, superior or
     * department. The joined shapes pass pageNum straight into LIMIT as the row offset, unlike
     * loadMemberList, which converts a page number.
     */
    public List<MemberInfo> loadMemberListByCondition(long deptId, int pageNum, int pageSize, int condition, boolean sort, boolean ismain, String ids, String key) {
        List<MemberInfo> temp = new ArrayList<>();
        String sql;
        // Only members already chosen under key, so no join or selected column is needed. This
        // shape has no LIMIT and no ownerid or state filter, and it ignores pageNum, pageSize,
        // sort and ismain.
        if (condition == Condition.selected) {
            sql = "select * from MEMBER_INFO where id in(select id from CHOOSE_MEMBER_INFO where key=" + sqlText(key) + ")";

        } else if (condition == Condition.search) {
            // A search without a userid list yields an empty list before any query runs.
            if (TextUtils.isEmpty(ids)) {
                return temp;
            }
            // Here pageNum is used directly as the row offset, and the row count is pageSize.
            // Example: pageNum 20, pageSize 20 skips 20 rows and returns up to 20.
            sql = "SELECT m.*,s.id as selected FROM MEMBER_INFO as m"
                    + "  LEFT OUTER JOIN CHOOSE_MEMBER_INFO as s ON m.id = s.id "
                    + "and s.key=" + sqlText(key)
                    + " where m.userid in(" + sqlList(ids) + ") "
                    + " and m.ismain=" + (ismain ? 1 : 0)
                    + (sort ? " order by pinyinfirst asc, pinyin asc" : "")
                    + " limit " + pageNum + "," + pageSize;//分页sql写在最后
        } else {
            // Extra WHERE text appended after the owner, state and ismain filters; every branch
            // also restricts to visible members.
            String leaderWhere;
            switch (condition) {
                case Condition.leader:
                    // Members whose leader column equals the current user's number, i.e. the
                    // current user's direct reports.
                    leaderWhere = " and m.leader=" + AppContextBase.getInstance().getUserNo() + " and m.isvisiabled=1 ";
                    break;
                case Condition.superior:
                    // The single member whose userid is the current user's leader, read from the
                    // current user info.
                    leaderWhere = " and m.userid=" + AppContextBase.getInstance().getCurrUserInfo().getLeader()
                            + " and m.isvisiabled=1 ";
                    break;
                case Condition.myDept:
                    //查询本部门
                    leaderWhere = " and m.deptid='" + deptId + "' and  m.isvisiabled=1 ";
                    break;
                case Condition.childDept:
                default:
                    // childDept and any unlisted code match only the one department deptId here;
                    // this method does no subtree lookup.
                    leaderWhere = " and m.deptid='" + deptId + "' and  m.isvisiabled=1 ";
                    break;
            }

            // The LEFT OUTER JOIN keeps every member and fills s.id, aliased selected and placed
            // last in the row, only when that member is chosen under key. The s.key test sits in
            // the ON clause, not in WHERE, so unchosen members are not dropped. Rows sort by
            // profession, department and in-department order before the pinyin name.
            sql = "SELECT m.*,s.id as selected FROM MEMBER_INFO as m"
                    + "  LEFT OUTER JOIN CHOOSE_MEMBER_INFO as s ON m.id = s.id "
                    + "and s.key=" + sqlText(key)
                    + " where m.entid ='" + AppContextBase.getInstance().getEnterpriseNo() + "'"
                    + " and m.ownerid='" + AppContextBase.getInstance().getUserNo() + "'"
                    + " and m.state=" + AppData.Status.NORMAL.value()
                    + " and m.ismain=" + (ismain ? 1 : 0) + leaderWhere
                    + " order by " +
                    " m.profsort asc, " +
                    " m.deptsort asc, " +
                    " m.deptusort asc," +
                    " m.pinyinfirst asc, m.pinyin asc, " + //成员首字母升序
                    " m.profname asc " +
                    " limit " + pageNum + "," + pageSize;//分页sql写在最后
        }

        // Reads through the readable session; readEntity at offset 0 works because m.* (or *) puts
        // every MEMBER_INFO column first in the row.
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
        Cursor cursor = memberInfoDao.getDatabase().rawQuery(sql, null);
        MemberInfo memberInfo;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // In the joined shapes the extra selected column comes after all entity columns,
                // so reading from offset 0 ignores it.
                memberInfo = memberInfoDao.readEntity(cursor, 0);
                if (condition == Condition.selected) {
                    // The chosen-only shape has no selected column, so the member's own id is
                    // written, which marks every returned row as chosen.
                    memberInfo.setSelected("" + memberInfo.getId());
                } else if (condition == Condition.search) {
                    // The last column is s.id as text, or null when the LEFT JOIN found no chosen
                    // row, so a null selected means not chosen.
                    memberInfo.setSelected(cursor.getString(cursor.getColumnCount() - 1));
                } else {
                    memberInfo.setSelected(cursor.getString(cursor.getColumnCount() - 1));
                }
                temp.add(memberInfo);
            }
        }

        // The cursor is closed on every path that reaches the query, including one that returned
        // no rows.
        cursor.close();
        return temp;
    }

    /**
     * Paged keyword search over the current user's normal-state members, with the same selected
     * marker as above. Here pageNum is one-based and is converted to an offset before use. Each
     * call logs its elapsed time at error level.
     */
    public List<MemberInfo> loadMemberList(String constraint, int pageNum, int pageSize, boolean sort, boolean ismain, String userIds, String key) {
        long start = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // Each space-separated keyword adds one AND-ed LIKE filter on the search content column,
        // so a member must contain every keyword, in any order. Empty pieces from repeated spaces
        // add nothing and are not counted. Example: "zhang  san" splits into "zhang", "" and "san"
        // and gives two filters.
        if (!TextUtils.isEmpty(constraint)) {
            String[] split = constraint.split(" ");
            int temp = 0;
            for (String item : split) {
                if (!TextUtils.isEmpty(item)) {
                    // single quotes in the keyword are doubled so they stay inside the literal
                    String where = "'%" + item.replace("'", "''") + "%'";
                    builder.append(" and m.");
                    builder.append(MemberInfoDao.Properties.Searchcontent.name + " like ");
                    builder.append(where);
                    //搜索内容中有空格时，temp的作用
                    temp = temp + 1;
                }
                //最多只能搜多4个关键字
                if (temp == 4) break;
            }
        }
        // An explicit userid list replaces the visibility filter; without one, only visible
        // members are searched. The parameter is reused to hold the SQL fragment.
        if (!TextUtils.isEmpty(userIds)) {
            userIds = " and m.userid in (" + sqlList(userIds) + ") ";
        } else {
            userIds = " and m.isvisiabled=1 ";
        }
        // Converts the one-based page to a row offset. Page 3 with pageSize 20 becomes offset 40
        // and returns rows 41 to 60; page 1 gives 0.
        pageNum = (pageNum - 1) * pageSize;
        // upper() on the first pinyin letter lets lower and upper case initials sort together;
        // full pinyin and then the name break ties.
        String sql = "SELECT m.*,s.id as selected FROM MEMBER_INFO as m"
                + "  LEFT OUTER JOIN CHOOSE_MEMBER_INFO as s ON m.id = s.id"
                + " and s.key=" + sqlText(key)
                + " where m.entid ='" + AppContextBase.getInstance().getEnterpriseNo() + "'"
                + " and m.ownerid='" + AppContextBase.getInstance().getUserNo() + "'"
                + " and m.state=" + AppData.Status.NORMAL.value()
                + " and m.ismain=" + (ismain ? 1 : 0)
                + builder.toString()
                + userIds
                + " order by "
                + " upper(m.pinyinfirst) asc, "
                + "m.pinyin asc, "
                + " m.profname asc "
                + " limit " + pageNum + "," + pageSize;

        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
        Cursor cursor = memberInfoDao.getDatabase().rawQuery(sql, null);
        List<MemberInfo> temp = new ArrayList<>();
        MemberInfo memberInfo;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                memberInfo = memberInfoDao.readEntity(cursor, 0);
                // The last column is the joined chosen id, or null when the member is not chosen
                // under key.
                memberInfo.setSelected(cursor.getString(cursor.getColumnCount() - 1));
                temp.add(memberInfo);
            }
        }

        cursor.close();
        Logger.getLogger().e("耗时:" + (System.currentTimeMillis() - start) + "ms");
        return temp;
    }

    /**
     * Returns how many rows the SELECT would give that insertSelectedMemberByCondition copies for
     * the same condition. It builds the same column list and filters and counts the cursor's rows.
     * The filters are normal state 1101 and the current owner, plus ismain only when it is exactly
     * 1. Userids in ids2 are excluded except for userIdList.
     */
    public int countMemberByCondition(long deptId, int condition, int ismain, String ids, String ids2, String key) {
        StringBuilder builder = new StringBuilder();
        switch (condition) {
            // Uses the current user's own department from the user info, not the deptId argument.
            case Condition.myDept:
                //查询本部门
                builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                builder.append("MEMBER_INFO");
                builder.append(" where deptid='");
                builder.append(AppContextBase.getInstance().getCurrUserInfo().getDeptid());
                builder.append("' ");
                builder.append(" and isvisiabled=1 ");
                break;
            case Condition.childDept:
                //查询部门下全部子部门
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.append("WITH RECURSIVE down(deptid) AS");
                    builder.append(" ( ");
                    builder.append(" SELECT deptid ");
                    builder.append(" FROM ");
                    builder.append("DEPARTMENT_INFO");
                    builder.append(" WHERE deptid='" + deptId + "' ");
                    builder.append(" UNION SELECT a.deptid FROM ");
                    builder.append("DEPARTMENT_INFO");
                    builder.append(" a,down b ");
                    builder.append(" WHERE b.deptid = a.parentid ");
                    builder.append(" ) ");
                    builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                    builder.append("MEMBER_INFO");
                    builder.append(" WHERE deptid in ( SELECT deptid from down )");
                    builder.append(" and isvisiabled=1 ");
                } else {
                    // Older API levels get the same subtree as a comma list built in Java, e.g.
                    // "4,1,2,3" for root 1 (see getDeptIdsByParentId).
                    String deptIdsByParentId = getDeptIdsByParentId(deptId, true);
                    builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                    builder.append("MEMBER_INFO");
                    builder.append(" WHERE deptid in (");
                    builder.append(deptIdsByParentId);
                    builder.append(")");
                    builder.append(" and isvisiabled=1 ");
                }
                break;
            case Condition.leader:
                builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                builder.append("MEMBER_INFO");
                builder.append(" where leader='");
                builder.append(AppContextBase.getInstance().getUserNo());
                builder.append("' ");
                builder.append(" and isvisiabled=1 ");
                break;
            case Condition.superior:
                builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                builder.append("MEMBER_INFO");
                builder.append(" where userid='");
                builder.append(AppContextBase.getInstance().getCurrUserInfo().getLeader());
                builder.append("' ");
                builder.append(" and isvisiabled=1 ");
                break;
        }
        // Each switch branch leaves a complete WHERE clause without a trailing AND, so the shared
        // filters start with one.
        builder.append(" AND state=1101 ");
        builder.append(" AND ownerid='");
        builder.append(AppContextBase.getInstance().getUserNo());
        builder.append("' ");
        // An ismain of 0 does not restrict, so main and non-main rows both count; only 1 narrows
        // the count to main rows.
        if (ismain == 1) {
            builder.append(" AND ismain=");
            builder.append(ismain);
        }
        // ids2 lists userids to leave out. The userIdList test matches
        // insertSelectedMemberByCondition, where ids2 is the inclusion list instead.
        if (!TextUtils.isEmpty(ids2) && condition != Condition.userIdList) {
            builder.append(" AND userid not in (");
            builder.append(sqlList(ids2));
            builder.append(") ");
        }
        // The answer is the cursor's row count; no row data is read.
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(builder.toString(), null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Inserts the entity or overwrites it by primary key, and returns the row id reported by the
     * DAO.
     */
    public long save(ChooseMemberInfo chooseMemberInfo) {
        return chooseMemberInfoDao.insertOrReplace(chooseMemberInfo);
    }

    /**
     * Writes the whole list inside one transaction.
     */
    public void save(List<ChooseMemberInfo> list) {
        chooseMemberInfoDao.insertOrReplaceInTx(list);
    }

    /**
     * Returns every chosen row stored under key, or an empty list rather than null when there are
     * none.
     */
    public List<ChooseMemberInfo> loadInfobyKey(String key) {
        List<ChooseMemberInfo> list = chooseMemberInfoDao.queryBuilder().where(ChooseMemberInfoDao.Properties.Key.eq(key)).list();
        if (list != null) {
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Same as above, plus the isselected flag, so rows of one key can be split by that flag.
     */
    public List<ChooseMemberInfo> loadInfobyKey(String key, boolean isselected) {
        List<ChooseMemberInfo> list = chooseMemberInfoDao.queryBuilder().where(ChooseMemberInfoDao.Properties.Key.eq(key), ChooseMemberInfoDao.Properties.Isselected.eq(isselected)).list();
        if (list != null) {
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Deletes the given entities by primary key inside one transaction.
     */
    public void delete(List<ChooseMemberInfo> list) {
        chooseMemberInfoDao.deleteInTx(list);
    }

    /**
     * Deletes by the udp and key pair rather than by primary key, so every row sharing those two
     * values is removed. This bulk delete does not detach entities the DAO has already loaded, so
     * cached objects for those rows can outlive the rows.
     */
    public void delete(ChooseMemberInfo chooseMemberInfo) {
        chooseMemberInfoDao.queryBuilder()
                .where(ChooseMemberInfoDao.Properties.Udp.eq(chooseMemberInfo.getUdp()),
                        ChooseMemberInfoDao.Properties.Key.eq(chooseMemberInfo.getKey()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Clears every chosen row whose key is in the list, in one statement.
     */
    public void deleteByKey(List<String> list) {
        chooseMemberInfoDao.queryBuilder().where(ChooseMemberInfoDao.Properties.Key.in(list)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Clears the whole selection stored under one key.
     */
    public void deleteByKey(String key) {
        chooseMemberInfoDao.queryBuilder().where(ChooseMemberInfoDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * Adds one member to, or removes one from, the chosen set for key by raw SQL. The add copies
     * id, userid, deptid, posnid and udp from that member's MEMBER_INFO row owned by the current
     * user, so nothing is inserted when no such row exists. Unlike the bulk inserts, it does not
     * fill username.
     */
    public void addOrDeleteSelected(MemberInfo object, boolean isAdd, String key) {
        String sql = "";
        if (isAdd) {
            sql = "INSERT OR REPLACE INTO " + "CHOOSE_MEMBER_INFO"
                    + " (id,userid,deptid,posnid,udp,key) "
                    + " SELECT id,userid,deptid,posnid,udp," + sqlText(key)
                    + " from " + "MEMBER_INFO"
                    + " where id='" + object.getId() + "' "
                    + " AND ownerid='" + AppContextBase.getInstance().getUserNo() + "'"
                    + "";
        } else {
            // Removal matches only the member id and key; rows under other keys stay.
            sql = "delete from " + "CHOOSE_MEMBER_INFO"
                    + " where id='" + object.getId() + "' and" + " key=" + sqlText(key);
        }
        // rawQuery only prepares the cursor; getCount makes it step the statement, and that is
        // what runs the INSERT or DELETE before close.
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(sql.toString(), null);
        cursor.getCount();
        cursor.close();
    }

    /**
     * Forwards with no ids, so Condition.userIds returns at once without writing.
     */
    public void insertSelectedMemberByCondition(long deptId, int condition, int ismain, String ids2, String key) {
        insertSelectedMemberByCondition(deptId, condition, ismain, "", ids2, key);
    }

    /**
     * 按条件查询符合条件的用户，并插入到已选列表
     *
     */
    public void insertSelectedMemberByCondition(long deptId, int condition, int ismain, String ids, String ids2, String key) {

        // Copies every member matching condition into CHOOSE_MEMBER_INFO under key with INSERT OR
        // REPLACE ... SELECT; a row that clashes on a unique column is replaced instead of
        // failing. The SELECT order must match the column list: profname fills username, and the
        // escaped key literal fills key in each copied row. Example: leader with ids2 "u7" copies
        // the current user's visible, normal-state direct reports except u7.
        StringBuilder builder = new StringBuilder();

        switch (condition) {
            case Condition.none:
                break;
            case Condition.leader:
                builder.append(" INSERT OR REPLACE INTO ");
                builder.append("CHOOSE_MEMBER_INFO");
                builder.append(" (id,userid,deptid,posnid,username,udp,key) ");
                builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                builder.append("MEMBER_INFO");
                builder.append(" where leader='");
                builder.append(AppContextBase.getInstance().getUserNo());
                builder.append("' ");
                builder.append(" and isvisiabled=1 ");
                break;
            case Condition.superior:
                builder.append(" INSERT OR REPLACE INTO ");
                builder.append("CHOOSE_MEMBER_INFO");
                builder.append(" (id,userid,deptid,posnid,username,udp,key) ");
                builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                builder.append("MEMBER_INFO");
                builder.append(" where userid='");
                builder.append(AppContextBase.getInstance().getCurrUserInfo().getLeader());
                builder.append("' ");
                builder.append(" and isvisiabled=1 ");
                break;
            case Condition.myDept:
                //查询本部门
                builder.append(" INSERT OR REPLACE INTO ");
                builder.append("CHOOSE_MEMBER_INFO");
                builder.append(" (id,userid,deptid,posnid,username,udp,key) ");
                builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                builder.append("MEMBER_INFO");
                builder.append(" where deptid='");
                builder.append(AppContextBase.getInstance().getCurrUserInfo().getDeptid());
                builder.append("' ");
                builder.append(" and isvisiabled=1 ");
                break;
            case Condition.childDept:
                //查询部门下全部子部门
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.append("WITH RECURSIVE down(deptid) AS");
                    builder.append(" ( ");
                    builder.append(" SELECT deptid ");
                    builder.append(" FROM ");
                    builder.append("DEPARTMENT_INFO");
                    builder.append(" WHERE deptid='" + deptId + "' ");
                    builder.append(" UNION SELECT a.deptid FROM ");
                    builder.append("DEPARTMENT_INFO");
                    builder.append(" a,down b ");
                    builder.append(" WHERE b.deptid = a.parentid ");
                    builder.append(" ) ");
                    builder.append(" INSERT OR REPLACE INTO ");
                    builder.append("CHOOSE_MEMBER_INFO");
                    builder.append(" (id,userid,deptid,posnid,username,udp,key) ");
                    builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                    builder.append("MEMBER_INFO");
                    builder.append(" WHERE deptid in ( SELECT deptid from down )");
                    builder.append(" and isvisiabled=1 ");
                } else {
                    String deptIdsByParentId = getDeptIdsByParentId(deptId, true);
                    builder.append(" INSERT OR REPLACE INTO ");
                    builder.append("CHOOSE_MEMBER_INFO");
                    builder.append(" (id,userid,deptid,posnid,username,udp,key) ");
                    builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                    builder.append("MEMBER_INFO");
                    builder.append(" WHERE deptid in (");
                    builder.append(deptIdsByParentId);
                    builder.append(")");
                    builder.append(" and isvisiabled=1 ");
                }
                break;
            // For this condition ids holds the userids, and an empty list writes nothing. Unlike
            // the branches above, it has no visibility filter.
            case Condition.userIds:
                if (TextUtils.isEmpty(ids)) {
                    return;
                }
                builder.append(" INSERT OR REPLACE INTO ");
                builder.append("CHOOSE_MEMBER_INFO");
                builder.append(" (id,userid,deptid,posnid,username,udp,key) ");
                builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                builder.append("MEMBER_INFO");
                builder.append(" where userid in (");
                builder.append(sqlList(ids));
                builder.append(") ");
                break;
            // Here ids2 is the inclusion list, so the later exclusion on ids2 is skipped for this
            // condition.
            case Condition.userIdList:
                if (TextUtils.isEmpty(ids2)) {
                    return;
                }
                builder.append(" INSERT OR REPLACE INTO ");
                builder.append("CHOOSE_MEMBER_INFO");
                builder.append(" (id,userid,deptid,posnid,username,udp,key) ");
                builder.append(" SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ");
                builder.append("MEMBER_INFO");
                builder.append(" where userid in (");
                builder.append(sqlList(ids2));
                builder.append(") ");
                break;
        }

        // Filters shared by every branch: the state value and the current user as owner.
        builder.append(" AND state=1101 ");
        builder.append(" AND ownerid='" + AppContextBase.getInstance().getUserNo() + "' ");
        if (ismain == 1) {
            builder.append(" AND ismain=");
            builder.append(ismain);
        }
        // For every condition except userIdList, ids2 removes those userids from the copy.
        if (!TextUtils.isEmpty(ids2) && condition != Condition.userIdList) {
            builder.append(" AND userid not in (");
            builder.append(sqlList(ids2));
            builder.append(") ");
        }
        // getCount makes the cursor run the write; its value is not used.
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(builder.toString(), null);
        cursor.getCount();
        cursor.close();
    }

    /**
     * Copies members by MEMBER_INFO primary id into the chosen set for key, with no owner, state
     * or visibility filter. Example: ids "12, 15" becomes id in ('12','15').
     */
    public void insertSelectedMemberById(String key, String ids) {
        String select = " SELECT id,userid,deptid,posnid,profname,udp," + sqlText(key) + " from ";
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase()
                .rawQuery(" INSERT OR REPLACE INTO CHOOSE_MEMBER_INFO (id,userid,deptid,posnid,username,udp,key) " + select
                        + "MEMBER_INFO where id in (" + sqlList(ids) + ") ", null);
        cursor.getCount();
        cursor.close();
    }

    /**
     * Counts the chosen rows under key, taken from the cursor's row count.
     */
    public int getSelectCount(String key) {
        String sql = "select id from CHOOSE_MEMBER_INFO " + "where key=" + sqlText(key);
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().getDatabase().rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * True when the current user's number appears as a userid in the chosen table under any key,
     * since no key filter is applied.
     */
    public boolean isContainMyself() {
        String sql = "select id from CHOOSE_MEMBER_INFO where userid='" + AppContextBase.getInstance().getUserNo() + "'";
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Reports whether a whole group is chosen. It counts chosen rows under key whose userid is in
     * userids and compares that count with ownerLength. Example: userids "a,b,c" with ownerLength
     * 3, but only a and b chosen, gives 2, so false. An empty userid list is false without a
     * query.
     */
    public boolean getGroupSelected(String userids, int ownerLength, String key) {
        if (TextUtils.isEmpty(userids)) {
            return false;
        }
        String sql = "select id from CHOOSE_MEMBER_INFO where userid in(" + sqlList(userids) + ") and " +
                "key=" + sqlText(key);
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().getDatabase().rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        if (count == ownerLength) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps userids to MEMBER_INFO primary ids for normal-state members, optionally main rows only,
     * with no owner filter. Any exception, including the one a null userids raises in sqlList, is
     * printed, and the ids gathered so far are returned.
     */
    public ArrayList<Long> getMemberIdsByUserids(String userids, boolean ismain) {
        ArrayList<Long> list = new ArrayList<>();
        try {
            String sql = new StringBuilder().append("select id from MEMBER_INFO where state=1101 ")
                    .append(ismain ? " and ismain=1 " : "")
                    .append(" and userid in(")
                    .append(sqlList(userids))
                    .append(")")
                    .toString();
            Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().getDatabase().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getLong(0));
                }
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }


    /**
     * Tells whether every visible member of department deptId and all its descendants is chosen.
     * First it counts chosen rows in the subtree, under any key, and returns false at zero without
     * the second query. Otherwise it counts visible, normal-state members of the current owner in
     * the subtree, and the result is true only when the two counts match. Example: 5 chosen and 5
     * visible gives true; 4 and 5 gives false.
     */
    public boolean getDepartmentSelected(long deptId, boolean ismain) {
        long before = System.currentTimeMillis();
        String memberSql = " state=1101 and ownerid='" + AppContextBase.getInstance().getUserNo() + "' " + " and isvisiabled=1 ";

        if (ismain) {
            memberSql = memberSql + " and ismain =" + "'1' ";
        }

        String chooseSql;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The member count joins MEMBER_INFO to the recursive subtree of deptId; the filter
            // text built above becomes its WHERE clause.
            String mSql = "WITH RECURSIVE down(deptid) AS (" +
                    "  SELECT deptid " +
                    " FROM DEPARTMENT_INFO" +
                    " WHERE deptid='" + deptId + "'" +
                    " UNION" +
                    " SELECT a.deptid " +
                    " FROM DEPARTMENT_INFO a,down b" +
                    " WHERE b.deptid = a.parentid" +
                    "  )" +
                    " SELECT count(s.id) " +
                    " FROM MEMBER_INFO as s" +
                    " inner join down as d on d.deptid=s.deptid" +
                    " where " +
                    memberSql;

            // The same subtree, counted over chosen rows with no further filter.
            String cSql = "WITH RECURSIVE down(deptid) AS (" +
                    "  SELECT deptid " +
                    " FROM DEPARTMENT_INFO" +
                    " WHERE deptid='" + deptId + "'" +
                    " UNION" +
                    " SELECT a.deptid " +
                    " FROM DEPARTMENT_INFO a,down b" +
                    " WHERE b.deptid = a.parentid" +
                    "  )" +
                    " SELECT count(s.id) " +
                    " FROM CHOOSE_MEMBER_INFO as s" +
                    " inner join down as d on s.deptid=d.deptid";


            // memberSql changes role here: it now holds the full member count query rather than
            // the filter text.
            chooseSql = cSql;
            memberSql = mSql;

        } else {
            // Below Lollipop, one comma list of the subtree serves both counts.
            String deptIdsByParentId = getDeptIdsByParentId(deptId, true);
            memberSql = " SELECT count(id) " + " FROM MEMBER_INFO " +
                    "where " +
                    memberSql + " and deptid in (" + deptIdsByParentId + ")";
            chooseSql = "SELECT count(id) " +
                    " FROM CHOOSE_MEMBER_INFO " +
                    "where deptid in (" + deptIdsByParentId + ")";
        }

        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().getDatabase().rawQuery(chooseSql.toString(), null);
        cursor.getCount();
        // A COUNT query returns one row; the guard falls back to 0 when the cursor is empty or
        // cannot move.
        int count = cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getInt(0) : 0;

        cursor.close();
        if (count == 0) {
            return false;
        }
        //如果隐藏权限人员，就判断可见人数
        cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(memberSql.toString(), null);
        cursor.getCount();
        int totalCount = cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getInt(0) : 0;

        cursor.close();
        long after = System.currentTimeMillis();
        // Elapsed time for both queries, logged at debug level.
        Logger.getLogger().d("是否勾选 耗时：" + (after - before) + "ms");
        if (count == totalCount) {
            return true;
        }
        return false;
    }

    /**
     * Counts members of the current owner in normal state in deptId and all descendant
     * departments, optionally only ismain '1' rows. There is no visibility filter, so hidden
     * members are counted too. The time taken is logged at error level.
     */
    public int getChildDeptMemberSum(long deptId, boolean ismain) {
        long before = System.currentTimeMillis();
        String memberSql;
        if (ismain) {
            memberSql = " ismain ='1' and state=1101 and ownerid='" + AppContextBase.getInstance().getUserNo() + "' ";
        } else {
            memberSql = " state=1101 and ownerid='" + AppContextBase.getInstance().getUserNo() + "' ";
        }
        String sql;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sql = "WITH RECURSIVE down(deptid) AS (SELECT deptid FROM DEPARTMENT_INFO WHERE deptid='" + deptId
                    + "' UNION SELECT a.deptid FROM DEPARTMENT_INFO a,down b WHERE b.deptid = a.parentid )"
                    + " SELECT COUNT(m.id) AS c FROM MEMBER_INFO as m INNER JOIN down as d ON m.deptid = d.deptid WHERE "
                    + memberSql;
        } else {
            sql = "SELECT COUNT(id) FROM MEMBER_INFO WHERE " + memberSql + " and deptid in ("
                    + getDeptIdsByParentId(deptId, true) + ")";
        }
        // The department DAO serves only to reach the database; the sql text alone decides which
        // tables are read.
        Cursor cursor = AppContextBase.getInstance().getDaoSession().getDepartmentInfoDao().getDatabase().rawQuery(sql, null);
        cursor.getCount();
        int count = cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        Logger.getLogger().e("人数统计 " + (System.currentTimeMillis() - before) + "ms");
        return count;
    }

    /**
     * 组合递归查询 部门本身及子部门
     */
    public String getDeptIdsByParentId(long key1,boolean isMainFrame){
        // Builds a comma-separated list of deptId and all its descendants, one query per
        // department. Only the top call (isMainFrame true) adds its own id and trims the trailing
        // comma. Nested calls return their children's descendants, then the children, each
        // followed by a comma. Example: root 1 has children 2 and 3, and 4 sits under 2. The call
        // for 2 returns "4,", so the top call returns "4,1,2,3". A root with no children returns
        // just its own id.
        ArrayList<Long> codeList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        if (isMainFrame) codeList.add(key1);

        sql.append(" SELECT deptid ")
                .append(" FROM ").append("DEPARTMENT_INFO")
                .append(" WHERE parentid='" + key1 + "' ");
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getDepartmentInfoDao().getDatabase()
                .rawQuery(sql.toString(), null);

        // Each level keeps its cursor open while it recurses into its children, so a deep tree
        // holds one open cursor per level.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                codeList.add(cursor.getLong(0));
                stringBuilder.append(getDeptIdsByParentId(cursor.getLong(0),false));
            }
        }

        for (Long o : codeList) {
            stringBuilder.append(o);
            stringBuilder.append(",");
        }

        // Nested results keep their trailing comma so pieces joined by the caller stay separated;
        // only the top level strips the final one.
        if (stringBuilder.length() > 0 & isMainFrame) stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        cursor.close();
        return stringBuilder.toString();
    }


    /**
     * Like getDepartmentSelected, but for deptId alone and one key. It returns false when nothing
     * there is chosen under key. Otherwise it is true only when that count equals the visible,
     * normal-state members of the current owner in the department; ismain narrows only the member
     * side.
     */
    public boolean getMyDepartmentSelected(long deptId, boolean ismain, String key) {
        String memberSql = " state=1101 and ownerid='" + AppContextBase.getInstance().getUserNo() + "' ";
        if (ismain) {
            memberSql = " ismain ='1' and" + memberSql;
        }

        int count;
        // memberSql is reused, turning the filter text into the full count query.
        memberSql = "SELECT count(id)  FROM MEMBER_INFO where " + memberSql + " and deptid='" + deptId + "'" + " and isvisiabled=1 ";

        String chooseSql = "SELECT count(id) " +
                " FROM CHOOSE_MEMBER_INFO " +
                "where deptid='" + deptId + "' and key=" + sqlText(key);
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(chooseSql.toString(), null);
        cursor.getCount();
        count = cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        if (count == 0) {
            return false;
        }
        cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(memberSql.toString(), null);
        cursor.getCount();
        int totalCount = cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        if (count == totalCount) {
            return true;
        }
        return false;
    }

    /**
     * True when the chosen set under key holds exactly as many of the current user's direct
     * reports as there are visible, normal-state ones. Here count is the member total and
     * totalCount the chosen total. The chosen side joins to MEMBER_INFO by id and filters only by
     * leader and key. A zero on either side gives false, so a user with no reports is never fully
     * selected.
     */
    public boolean getSubordinateSelected(boolean ismain, String key) {
        String memberSql = " state=1101 and ownerid='" + AppContextBase.getInstance().getUserNo() + "' ";
        if (ismain) {
            memberSql = " ismain ='1' and" + memberSql;
        }

        int count = 0;
        memberSql = "select count(id) from MEMBER_INFO " +
                "where leader='" + AppContextBase.getInstance().getUserNo() + "' and " +
                memberSql +
                " and isvisiabled=1 ";
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(memberSql.toString(), null);
        cursor.getCount();
        count = cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();

        String chooseSql = "SELECT count(m.id) as c FROM MEMBER_INFO as m inner join CHOOSE_MEMBER_INFO as s on m.id = s.id  WHERE m.leader='" + AppContextBase.getInstance().getUserNo()
                + "' and s.key=" + sqlText(key);

        cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(chooseSql.toString(), null);
        cursor.getCount();
        int totalCount = cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        if (count == 0 || totalCount == 0) {
            return false;
        }
        if (count == totalCount) {
            return true;
        }
        return false;
    }

    /**
     * The same check for the current user's leader. The member side counts visible, normal-state
     * rows with that userid, and the chosen side counts rows under key with the same userid. The
     * result is true only when both are non-zero and equal.
     */
    public boolean getSuperiorSelected(boolean ismain, String key) {

        String memberSql = " state=1101 and ownerid='" + AppContextBase.getInstance().getUserNo() + "' ";
        if (ismain) {
            memberSql = " ismain ='1' and" + memberSql;
        }

        int count = 0;
        memberSql = "select count(id) from MEMBER_INFO " +
                "where userid='" + AppContextBase.getInstance().getCurrUserInfo().getLeader() + "' and " +
                memberSql + " and isvisiabled=1 ";
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(memberSql.toString(), null);
        cursor.getCount();
        count = cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();

        String chooseSql = "select count(id) from CHOOSE_MEMBER_INFO where userid='" + AppContextBase.getInstance().getCurrUserInfo().getLeader() + "' and key=" + sqlText(key);

        cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(chooseSql.toString(), null);
        cursor.getCount();
        int totalCount = cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        if (count == 0 || totalCount == 0) {
            return false;
        }
        if (count == totalCount) {
            return true;
        }
        return false;
    }

    /**
     * Lists the udp value of every chosen row under key. Unlike the raw SQL elsewhere, key goes to
     * query as a bound argument instead of being embedded. Elapsed time is logged at error level.
     */
    public List<String> getUdpColumn(String key) {
        long before = System.currentTimeMillis();
        Cursor cursor = chooseMemberInfoDao.getDatabase()
                .query("CHOOSE_MEMBER_INFO", new String[]{ChooseMemberInfoDao.Properties.Udp.columnName}, "key=?", new String[]{key}, null, null, null);
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The column index is looked up by name on every row.
            list.add(cursor.getString(cursor.getColumnIndex(ChooseMemberInfoDao.Properties.Udp.columnName)));
        }

        cursor.close();
        long after = System.currentTimeMillis();
        Logger.getLogger().e("查库耗时: " + (after - before) + "ms");
        return list;

    }

    /**
     * Removes chosen rows under every key for members whose leader is the current user, keeping
     * any whose userid is listed in ids2.
     */
    public void deleteSubordinate(String ids, String ids2) {
        StringBuilder builder = new StringBuilder().append("delete from ")
                .append("CHOOSE_MEMBER_INFO")
                .append(" where id in (")
                .append("SELECT id  FROM ")
                .append("MEMBER_INFO")
                .append("  WHERE leader='" + AppContextBase.getInstance().getUserNo() + "' )");
        if (!TextUtils.isEmpty(ids2)) {
            builder.append(" and userid not in (");
            builder.append(sqlList(ids2));
            builder.append(")");
        }
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(builder.toString(), null);
        cursor.getCount();
        cursor.close();
    }

    /**
     * Removes chosen rows under every key whose userid is the current user's leader. If ids2
     * contains that userid, nothing is removed.
     */
    public void deleteSuperior(String ids, String ids2) {
        StringBuilder builder = new StringBuilder().append(" delete from ")
                .append("CHOOSE_MEMBER_INFO")
                .append(" where userid='")
                .append(AppContextBase.getInstance().getCurrUserInfo().getLeader())
                .append("' ");
        if (!TextUtils.isEmpty(ids2)) {
            builder.append(" and userid not in (");
            builder.append(sqlList(ids2));
            builder.append(")");
        }
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(builder.toString(), null);
        cursor.getCount();
        cursor.close();
    }

    /**
     * Removes chosen rows under key whose deptid is deptId or any descendant, keeping userids
     * listed in ids. Lollipop and later put the recursive subtree ahead of DELETE; older levels
     * inline getDeptIdsByParentId's list.
     */
    public void deleteSelectedMemberByDeptid(long deptId, String key, String ids) {

        StringBuilder builder = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.append("WITH RECURSIVE down(deptid) AS");
            builder.append(" ( ");
            builder.append(" SELECT deptid ");
            builder.append(" FROM ");
            builder.append("DEPARTMENT_INFO");
            builder.append(" WHERE deptid='" + deptId + "' ");
            builder.append(" UNION SELECT a.deptid FROM ");
            builder.append("DEPARTMENT_INFO");
            builder.append(" a,down b ");
            builder.append(" WHERE b.deptid = a.parentid ");
            builder.append(" ) ");
            builder.append(" delete from ");
            builder.append("CHOOSE_MEMBER_INFO");
            builder.append(" WHERE deptid in ( SELECT deptid from down )");
            builder.append(" and key=" + sqlText(key));
        } else {
            String deptIdsByParentId = getDeptIdsByParentId(deptId, true);
            builder.append(" delete from ");
            builder.append("CHOOSE_MEMBER_INFO");
            builder.append(" WHERE deptid in ");
            builder.append("(");
            builder.append(deptIdsByParentId);
            builder.append(")");
            builder.append(" and key=" + sqlText(key));
        }


        // In this method ids is the keep list.
        if (!TextUtils.isEmpty(ids)) {
            builder.append(" and userid not in (");
            builder.append(sqlList(ids));
            builder.append(")");
        }
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().getDatabase().rawQuery(builder.toString(), null);
        cursor.getCount();
        cursor.close();
    }

    /**
     * Removes chosen rows under key for the userids in ids, except those also listed in ids2.
     * Example: ids "a,b" with ids2 "b" removes only a. An empty ids removes nothing.
     */
    public void deleteSelectedUsualGroup(String ids, String key, String ids2) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        StringBuilder builder = new StringBuilder().append(" delete from ")
                .append("CHOOSE_MEMBER_INFO")
                .append(" WHERE userid in (")
                .append(sqlList(ids))
                .append(")")
                .append(" and key=" + sqlText(key));
        if (!TextUtils.isEmpty(ids2)) {
            builder.append(" and userid not in (");
            builder.append(sqlList(ids2));
            builder.append(")");
        }
        Cursor cursor = AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().getDatabase().rawQuery(builder.toString(), null);
        cursor.getCount();
        cursor.close();
    }

    /**
     * Wraps the value in single quotes and doubles any embedded ones, e.g. O'Neil becomes
     * 'O''Neil'. A null value passes through String.valueOf first, so it becomes the quoted text
     * null rather than SQL NULL.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Turns a comma-separated string into quoted literals for IN (...). Each piece is trimmed, one
     * surrounding pair of single quotes is dropped so pre-quoted input is not quoted twice, and
     * the result is escaped. Example: "a, 'b'" becomes 'a','b'. An empty input yields one empty
     * literal, and a null input throws from split.
     */
    private static String sqlList(String values) {
        StringBuilder list = new StringBuilder();
        for (String value : values.split(",")) {
            String item = value.trim();
            if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
                item = item.substring(1, item.length() - 1);
            }
            if (list.length() > 0) {
                list.append(',');
            }
            DatabaseUtils.appendEscapedSQLString(list, item);
        }
        return list.toString();
    }

}
