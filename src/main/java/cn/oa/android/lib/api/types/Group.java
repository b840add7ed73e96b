/*
 * An ArrayList of parsed items that also holds the request result, a total and an update time;
 * GroupParser fills all three.
 */
package cn.oa.android.lib.api.types;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 接口返回的列表：列表项之外还有这次请求的结果、总数和同步时间。
 */
public class Group<T> extends ArrayList<T> implements ApiDataType {

	private static final long serialVersionUID = 1L;

	private ResultInfo resultInfo;
	/**
	 * Set from the server's total when present and otherwise from the item count, so it may differ
	 * from size().
	 */
	private int total;
	private long updateTime;

	public Group() {
		super();
	}

	public Group(Collection<? extends T> items) {
		super(items);
	}

	public ResultInfo getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(ResultInfo resultInfo) {
		this.resultInfo = resultInfo;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
