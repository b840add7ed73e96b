/*
 * Holds one check-in item's settings as plain fields with getters and setters, with nested types
 * for its time slots, locations, control strings and memos. CheckTime and CheckLocate each carry
 * their own TabInfo list with the same six string fields, and CheckLocate adds a LocValue with an
 * address and coordinates. No method computes anything; toString only concatenates the top-level
 * fields.
 */
package cn.oa.android.app.component.checkin.ui;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class CheckItemDetailInfo extends BaseInfo {
	
	private int parentitemid;
	private String tbname;
	private long moduleid;
	private int itemtype;
	private int syslvl;
	private int maxlen;
	private String locatetype;
	/**
	 * List fields stay null until a setter fills them, so callers must check before iterating.
	 */
	private List<CheckTime> time;
	private List<CheckLocate> loca;
	private Ctrl ctrl;
	private String photo;
	private List<Memo> memo;
	private String tool;
	
	
	public Ctrl getCtrl() {
		return ctrl;
	}
	public int getItemtype() {
		return itemtype;
	}
	public List<CheckLocate> getLoca() {
		return loca;
	}
	public String getLocatetype() {
		return locatetype;
	}
	public int getMaxlen() {
		return maxlen;
	}
	public List<Memo> getMemo() {
		return memo;
	}
	public long getModuleid() {
		return moduleid;
	}
	public int getParentitemid() {
		return parentitemid;
	}
	public String getPhoto() {
		return photo;
	}
	public int getSyslvl() {
		return syslvl;
	}
	public String getTbname() {
		return tbname;
	}
	public List<CheckTime> getTime() {
		return time;
	}
	public String getTool() {
		return tool;
	}
	public void setCtrl(Ctrl ctrl) {
		this.ctrl = ctrl;
	}
	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}
	public void setLoca(List<CheckLocate> loca) {
		this.loca = loca;
	}
	public void setLocatetype(String locatetype) {
		this.locatetype = locatetype;
	}
	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}
	public void setMemo(List<Memo> memo) {
		this.memo = memo;
	}
	/**
	 * Takes an int while the field is long; the value is widened on assignment.
	 */
	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}
	public void setParentitemid(int parentitemid) {
		this.parentitemid = parentitemid;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setSyslvl(int syslvl) {
		this.syslvl = syslvl;
	}
	public void setTbname(String tbname) {
		this.tbname = tbname;
	}
	public void setTime(List<CheckTime> time) {
		this.time = time;
	}
	public void setTool(String tool) {
		this.tool = tool;
	}
	
	
	
	
	
	
	/**
	 * Memo is a non-static inner class, so each instance is tied to an enclosing
	 * CheckItemDetailInfo and must be created through one.
	 */
	class Memo{
		private String content;
		private String val;
		
		public String getContent() {
			return content;
		}
		public String getVal() {
			return val;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setVal(String val) {
			this.val = val;
		}
	}
	
	
	/**
	 * Holds two strings, one for the normal and one for the abnormal case; nothing in this class
	 * attaches further rules to them.
	 */
	class Ctrl{
		private String normal;
		private String abnormal;
		
		public String getAbnormal() {
			return abnormal;
		}
		public String getNormal() {
			return normal;
		}
		public void setAbnormal(String abnormal) {
			this.abnormal = abnormal;
		}
		public void setNormal(String normal) {
			this.normal = normal;
		}
	}

	@Override
	public String toString() {
		// The nested types do not override toString, so the list fields and ctrl print each
		// element as a class name and hash code.
		return "CheckItemDetailInfo [parentitemid=" + parentitemid
				+ ", tbname=" + tbname + ", moduleid=" + moduleid
				+ ", itemtype=" + itemtype + ", syslvl=" + syslvl + ", maxlen="
				+ maxlen + ", locatetype=" + locatetype + ", time=" + time
				+ ", loca=" + loca + ", ctrl=" + ctrl + ", photo=" + photo
				+ ", memo=" + memo + ", tool=" + tool + "]";
	}
	
	/**
	 * Non-static like Memo, so instances need an enclosing CheckItemDetailInfo. ischeck is a plain
	 * flag with no logic attached here.
	 */
	public class CheckTime{
		
		private String value;
		private boolean ischeck;
		private List<TabInfo> tab;
		public List<TabInfo> getTab() {
			return tab;
		}
		public String getValue() {
			return value;
		}
		public boolean isIscheck() {
			return ischeck;
		}
		public void setIscheck(boolean ischeck) {
			this.ischeck = ischeck;
		}
		public void setTab(List<TabInfo> tab) {
			this.tab = tab;
		}
		public void setValue(String value) {
			this.value = value;
		}
		/**
		 * Has the same six string fields as CheckLocate.TabInfo but is a distinct type, so a list
		 * of one cannot be assigned to the other.
		 */
		public class TabInfo{
			private String tbname;
			private String fldname;
			private String id;
			private String type;
			private String name;
			private String str;
			
			public String getFldname() {
				return fldname;
			}
			public String getId() {
				return id;
			}
			public String getName() {
				return name;
			}
			public String getStr() {
				return str;
			}
			public String getTbname() {
				return tbname;
			}
			public String getType() {
				return type;
			}
			public void setFldname(String fldname) {
				this.fldname = fldname;
			}
			public void setId(String id) {
				this.id = id;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setStr(String str) {
				this.str = str;
			}
			public void setTbname(String tbname) {
				this.tbname = tbname;
			}
			public void setType(String type) {
				this.type = type;
			}
		}
	}
	
	/**
	 * Location counterpart of CheckTime: it holds the chosen LocValue, an errorval string and the
	 * flags ischeck, isdep and canfixes, none of which the class itself acts on.
	 */
	public class CheckLocate{
		private boolean ischeck;
		private boolean isdep;
		private List<TabInfo> tab;
		private LocValue value;
		private String errorval;
		private boolean canfixes;
		
		public String getErrorval() {
			return errorval;
		}
		public List<TabInfo> getTab() {
			return tab;
		}
		public LocValue getValue() {
			return value;
		}
		public boolean isCanfixes() {
			return canfixes;
		}
		public boolean isIscheck() {
			return ischeck;
		}
		public boolean isIsdep() {
			return isdep;
		}
		public void setCanfixes(boolean canfixes) {
			this.canfixes = canfixes;
		}
		public void setErrorval(String errorval) {
			this.errorval = errorval;
		}
		public void setIscheck(boolean ischeck) {
			this.ischeck = ischeck;
		}
		public void setIsdep(boolean isdep) {
			this.isdep = isdep;
		}
		public void setTab(List<TabInfo> tab) {
			this.tab = tab;
		}
		public void setValue(LocValue value) {
			this.value = value;
		}
		public class TabInfo{
			private String tbname;
			private String fldname;
			private String id;
			private String type;
			private String name;
			private String str;
			
			public String getFldname() {
				return fldname;
			}
			public String getId() {
				return id;
			}
			public String getName() {
				return name;
			}
			public String getStr() {
				return str;
			}
			public String getTbname() {
				return tbname;
			}
			public String getType() {
				return type;
			}
			public void setFldname(String fldname) {
				this.fldname = fldname;
			}
			public void setId(String id) {
				this.id = id;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setStr(String str) {
				this.str = str;
			}
			public void setTbname(String tbname) {
				this.tbname = tbname;
			}
			public void setType(String type) {
				this.type = type;
			}
		}
		
		/**
		 * lat and lng are primitive doubles, so an unset coordinate reads as 0.0 rather than null.
		 */
		public class LocValue{
			
			private String address;
			private String city;
			private double lat;
			private double lng;
			private String province;
			private String title;
			
			public String getAddress() {
				return address;
			}
			public String getCity() {
				return city;
			}
			public double getLat() {
				return lat;
			}
			public double getLng() {
				return lng;
			}
			public String getProvince() {
				return province;
			}
			public String getTitle() {
				return title;
			}
			public void setAddress(String address) {
				this.address = address;
			}
			public void setCity(String city) {
				this.city = city;
			}
			public void setLat(double lat) {
				this.lat = lat;
			}
			public void setLng(double lng) {
				this.lng = lng;
			}
			public void setProvince(String province) {
				this.province = province;
			}
			public void setTitle(String title) {
				this.title = title;
			}
				
		}
	}
}
