/*
 * Carries the outcome of one request as filled by AbstractParser.parseResult: the code and ret
 * numbers, the success flag derived from code, message, title, args and the raw data text. obj is
 * a free slot where a caller can attach another result object.
 */
package cn.oa.android.lib.api.types;

/**
 * 一次请求的结果：结果码 code/ret、结果类型 type（0 数据，1 网页地址）、是否成功、提示 message、标题 title、附加参数 args，
 * 以及 data 的 JSON 文本 resData；obj 放调用方附带的结果对象（如上传后的文件信息）。
 */
public class ResultInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private int code;
	private int ret;
	private int type;
	private boolean success;
	private String message;
	private String title;
	private String args;
	private String resData;
	/**
	 * Transient, so obj is dropped when the ResultInfo is serialized and reads as null after
	 * deserialization.
	 */
	private transient Object obj;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArgs() {
		return args;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	public String getResData() {
		return resData;
	}

	public void setResData(String resData) {
		this.resData = resData;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	@Override
	public String toString() {
		// Shows only code, ret, success and message.
		return "ResultInfo{code=" + code + ", ret=" + ret + ", success=" + success + ", message=" + message + "}";
	}
}
