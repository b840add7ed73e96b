package cn.oa.android.support.app.im.config;

/**
 * Codes of the chat service.
 */
public class SysConstant {

	/** Whom a chat session is with: one person or a group. */
	public enum SessionType {
		SINGLE(1), GROUP(2);

		private final int value;

		SessionType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/** Null for an unknown code. */
		public static SessionType valueOf(int value) {
			for (SessionType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	/** A fixed group, or a temporary one that any member may extend. */
	public enum GroupType {
		NORMAL(1), TEMP(2);

		private final int value;

		GroupType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/** Null for an unknown code. */
		public static GroupType valueOf(int value) {
			for (GroupType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}
}
