/*
 * Base data object that holds the ResultInfo of the request that produced it; the parsers set it
 * after mapping.
 */
package cn.oa.android.lib.api.types;

/**
 * 接口数据的基类：带上这次请求的结果（ResultInfo）。
 */
public class BaseInfo implements ApiDataType {

	private static final long serialVersionUID = 1L;

	private ResultInfo resultInfo;

	public ResultInfo getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(ResultInfo resultInfo) {
		this.resultInfo = resultInfo;
	}
}
