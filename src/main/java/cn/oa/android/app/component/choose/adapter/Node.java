package cn.oa.android.app.component.choose.adapter;

import java.util.ArrayList;

/**
 * 选择列表的一行 (人员、职位组、部门、数据源、参数类型)。
 * id 编号, paramId 参数编号, type 类型 (0 人员, 1 职位组, 2 部门, 100 数据源, 101 参数类型), expanded 是否展开,
 * data 数据, level 层级, childrenLoaded 子项是否已建好, children 子项, name 显示名。
 */
public class Node {
	public long id;
	public String paramId;
	public int type;
	public boolean expanded;
	public Object data;
	public int level;
	public boolean childrenLoaded;
	public ArrayList<Node> children;
	public String name;
}
