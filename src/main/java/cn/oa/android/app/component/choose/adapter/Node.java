package cn.oa.android.app.component.choose.adapter;

import java.util.ArrayList;

/**
 * 选择列表的一行 (人员、职位组、部门、数据源、参数类型)。
 * 选择页的树形列表 (及其 adapter) 用短字段: a 编号, b 参数编号, c 类型 (0 人员, 1 职位组, 2 部门, 100 数据源,
 * 101 参数类型), d 是否展开, e 数据, f 层级, g 子项是否已建好, h 子项, i 显示名;
 * 已选栏 (SelectedPeopleBar) 自建的节点用具名字段 id、paramId、type、data、name, 经 delete(Node) 交回宿主页。
 */
public class Node {
	public long a;
	public String b;
	public int c;
	public boolean d;
	public Object e;
	public int f;
	public boolean g;
	public ArrayList<Node> h;
	public String i;

	public long id;
	public String paramId;
	public int type;
	public Object data;
	public String name;
}
