package cn.oa.android.support.app.im.protocol;

/**
 * Records of the chat protocol.
 */
public class IMBaseDefine {

	/** The do-not-disturb setting of one session. */
	public static class DisturInfo {
	}
}
