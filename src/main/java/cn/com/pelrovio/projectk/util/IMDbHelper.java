package cn.com.pelrovio.projectk.util;

import android.database.Cursor;
import android.util.Log;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.DbUpdate;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Friend;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.GroupMember;
import cn.com.pelrovio.projectk.domain.GroupStatus;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.domain.RecentMember;
import cn.com.pelrovio.projectk.domain.RecentSelect;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IMDbHelper {
	/**
	 * Log tag shared by debug and by the not-exist messages in loadListDataFromDb and
	 * loadDataFromDbById.
	 */
	private static final String TAG = "zj";
	/**
	 * Compile-time switch read by debug; while it is true every debug call writes an info-level
	 * log line.
	 */
	private static final boolean DEBUG = true;

	/**
	 * Finds one conversation list entry by primary key; the result is null both when the
	 * im_message_item table is missing and when no row has that id.
	 */
	public static synchronized ImMessageItem loadImMessageItemById(String id) throws DbException {
		ImMessageItem messageItem = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem 不存在");
		} else {
			messageItem = db.findById(ImMessageItem.class, id);
		}
		return messageItem;
	}

	/**
	 * Returns file messages from every conversation, selected by the type column equal to "file",
	 * with no ordering applied.
	 */
	public static synchronized List<ImMessage> loadUserFiles() throws DbException {
		List<ImMessage> imMessages = null;
		DbUtils db = getDbUtils();

		if (!tableExist(db, ImMessage.class)) {
			debug("ImMessage 不存在");
		} else {
			Selector selector = Selector.from(ImMessage.class).where(WhereBuilder.b("type", "=", "file"));
			imMessages = loadListDataByCondition(db, selector);
		}
		return imMessages;
	}

	/**
	 * Passing the two column names limits the update to downloadStatus and localPath, so other
	 * fields of the given object are not written even if they differ from the stored row.
	 */
	public static synchronized void updateDownloadStatus(ImMessage imMessage) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessage.class)) {
			debug("ImMessage 不存在");
		}
		db.update(imMessage, WhereBuilder.b("id", "=", imMessage.getId()), new String[]{"downloadStatus", "localPath"});
	}

	/**
	 * Selects the messages of one application id whose senderId is 0; the true flag in orderBy
	 * makes the order id descending, so the newest message comes first.
	 */
	public static synchronized List<ImMessage> loadImMessageByAppId(String appId) throws DbException {
		List<ImMessage> imMessages = null;
		DbUtils db = getDbUtils();

		if (!tableExist(db, ImMessage.class)) {
			debug("ImMessage表 不存在");
		} else {
			Selector selector = Selector.from(ImMessage.class).where("app_id", "=", appId).and("senderId", "=", 0).orderBy("id", true);
			imMessages = db.findAll(selector);
		}
		return imMessages;
	}

    /**
     * Returns at most ten recent contacts, newest first, by joining recent_member.id to
     * members.member_id and sorting on recent_member.updateTime descending; a recent entry with no
     * matching member row is dropped by the inner join.
     */
    public static synchronized List<Member_id_info> loadRecentMember() throws DbException {
        List<Member_id_info> members = null;
        DbUtils db = getDbUtils();
        if (!tableExist(db, RecentMember.class)) {
            debug("RecentMember 不存在");
        } else {
            StringBuffer sql = new StringBuffer();
            sql.append("select m.member_id,m.company_id,m.department_id,m.member_name,m.position_name,m.access_control from recent_member rm ");
            sql.append("inner join members m on m.member_id=rm.id ");
            sql.append("order by rm.updateTime desc ");
            sql.append("limit 10");
            members = new ArrayList<>();
            // The cursor is read to the end and closed after the loop; an exception thrown while
            // mapping a row leaves it open.
            Cursor cursor = exeSQL(db, sql.toString());
            while (cursor.moveToNext()) {
                Member_id_info member = new Member_id_info();
                int memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
                int company_id = cursor.getInt(cursor.getColumnIndex("company_id"));
                String department_id = cursor.getString(cursor.getColumnIndex("department_id"));
                String member_name = cursor.getString(cursor.getColumnIndex("member_name"));
                String position_name = cursor.getString(cursor.getColumnIndex("position_name"));
                String access_control = cursor.getString(cursor.getColumnIndex("access_control"));

                member.setMember_id(memberId);
                member.setCompany_id(company_id);
                member.setDepartment_id(department_id);
                member.setMember_name(member_name);
                member.setPosition_name(position_name);
                member.setAccess_control(access_control);
                // The join does not select avatar or mobile, so each row costs one extra lookup
                // through loadMemberById (at most ten, given the limit) to copy those two fields.
                Member_id_info row = loadMemberById(memberId);
                member.setAvatar(row.getAvatar());
                member.setMobile(row.getMobile());
                members.add(member);
            }
            cursor.close();
        }
        return members;
    }

	/**
	 * Picks the ten RecentSelect rows with the highest updateTime, newest first.
	 */
	public static synchronized List<RecentSelect> loadRecentSelect() throws DbException {
		List<RecentSelect> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, RecentSelect.class)) {
			debug("RecentSelect 不存在");
		} else {
			Selector selector = Selector.from(RecentSelect.class).orderBy("updateTime", true).limit(10);
			list = loadListDataByCondition(db, selector);
		}
		return list;
	}

	/**
	 * Inserts the entry or replaces the row with the same primary key; unlike the loaders above it
	 * does not take the class lock.
	 */
	public static void saveImMessageItem(ImMessageItem item) throws DbException {
		DbUtils db = getDbUtils();
		db.saveOrUpdate(item);
	}

    /**
     * Same upsert as saveImMessageItem but a DbException is printed and swallowed, so the caller
     * cannot tell whether the write happened.
     */
    public static void saveRecentMember(RecentMember member) {
        try {
            DbUtils db = getDbUtils();
            db.saveOrUpdate(member);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns every department row without ordering, or null when the department table is missing.
	 */
	public static synchronized List<Department> loadAllDepartment() throws DbException {
		DbUtils db = getDbUtils();
		List<Department> list = null;
		if (!tableExist(db, Department.class)) {
			debug("部门表不存在");
		} else {
			list = loadListDataFromDb(db, Department.class);
		}
		return list;
	}

	/**
	 * 通过部门id加载部门
	 *
	 * @param department_id
	 * @return
	 * @throws DbException
	 */
	public static Department loadDepartmentById(int department_id) throws DbException {
		// Looks the department up by primary key, returning null when the table or the row is
		// missing.
		DbUtils db = getDbUtils();
		Department list = null;
		if (!tableExist(db, Department.class)) {
			debug("部门表不存在");
		} else {
			list = db.findById(Department.class, department_id);
		}
		return list;
	}

	/**
	 * Returns the direct children of a department, meaning rows whose department_pid equals the
	 * given id; both recursive walks below use it to descend the tree.
	 */
	public static List<Department> loadDepartment(int department_id) throws DbException {
		DbUtils db = getDbUtils();
		List<Department> list = null;
		if (!tableExist(db, Department.class)) {
			debug("部门表不存在");
		} else {
			Selector selector = Selector.from(Department.class).where("department_pid", "=", department_id);
			list = loadListDataByCondition(db, selector);
		}
		return list;
	}

	/**
	 * Members whose department_id equals the given id; members of child departments are not
	 * included.
	 */
	public static List<Member_id_info> loadMembers(int department_id) throws DbException {
		DbUtils db = getDbUtils();
		List<Member_id_info> members = null;
		if (!tableExist(db, Member_id_info.class)) {
			debug("员工表不存在");
		} else {
			Selector selector = Selector.from(Member_id_info.class).where("department_id", "=", department_id);
			members = loadListDataByCondition(db, selector);
		}
		return members;
	}

	/**
	 * Substring search: a name of "sales" becomes the LIKE pattern %sales%, and any % or _ inside
	 * the input also acts as a wildcard.
	 */
	public static synchronized List<Department> searchDepartmentByName(String name) throws DbException {
		List<Department> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, Department.class)) {
			debug("部门表不存在");
		} else {
			Selector selector = Selector.from(Department.class).where("department_name", "like", "%" + name + "%");
			list = db.findAll(selector);
		}
		return list;
	}

	/**
	 * Substring search on group_name built the same way as searchDepartmentByName.
	 */
	public static synchronized List<Group> searchGroupByName(String groupName) throws DbException {
		List<Group> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, Group.class)) {
			debug("群组表不存在");
		} else {
			Selector selector = Selector.from(Group.class).where("group_name", "like", "%" + groupName + "%");
			list = db.findAll(selector);
		}
		return list;
	}

	/**
	 * Searches one conversation's message text with raw SQL; both inputs pass through escapeSql
	 * before being placed inside quoted literals.
	 */
	public static synchronized List<ImMessage> searchImMessageByCondition(String content, String toId) throws DbException {
		List<ImMessage> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessage.class)) {
			debug("ImMessage表不存在");
		} else {
			// Doubling single quotes keeps a value like O'Brien inside its literal as O''Brien
			// instead of ending the string early.
			String escapedContent = escapeSql(content);
			String escapedToId = escapeSql(toId);
			StringBuffer sql = new StringBuffer();
			sql.append("select * from im_message ");
			// Group conversations are matched on receiveId only, since every message in the group
			// carries the group id as receiver.
			if (toId.toUpperCase().startsWith("G")) {
				sql.append("where receiveId='").append(escapedToId).append("' ");
				sql.append("and text like '%" + escapedContent + "%'");
			} else {
				sql.append("where text like '%" + escapedContent + "%' ");
				// A peer's messages are the ones received from them (senderId) plus the ones sent
				// to them (receiveId); the parentheses keep the OR inside the text condition.
				sql.append("and ((direction='receive' and senderId='" + escapedToId + "') or (direction = 'send' and receiveId='" + escapedToId + "'))");
			}
			// The list is created after the query runs, so a null cursor yields an empty list
			// rather than null.
			Cursor cursor = db.execQuery(sql.toString());
			list = new ArrayList<>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ImMessage imMessage = new ImMessage();
					// Only the listed columns are copied; any other ImMessage field keeps its
					// default value in search results.
					imMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
					imMessage.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
					imMessage.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
					imMessage.setReceiveId(cursor.getString(cursor.getColumnIndex("receiveId")));
					imMessage.setReceiveName(cursor.getString(cursor.getColumnIndex("receiveName")));
					imMessage.setText(cursor.getString(cursor.getColumnIndex("text")));
					imMessage.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
					imMessage.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
					imMessage.setDateTime(cursor.getLong(cursor.getColumnIndex("dateTime")));
					list.add(imMessage);
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Matches when either the display name or name_quanpin contains the text, so a hit in either
	 * column is enough.
	 */
	public static synchronized List<Member_id_info> searchMembers(String name) throws DbException {
		List<Member_id_info> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, Member_id_info.class)) {
			debug("员工表不存在");
		} else {
			Selector selector = Selector.from(Member_id_info.class).where("member_name", "like", "%" + name + "%").or("name_quanpin", "like", "%" + name + "%");
			list = db.findAll(selector);
		}
		return list;
	}

	/**
	 * Returns every member row, or null when the members table is missing.
	 */
	public static List<Member_id_info> loadMembers() throws DbException {
		DbUtils db = getDbUtils();
		List<Member_id_info> list = null;
		if (!tableExist(db, Member_id_info.class)) {
			debug("联系人表不存在");
		} else {
			list = loadListDataFromDb(db, Member_id_info.class);
		}
		return list;
	}

	/**
	 * Queries the member_id column rather than calling findById, returning the first matching row
	 * or null.
	 */
	public static Member_id_info loadMemberById(int memberId) throws DbException {
		DbUtils db = getDbUtils();
		Member_id_info member = null;
		if (!tableExist(db, Member_id_info.class)) {
			debug("联系人表不存在");
		} else {
			Selector selector = Selector.from(Member_id_info.class).where("member_id", "=", memberId);
			member = db.findFirst(selector);
		}
		return member;
	}

	/**
	 * String overload running the same member_id query, with the value compared as given.
	 */
	public static Member_id_info loadMemberById(String memberId) throws DbException {
		DbUtils db = getDbUtils();
		Member_id_info member = null;
		if (!tableExist(db, Member_id_info.class)) {
			debug("联系人表不存在");
		} else {
			Selector selector = Selector.from(Member_id_info.class).where("member_id", "=", memberId);
			member = db.findFirst(selector);
		}
		return member;
	}

	/**
	 * Lists groups with raw SQL so the optional status filter can be added as a subquery.
	 */
	public static List<Group> loadGroups() throws DbException {
		DbUtils db = getDbUtils();
		List<Group> list = null;
		if (!tableExist(db, Group.class)) {
			debug("群组表不存在");
		} else {
			StringBuffer sql = new StringBuffer();
			sql.append("select g.group_id,g.group_logo,g.group_name,g.group_leader_name,g.group_leader,g.group_creator,g.group_permission,g.group_member_number,g.create_time,g.im_group_id,g.other1,g.other2 ");
			sql.append("from group_ g ");
			// The filter is applied only if group_status exists; before any status has been saved
			// every group is returned.
			if (tableExist(db, GroupStatus.class)) {
				// Drops a group whose IM id has a status row with isDel=1 or isKick=1, so status
				// rows are keyed by im_group_id, not by the numeric group_id.
				sql.append("where g.im_group_id not in (select group_id from group_status where isDel=1 or isKick=1)");
			}
			Cursor cursor = exeSQL(db, sql.toString());
			list = new ArrayList<>();
			while (cursor.moveToNext()) {
				Group group = new Group();
				group.setGroup_id(cursor.getInt(cursor.getColumnIndex("group_id")));
				group.setGroup_logo(cursor.getString(cursor.getColumnIndex("group_logo")));
				group.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
				group.setGroup_leader_name(cursor.getString(cursor.getColumnIndex("group_leader_name")));
				group.setGroup_leader(cursor.getInt(cursor.getColumnIndex("group_leader")));
				group.setGroup_creator(cursor.getInt(cursor.getColumnIndex("group_creator")));
				group.setGroup_permission(cursor.getInt(cursor.getColumnIndex("group_permission")));
				group.setGroup_member_number(cursor.getInt(cursor.getColumnIndex("group_member_number")));
				group.setCreate_time(cursor.getLong(cursor.getColumnIndex("create_time")));
				group.setIm_group_id(cursor.getString(cursor.getColumnIndex("im_group_id")));
				group.setOther1(cursor.getString(cursor.getColumnIndex("other1")));
				group.setOther2(cursor.getString(cursor.getColumnIndex("other2")));
				list.add(group);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Finds a group by its numeric primary key.
	 */
	public static synchronized Group loadGroupById(int groupId) throws DbException {
		DbUtils db = getDbUtils();
		Group group = null;
		if (!tableExist(db, Group.class)) {
			debug("群组表不存在");
		} else {
			group = db.findById(Group.class, groupId);
		}
		return group;
	}

	/**
	 * GroupStatus rows are keyed by the IM group id string, the same value updateGroupDelStatus
	 * and updateGroupKickStatus pass when they create one.
	 */
	public static synchronized GroupStatus loadGroupStatusById(String groupId) throws DbException {
		DbUtils db = getDbUtils();
		GroupStatus groupStatus = null;
		if (!tableExist(db, GroupStatus.class)) {
			debug("GroupStatus表不存在");
		} else {
			groupStatus = db.findById(GroupStatus.class, groupId);
		}
		return groupStatus;
	}

	/**
	 * Looks a group up by its im_group_id column and returns the first match or null.
	 */
	public static synchronized Group loadGroupByImId(String groupId) throws DbException {
		DbUtils db = getDbUtils();
		Group group = null;
		if (!tableExist(db, Group.class)) {
			debug("群组表不存在");
		} else {
			Selector selector = Selector.from(Group.class).where("im_group_id", "=", groupId);
			group = db.findFirst(selector);
		}
		return group;
	}

	/**
	 * Uses LIKE with wildcards on group_id, so "12" also matches 112 or 120, and the first of
	 * several matches is returned with no ordering.
	 */
	public static synchronized Group loadGroupFirst(String groupId) throws DbException {
		DbUtils db = getDbUtils();
		Group group = null;
		if (!tableExist(db, Group.class)) {
			debug("群组表不存在");
		} else {
			Selector selector = Selector.from(Group.class).where("group_id", "like", "%" + groupId + "%");
			group = db.findFirst(selector);
		}
		return group;
	}

	/**
	 * Resolved again on every call, so all helpers share whatever DbUtils the application instance
	 * holds at that moment.
	 */
	public static DbUtils getDbUtils() {
		return BaseApplication.getInstance().getMemberDbUtils();
	}

	/**
	 * Writes msg at info level under TAG only while DEBUG is true.
	 */
	public static void debug(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Null passes through unchanged; any other value has each single quote doubled.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * When the table is missing a fresh DbUpdate is returned; otherwise it is the first stored row
	 * from findFirst, which can be null if the table is empty.
	 */
	public static DbUpdate getMemberLastUpdateTime() throws DbException {
		DbUtils db = getDbUtils();
		return !tableExist(db, DbUpdate.class) ? new DbUpdate() : (DbUpdate) loadDataFromDb(db, DbUpdate.class);
	}

	/**
	 * Joins friend to members to list friends; unlike most loaders it returns null without logging
	 * when the friend table is missing.
	 */
	public static List<Member_id_info> loadFriends() throws DbException {
		DbUtils db = getDbUtils();
		List<Member_id_info> list = null;
		if (tableExist(db, Friend.class)) {
			StringBuilder sql = new StringBuilder();
			sql.append("select m.member_id,m.department_id,m.member_name,m.avatar from friend f ");
			sql.append("inner join members m ");
			// The unqualified member_id here resolves to the members column, because the friend
			// side is referenced as friend_member_id.
			sql.append("on f.friend_member_id = member_id ");
			Cursor cursor = exeSQL(BaseApplication.getInstance().getMemberDbUtils(), sql.toString());
			if (cursor != null) {
				list = new ArrayList<Member_id_info>();
				while (cursor.moveToNext()) {
					int memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
					String department_id = cursor.getString(cursor.getColumnIndex("department_id"));
					String memberName = cursor.getString(cursor.getColumnIndex("member_name"));
					String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
					Member_id_info member = new Member_id_info(memberId, department_id, memberName, avatar);
					// One extra lookup per friend copies the mobile number, which the join does
					// not select.
					member.setMobile(loadMemberById(memberId).getMobile());
					list.add(member);
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns conversation entries not marked deleted, ordered pinned first (isTop descending),
	 * then by topTimeMillis, then by latest dateTime.
	 */
	public static List<ImMessageItem> loadAllImMessageItem() throws DbException {
		List<ImMessageItem> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem 不存在");
		} else {
			list = new ArrayList<>();
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM im_message_item where isDel=0 ");
			// The three sort keys work in order: two pinned entries are ordered by pin time, and
			// all unpinned entries fall back to message time.
			sql.append("ORDER BY isTop DESC,");
			sql.append("topTimeMillis DESC,");
			sql.append("dateTime DESC");

			Cursor cursor = db.execQuery(sql.toString());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ImMessageItem imMessageItem = new ImMessageItem();
					imMessageItem.setToId(cursor.getString(cursor.getColumnIndex("toId")));
					imMessageItem.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
					imMessageItem.setName(cursor.getString(cursor.getColumnIndex("name")));
					imMessageItem.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
					imMessageItem.setType(cursor.getInt(cursor.getColumnIndex("type")));
					imMessageItem.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
					imMessageItem.setLastMessage(cursor.getString(cursor.getColumnIndex("lastMessage")));
					imMessageItem.setUnreadNum(cursor.getInt(cursor.getColumnIndex("unreadNum")));
					imMessageItem.setDateTime(cursor.getLong(cursor.getColumnIndex("dateTime")));
					imMessageItem.setDateTimeString(cursor.getString(cursor.getColumnIndex("dateTimeString")));
					imMessageItem.setIsTop(cursor.getInt(cursor.getColumnIndex("isTop")));
					imMessageItem.setSilence(cursor.getInt(cursor.getColumnIndex("silence")));
					imMessageItem.setBackground(cursor.getString(cursor.getColumnIndex("background")));
					list.add(imMessageItem);
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获取当前部门中包括下级部门的成员
	 *
	 * @param department_Id
	 * @return
	 * @throws DbException
	 */
	public static synchronized List<Member_id_info> loadAllMembersByDepartment(int department_Id) throws DbException {
		List<Member_id_info> list = null;
		DbUtils db = getDbUtils();
		// Needs both members and department tables; otherwise the result is null instead of an
		// empty list.
		if (tableExist(db, Member_id_info.class) && tableExist(db, Department.class)) {
			list = new ArrayList<Member_id_info>();
			// Fills the list in place by depth-first recursion starting at the given department.
			loadMembersAndDepartmentByDepartment(list, department_Id);
		}
		return list;
	}

	/**
	 * Depth-first walk: appends this department's members, then recurses into each child from
	 * loadDepartment, so for department 1 with children 2 and 3 the order is 1, then 2 and its
	 * subtree, then 3 and its subtree; it ends only if the parent links form no cycle.
	 */
	private synchronized static void loadMembersAndDepartmentByDepartment(List<Member_id_info> list,
																		  int department_Id) throws DbException {
		List<Member_id_info> members = loadMembersByDepartment(department_Id);
		if (members != null) {
			list.addAll(members);
		}
		List<Department> departments = loadDepartment(department_Id);
		if (departments != null && departments.size() != 0) {
			for (int i = 0; i < departments.size(); i++) {
				Department department = departments.get(i);
				loadMembersAndDepartmentByDepartment(list, department.getDepartment_id());
			}
		}
	}


	/**
	 * 获取当前部门的成员
	 *
	 * @param department_Id
	 * @return
	 * @throws DbException
	 */
	private synchronized static List<Member_id_info> loadMembersByDepartment(int department_Id) throws DbException {
		// The inner join with department keeps only members whose department row exists; the id is
		// an int, so it is written straight into the SQL.
		String condition = "on m.department_id = d.department_id where m.department_id=" + department_Id;
		Cursor cursor = exeSQL(BaseApplication.getInstance().getMemberDbUtils(),
				"select m.member_id,m.department_id,m.company_id,m.member_name,m.avatar from members m inner join department d "
				+ condition);
		List<Member_id_info> list = null;
		if (cursor != null) {
			list = new ArrayList<Member_id_info>();
			while (cursor.moveToNext()) {
				int memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
				String department_id = cursor.getString(cursor.getColumnIndex("department_id"));
				int company_id = cursor.getInt(cursor.getColumnIndex("company_id"));
				String memberName = cursor.getString(cursor.getColumnIndex("member_name"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				// company_id is not a constructor argument, so it is set separately after
				// construction.
				Member_id_info member = new Member_id_info(memberId, department_id, memberName, avatar);
				member.setCompany_id(company_id);
				list.add(member);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取当前部门中包括下级部门的成员数量
	 *
	 * @param department_Id
	 * @return
	 * @throws DbException
	 */
	public synchronized static int loadMemberSize(int department_Id) throws DbException {
		int result = 0;
		DbUtils db = getDbUtils();
		if (tableExist(db, Member_id_info.class) && tableExist(db, Department.class)) {
			// The walk adds members to a set and returns its size; whether someone reached twice
			// counts once depends on Member_id_info's equals and hashCode.
			Set<Member_id_info> set = new HashSet<Member_id_info>();
			loadMemberSize(set, department_Id);
			result = set.size();
		}
		return result;
	}

	/**
	 * Both values are bound as parameters, so no escaping is needed here.
	 */
	public static void updateGroupPermission(String permission, String imGroupId) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, Group.class)) {
			debug("Group表不存在");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("update group_ set group_permission=?");
			sql.append(" where im_group_id=?");
			db.execNonQuery(new SqlInfo(sql.toString(), permission, imGroupId));
		}
	}

	/**
	 * Builds the update with quoted literals, escaping both values with escapeSql first.
	 */
	public static void updateGroupName(String name, String imGroupId) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, Group.class)) {
			debug("Group表不存在");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("update group_ set group_name='" + escapeSql(name) + "'");
			sql.append(" where im_group_id='" + escapeSql(imGroupId)).append("'");
			db.execNonQuery(sql.toString());
		}
	}

	/**
	 * Upserts a group's delete flag; an existing row keeps its kick flag, while a new row starts
	 * with the kick flag at 0.
	 */
	public static void updateGroupDelStatus(String imGroupId, int del) throws DbException {
		GroupStatus groupStatus = loadGroupStatusById(imGroupId);
		if (groupStatus != null) {
			groupStatus.setIsDel(del);
		} else {
			groupStatus = new GroupStatus(imGroupId,del,0);
		}
		saveOrUpdate(getDbUtils(),groupStatus);
	}

	/**
	 * Mirror of updateGroupDelStatus: an existing row keeps its delete flag, and a new row starts
	 * with it at 0.
	 */
	public static void updateGroupKickStatus(String imGroupId, int kick) throws DbException {
		GroupStatus groupStatus = loadGroupStatusById(imGroupId);
		if (groupStatus != null) {
			groupStatus.setIsKick(kick);
		} else {
			groupStatus = new GroupStatus(imGroupId,0,kick);
		}
		saveOrUpdate(getDbUtils(),groupStatus);
	}

	/**
	 * Renames every conversation entry whose toId equals the group id, keeping the list in step
	 * with a group rename.
	 */
	public static void updateImMessageItem(String name, String imGroupId) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem表不存在");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("update im_message_item set name='" + escapeSql(name) + "'");
			sql.append(" where toId='" + escapeSql(imGroupId)).append("'");
			db.execNonQuery(sql.toString());
		}
	}

	/**
	 * Sets isDel and zeroes the unread count in one update; with isDel=1 the entry drops out of
	 * loadAllImMessageItem.
	 */
	public static void delImItemMessage(String imGroupId, int isDel) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem表不存在");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("update im_message_item set unreadNum=0,isDel=" + isDel);
			sql.append(" where toId=?");
			db.execNonQuery(new SqlInfo(sql.toString(), imGroupId));
		}
	}

	/**
	 * Removes the entry row by primary key instead of flagging it.
	 */
	public static void delImItemMessage(String imGroupId) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem表不存在");
		} else {
			db.deleteById(ImMessageItem.class, imGroupId);
		}
	}

	/**
	 * Deletes the group row by primary key; its members and status rows are not touched here.
	 */
	public static void delGroup(String groupId) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, Group.class)) {
			debug("ImMessageItem表不存在");
		} else {
			db.deleteById(Group.class, groupId);
		}
	}

	/**
	 * Overwrites the unread count with an exact value, for example 0 after reading or a recount.
	 */
	public static void updateImUnReadNum(String toId, int size) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem表不存在");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("update im_message_item set unreadNum=" + size);
			sql.append(" where toId=?");
			db.execNonQuery(new SqlInfo(sql.toString(), toId));
		}
	}

	/**
	 * Increments the stored count by one in SQL, so no read is needed first.
	 */
	public static void updateImUnReadNum(String toId) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem表不存在");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("update im_message_item set unreadNum=unreadNum+1");
			sql.append(" where toId=?");
			db.execNonQuery(new SqlInfo(sql.toString(), toId));
		}
	}

	/**
	 * Resets unreadNum to 0 for the entries with this toId.
	 */
	public static void clearImUnReadNum(String toId) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem表不存在");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("update im_message_item set unreadNum=0");
			sql.append(" where toId=?");
			db.execNonQuery(new SqlInfo(sql.toString(), toId));
		}
	}

	/**
	 * silence is an int, so it is written straight into the SQL while toId is bound.
	 */
	public static void updateImSettingSilence(String toId, int silence) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem表不存在");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("update im_message_item set silence=" + silence);
			sql.append(" where toId=?");
			db.execNonQuery(new SqlInfo(sql.toString(), toId));
		}
	}

	/**
	 * Both the background value and toId are bound as parameters.
	 */
	public static void updateImSettingBackground(String toId, String background) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessageItem.class)) {
			debug("ImMessageItem表不存在");
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("update im_message_item set background=?");
			sql.append(" where toId=?");
			db.execNonQuery(new SqlInfo(sql.toString(), background, toId));
		}
	}

	/**
	 * topTimeMillis is the second sort key in loadAllImMessageItem, so the time passed here orders
	 * pinned entries among themselves; nothing is logged when the table is missing.
	 */
	public static void updateImMessageItemTop(String toId, int isTop, long time) throws DbException {
		DbUtils db = getDbUtils();
		if (tableExist(db, ImMessageItem.class)) {
			StringBuffer sql = new StringBuffer();
			sql.append("update im_message_item set isTop=" + isTop + ",topTimeMillis=");
			sql.append(time).append(" ");
			sql.append("where toId=?");
			db.execNonQuery(new SqlInfo(sql.toString(), toId));
		}
	}

	/**
	 * 根据当前群id获取群组成员的数量
	 *
	 * @param group_id
	 * @return
	 * @throws DbException
	 */
	public synchronized static int loadMemberSizeByGroupId(int group_id) throws DbException {
		int count = 0;
		DbUtils db = getDbUtils();
		if (tableExist(db, Member_id_info.class) && tableExist(db, Group.class)) {
			String condition = "where g.group_id = " + group_id;
			// Counts group_member rows for the group through the join, so a group with five
			// membership rows gives 5 and a group with none gives 0.
			Cursor cursor = exeSQL(db, "select count(g.group_id) " +
					" from group_ g inner join group_member gm on g.group_id = gm.group_id " +
					condition);
			if (cursor != null && cursor.moveToNext()) {
				// Column 0 holds the count(...) result.
				count = cursor.getInt(0);
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 获取人数
	 *
	 * @param set
	 * @param department_Id
	 * @throws DbException
	 */
	private synchronized static void loadMemberSize(Set<Member_id_info> set, int department_Id) throws DbException {
		// Same depth-first walk as loadMembersAndDepartmentByDepartment, but it only collects
		// member ids into the shared set for counting.
		Set<Member_id_info> set_temp = loadMembersOnlyIdByDepartment(department_Id);
		if (set_temp != null) {
			set.addAll(set_temp);
		}
		List<Department> departments = loadDepartment(department_Id);
		if (departments != null && departments.size() != 0) {
			for (int i = 0; i < departments.size(); i++) {
				Department department = departments.get(i);
				loadMemberSize(set, department.getDepartment_id());
			}
		}
	}

	/**
	 * Returns image messages of one conversation, newest first, with the conversation matched by
	 * the same group/peer rule as the other message queries.
	 */
	public static List<ImMessage> loadImageImmessage(String toId) throws DbException {
		List<ImMessage> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessage.class)) {
			debug("ImMessageItem 不存在");
		} else {
			Selector selector = null;
			if (toId.toUpperCase().startsWith("G")) {
				selector = Selector.from(ImMessage.class).where("receiveId", "=", toId).and("type", "=", "img").orderBy("id", true);
			} else {
				// For a peer the two grouped conditions are ORed, and each repeats the type
				// filter, so only images from either direction are kept.
				selector = Selector.from(ImMessage.class).
						where(WhereBuilder.b("direction", "=", "receive").and("senderId", "=", toId).and("type", "=", "img")).
						or(WhereBuilder.b("direction", "=", "send").and("receiveId", "=", toId).and("type", "=", "img")).
						orderBy("id", true);
			}
			list = loadListDataByCondition(db, selector);
		}
		return list;
	}

	/**
	 * Same as loadImageImmessage but selects type "file".
	 */
	public static List<ImMessage> loadFileImmessage(String toId) throws DbException {
		List<ImMessage> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessage.class)) {
			debug("ImMessageItem 不存在");
		} else {
			Selector selector = null;

			if (toId.toUpperCase().startsWith("G")) {
				selector = Selector.from(ImMessage.class).where("receiveId", "=", toId).and("type", "=", "file").orderBy("id", true);
			} else {
				selector = Selector.from(ImMessage.class).
						where(WhereBuilder.b("direction", "=", "receive").and("senderId", "=", toId).and("type", "=", "file")).
						or(WhereBuilder.b("direction", "=", "send").and("receiveId", "=", toId).and("type", "=", "file")).
						orderBy("id", true);
			}
			list = loadListDataByCondition(db, selector);
		}
		return list;
	}

	/**
	 * 保存所有部门
	 *
	 * @param dbUtils
	 * @param departments
	 * @throws DbException
	 */
	public static void saveOrUpdateAllDepartment(DbUtils dbUtils, List<Department> departments) throws DbException {
		// Rows are upserted first, and then the index on department_id is created.
		saveOrUpdateAll(dbUtils, departments);
		try {
			// CREATE INDEX fails once the index exists, so the DbException is ignored to let later
			// calls succeed.
			dbUtils.execNonQuery("CREATE INDEX index_department_id ON " + "department (department_id);");
		} catch (DbException e) {
		}
	}

	/**
	 * 保存所有成员
	 *
	 * @param dbUtils
	 * @param members
	 */
	public static void saveOrUpdateAllMembers(DbUtils dbUtils, List<Member_id_info> members) {
		// Both steps share one try, so a failed save is swallowed as well, and the index step is
		// then skipped.
		try {
			saveOrUpdateAll(dbUtils, members);
			// Ignoring the failure here also covers the case where the index already exists.
			dbUtils.execNonQuery("CREATE INDEX index_member_id ON members (member_id);");
		} catch (DbException e) {
		}
	}

	public static ImMessage loadImMessage(int msgId) throws DbException {
		// Loads one message by numeric primary key, or null when the table is missing.
		return loadDataFromDbById(getDbUtils(), ImMessage.class, msgId);
	}

	/**
	 * 获取当前部门的成员id
	 *
	 * @param department_Id
	 * @return
	 * @throws DbException
	 */
	private synchronized static Set<Member_id_info> loadMembersOnlyIdByDepartment(int department_Id) throws DbException {
		// Selects only member_id, which is enough to count distinct members.
		String condition = "on m.department_id = d.department_id where m.department_id=" + department_Id;
		Cursor cursor = exeSQL(BaseApplication.getInstance().getMemberDbUtils(),
				"select m.member_id from members m inner join department d "
				+ condition);
		Set<Member_id_info> list = null;
		if (cursor != null) {
			list = new HashSet<Member_id_info>();
			while (cursor.moveToNext()) {
				int memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
				// Each entry carries only member_id; all other fields keep their defaults.
				Member_id_info member = new Member_id_info();
				member.setMember_id(memberId);
				list.add(member);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Deletes the whole history of one conversation using the same group/peer split as the
	 * loaders.
	 */
	public static void deleteImMessage(String toId) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessage.class)) {
			debug("im表不存在");
		} else {
			if (toId.toUpperCase().startsWith("G")) {
				db.delete(ImMessage.class, WhereBuilder.b("receiveId", "=", toId));
			} else {
				String s1 = "(direction='receive' and senderId= ?) ";
				String s2 = "(direction='send' and receiveId=?);";
				// The same toId is bound twice, once for each direction.
				db.execNonQuery(new SqlInfo("delete from im_message where " + s1 + "or " + s2, toId, toId));
			}
		}
	}

	/**
	 * Pages a conversation newest first, ten rows per page: start_id is an offset, not a message
	 * id, so 0 gives the ten newest and 10 the next ten older.
	 */
	public static List<ImMessage> loadImMessage(String toId, int start_id) throws DbException {
		List<ImMessage> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessage.class)) {
			debug("ImMessage 表不存在");
		} else {
			Selector selector = null;
			if (toId.toUpperCase().startsWith("G")) {
				selector = Selector.from(ImMessage.class).where("receiveId", "=", toId).orderBy("id", true).limit(10).offset(start_id);
			} else {
				selector = Selector.from(ImMessage.class).
						where(WhereBuilder.b("direction", "=", "receive").and("senderId", "=", toId)).
						or(WhereBuilder.b("direction", "=", "send").and("receiveId", "=", toId)).
						orderBy("id", true).limit(10).offset(start_id);
			}
			list = loadListDataByCondition(db, selector);
			// Reversing the page puts the ten rows in oldest-to-newest order for display.
			Collections.reverse(list);
		}
		return list;
	}

	/**
	 * Here start_id is a message id: every message with id at or above it is returned, fetched
	 * descending and then reversed to ascending order.
	 */
	public static List<ImMessage> loadImMessageById(String toId, int start_id) throws DbException {
		List<ImMessage> list = null;
		DbUtils db = getDbUtils();
		if (!tableExist(db, ImMessage.class)) {
			debug("ImMessage 表不存在");
		} else {
			Selector selector = null;

			if (toId.toUpperCase().startsWith("G")) {
				selector = Selector.from(ImMessage.class).where("receiveId", "=", toId).and("id", ">=", start_id).orderBy("id", true);
			} else {
				selector = Selector.from(ImMessage.class).
						where(WhereBuilder.b("direction", "=", "receive").and("senderId", "=", toId).and("id", ">=", start_id)).
						or(WhereBuilder.b("direction", "=", "send").and("receiveId", "=", toId).and("id", ">=", start_id)).
						orderBy("id", true);
			}
			list = loadListDataByCondition(db, selector);
			Collections.reverse(list);
		}
		return list;
	}

	/**
	 * Removes one member from a group; memberId is compared as given.
	 */
	public static void delGroupMember(int groupId, String memberId) throws DbException {
		DbUtils db = getDbUtils();
		if (!tableExist(db, GroupMember.class)) {
			debug("GroupMember 表不存在");
		} else {
			db.delete(GroupMember.class, WhereBuilder.b("group_id", "=", groupId).and("member_id", "=", memberId));
		}
	}

	/**
	 * 删除群里所有组员
	 *
	 * @param groupId
	 * @throws DbException
	 */
	public static void delGroupMember(int groupId) throws DbException {
		// Removes every membership row of the group in one delete.
		DbUtils db = getDbUtils();
		if (!tableExist(db, GroupMember.class)) {
			debug("GroupMember 表不存在");
		} else {
			db.delete(GroupMember.class, WhereBuilder.b("group_id", "=", groupId));
		}
	}

	/**
	 * 根据群id获取组成员
	 *
	 * @param group_id
	 * @return
	 * @throws DbException
	 */
	public synchronized static List<Member_id_info> loadMemberByGroupId(int group_id) throws DbException {
		List<Member_id_info> list = null;
		DbUtils db = getDbUtils();
		// All three tables must exist; otherwise null is returned after a log line.
		if (tableExist(db, Member_id_info.class) && tableExist(db, Group.class)
				&& tableExist(db, GroupMember.class)) {
			String condition = "where g.group_id =" + group_id;
			// Chains group_member to group_ and to members, so a membership row with no matching
			// member row is dropped.
			Cursor cursor = exeSQL(db, "select m.member_id,m.department_id,m.department_name,m.member_name,m.avatar from group_member gm " +
					" inner join group_ g on gm.group_id = g.group_id" +
					" inner join members m on m.member_id = gm.member_id "
					+ condition);
			if (cursor != null) {
				list = new ArrayList<Member_id_info>();
				while (cursor.moveToNext()) {
					int memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
					String department_id = cursor.getString(cursor.getColumnIndex("department_id"));
					String departmentName = cursor.getString(cursor.getColumnIndex("department_name"));
					String memberName = cursor.getString(cursor.getColumnIndex("member_name"));
					String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
					Member_id_info member = new Member_id_info(memberId, department_id, memberName, avatar);
					// department_name comes from the members row itself, not from a join with
					// department.
					member.setDepartment_name(departmentName);
					list.add(member);
				}
				cursor.close();
			}
		} else {
			debug("表不存在");
		}
		return list;
	}

	/**
	 * 当前人员是否已经加入群
	 *
	 * @param group_id
	 * @param member_id
	 * @return
	 * @throws DbException
	 */
	public synchronized static boolean isJoinGroup(int group_id, int member_id) throws DbException {
		boolean result = false;
		DbUtils db = getDbUtils();
		if (!tableExist(db, GroupMember.class)) {
			debug("表不存在");
		} else {
			// Both ids are ints, so they are written straight into the SQL.
			String condition = "where group_id = " + group_id + " and member_id = " + member_id;
			Cursor cursor = exeSQL(db, "select id from group_member " +
					condition);
			// Any returned row means membership; the cursor is closed on both branches.
			if (cursor.moveToNext()) {
				cursor.close();
				result = true;
			} else {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Delegates to DbUtils.tableIsExist for the table mapped to the entity class.
	 */
	public static boolean tableExist(DbUtils dbUtils, Class<?> classType) throws DbException {
		return dbUtils.tableIsExist(classType);
	}

	public static void deleteData(DbUtils dbUtils, Class classType) throws DbException {
		if (!tableExist(dbUtils, classType)) {
			debug("要删除的表不存在");
		}
		// Removes every row of the entity's table.
		dbUtils.deleteAll(classType);
	}

	public static void deleteData(DbUtils dbUtils, Class<?> classType, int dataId) throws DbException {
		// Deletes by primary key without a table check.
		dbUtils.deleteById(classType, dataId);
	}

	/**
	 * Plain insert of every element, with no upsert.
	 */
	public static <E> void saveListData(DbUtils dbUtils, List<E> list) throws DbException {
		dbUtils.saveAll(list);
	}

	/**
	 * Plain insert; it takes the class lock, unlike the other save helpers.
	 */
	public synchronized static <T> void saveData(DbUtils dbUtils, T entity) throws DbException {
		dbUtils.save(entity);
	}

	/**
	 * Inserts or replaces by primary key.
	 */
	public static <T> void saveOrUpdate(DbUtils dbUtils, T entity) throws DbException {
		dbUtils.saveOrUpdate(entity);
	}

	/**
	 * saveBindingId writes the generated id back into the entity after insert; this variant drops
	 * the returned flag.
	 */
	public static <T> void saveDataAndBindId(DbUtils dbUtils, T entity) throws DbException {
		dbUtils.saveBindingId(entity);
	}

	public static <E> void saveOrUpdateAll(DbUtils dbUtils, List<E> list) throws DbException {
		dbUtils.saveOrUpdateAll(list);
	}

	/**
	 * Same insert as saveDataAndBindId but returns the boolean from saveBindingId.
	 */
	public static <T> boolean saveBindingId(DbUtils dbUtils, T entity) throws DbException {
		boolean result = dbUtils.saveBindingId(entity);
		return result;
	}

	/**
	 * T is chosen by the caller and not checked against classType, so a mismatch shows up only
	 * later as a cast failure.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> loadListDataFromDb(DbUtils dbUtils, Class<?> classType) throws DbException {
		List<T> list = null;
		if (!tableExist(dbUtils, classType)) {
			Log.i(TAG, " ! tableExist " + classType.getName());
		} else {
			list = dbUtils.findAll(Selector.from(classType));
		}
		return list;
	}

	/**
	 * Returns null after logging when the table is missing; otherwise the primary-key lookup,
	 * which is null if absent.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadDataFromDbById(DbUtils dbUtils, Class<?> classType, int id) throws DbException {
		T data = null;
		if (!tableExist(dbUtils, classType)) {
			Log.i(TAG, " ! tableExist " + classType.getName());
			return null;
		}
		data = (T) dbUtils.findById(classType, id);
		return data;
	}

	/**
	 * No table check here; each caller runs tableExist before building the selector.
	 */
	public static <T> List<T> loadListDataByCondition(DbUtils dbUtils, Selector selector) throws DbException {
		return dbUtils.findAll(selector);
	}

	/**
	 * Returns the first row of the table with no ordering and no table check;
	 * getMemberLastUpdateTime checks before calling it.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadDataFromDb(DbUtils dbUtils, @SuppressWarnings("rawtypes") Class classType) throws DbException {
		T data = null;
		data = (T) dbUtils.findFirst(classType);
		return data;
	}

	/**
	 * Returns the cursor from execQuery as is; the caller owns it and must close it.
	 */
	public static Cursor exeSQL(DbUtils dbUtils, String sql) throws DbException {
		Cursor cursor = dbUtils.execQuery(sql);
		if (cursor == null)
			cursor = null;
		return cursor;
	}
}
