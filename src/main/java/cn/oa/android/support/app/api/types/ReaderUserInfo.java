package cn.oa.android.support.app.api.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of readers: its title (read, unread, signed, ...) and the users in it.
 */
public class ReaderUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private List<Long> toUsers = new ArrayList<Long>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Long> getToUsers() {
		return toUsers;
	}

	public void setToUsers(List<Long> toUsers) {
		this.toUsers = toUsers;
	}
}
