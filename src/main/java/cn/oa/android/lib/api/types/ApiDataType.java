package cn.oa.android.lib.api.types;

import java.io.Serializable;

/**
 * 接口返回的数据类型的标记：解析器（IParser）产出的都是它。
 */
public interface ApiDataType extends Serializable {
}
