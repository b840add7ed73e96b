package cn.oa.android.app.im.api;

/**
 * Chat module constants: the message types of the entries that the recent-chat list pins on top (they are not
 * chats and open their own screens), and the group-managing user.
 */
public class AppData {

	/** System messages: the pinned entry of system messages (no chat message has this type). */
	public static final int SYS_MSG_TYPE = 1001;

	/** Internal mail: the pinned entry of the internal mail module. */
	public static final int PMS_MSG_TYPE = 1002;

	/**
	 * The user id (as text) that manages the group list being shown: the group list offers its
	 * check boxes only to that user. Empty while no group is being managed.
	 */
	public static String g = "";
}
