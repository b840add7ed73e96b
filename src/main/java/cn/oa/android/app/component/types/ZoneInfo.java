package cn.oa.android.app.component.types;

import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;

/**
 * A page of an object's discussion (zone): the posts, the ids of all posts and the last post id;
 * a form field gives the module and object it belongs to.
 */
public class ZoneInfo extends ResultInfo {

	private long moduleid;
	private long objid;
	private Group<ZoneItemInfo> list;
	private String blogidlist;
	private String lastblogid;

	public long getModuleid() {
		return moduleid;
	}

	public long getObjid() {
		return objid;
	}

	public Group<ZoneItemInfo> getList() {
		return list;
	}

	public void setList(Group<ZoneItemInfo> list) {
		this.list = list;
	}

	public void setBlogidlist(String blogidlist) {
		this.blogidlist = blogidlist;
	}

	public void setLastblogid(String lastblogid) {
		this.lastblogid = lastblogid;
	}

}
