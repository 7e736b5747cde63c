/*
 * Plain mutable holder of one choose-list row, with public fields read and set directly and no
 * logic of its own.
 */
package cn.oa.android.app.component.choose.adapter;

import java.util.ArrayList;

/**
 * 选择列表的一行:人员、岗位、部门、数据源、分类等,部门可展开为子项.
 */
public class Node {

	/** 行所对应的对象(MemberInfo、DepartmentInfo、PositionInfo...) */
	public Object data;
	/** 0 人员, 1 岗位, 2 部门 ... */
	public int type;
	/** 树中的层级 */
	public int level;
	public boolean expanded;
	public boolean childrenLoaded;
	public boolean loaded;
	public ArrayList<Node> children;
	public long id;
	public String name;
	public String title;
	public String paramId;
}
