package cn.oa.android.support.app.im.manager;

import cn.oa.android.support.app.AppContextBase;

/**
 * The chat login of the current user: the chat account is the user's own number, so a new OA login
 * (another user or enterprise) is a new chat login.
 */
public class IMLoginManager {

	private static IMLoginManager instance;

	/** Set when the account logged in elsewhere and this login was ended. */
	private boolean kickout;

	public static synchronized IMLoginManager getInstance() {
		if (instance == null) {
			instance = new IMLoginManager();
		}
		return instance;
	}

	/** The logged-in chat user. */
	public long getLoginId() {
		return AppContextBase.getInstance().getUserNo();
	}

	public void setKickout(boolean kickout) {
		this.kickout = kickout;
	}

	/** Ends the chat login: the sessions read so far and their database are let go. */
	public void logOut() {
		IMSessionManager.getInstance().reset();
	}
}
