package cn.oa.android.support.app.im.protocol.helper;

/**
 * Conversions between the chat entities' ids.
 */
public class EntityChangeEngine {

	/** The key of a session: its SessionType code and the peer's id, "2_15" for group 15. */
	public static String getSessionKey(long peerId, int sessionType) {
		return sessionType + "_" + peerId;
	}

	/** The peer id in a session key, 0 if the key is not one. */
	public static long getPeerId(String sessionKey) {
		int i = sessionKey == null ? -1 : sessionKey.indexOf('_');
		try {
			return i < 0 ? 0 : Long.parseLong(sessionKey.substring(i + 1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The SessionType code in a session key, 0 if the key is not one. */
	public static int getSessionType(String sessionKey) {
		int i = sessionKey == null ? -1 : sessionKey.indexOf('_');
		try {
			return i < 0 ? 0 : Integer.parseInt(sessionKey.substring(0, i));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
