/*
 * Holds the stored post's fields on top of the common ResultInfo result. Every field here has a
 * setter and none a getter, so values are written into this type but not read back through it.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.ResultInfo;

/**
 * Answer of posting to an object's discussion (zone): the common result plus the stored post.
 */
public class AddBlogResultInfo extends ResultInfo {

	/**
	 * The ids are boxed Long, so an id the answer lacks stays null. The int counters below start
	 * at 0 instead.
	 */
	private Long userid;
	private Long blogid;
	private Long objid;
	private Long moduleid;
	private Long parentid;
	private int attcount;
	private int childcount;
	private int level;
	private int praisecount;
	/**
	 * lastblogid is kept as a String while blogid is a Long, so the two cannot be compared without
	 * converting one of them.
	 */
	private String lastblogid;
	private String attvalue;
	private String praise;
	private String attid;
	private String userlogo;
	private String username;

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public void setBlogid(Long blogid) {
		this.blogid = blogid;
	}

	public void setObjid(Long objid) {
		this.objid = objid;
	}

	public void setModuleid(Long moduleid) {
		this.moduleid = moduleid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}

	public void setAttcount(int attcount) {
		this.attcount = attcount;
	}

	public void setChildcount(int childcount) {
		this.childcount = childcount;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public void setLastblogid(String lastblogid) {
		this.lastblogid = lastblogid;
	}

	public void setAttvalue(String attvalue) {
		this.attvalue = attvalue;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public void setAttid(String attid) {
		this.attid = attid;
	}

	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
