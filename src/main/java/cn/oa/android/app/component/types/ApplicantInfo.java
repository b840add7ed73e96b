package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

/**
 * The applicant of a form: when it was applied for and who (apply_userid holds an ApplyUser as
 * JSON, {"user":[{"u":userid,"d":deptid,"p":posnid}]}).
 */
public class ApplicantInfo extends BaseInfo {

	private String apply_time;
	private String apply_userid;

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getApply_userid() {
		return apply_userid;
	}

	public void setApply_userid(String apply_userid) {
		this.apply_userid = apply_userid;
	}

	/** The applying identities. */
	public class ApplyUser {

		private List<Udp> user;

		public void setUser(List<Udp> user) {
			this.user = user;
		}

		/** One identity: user, department and position ids. */
		public class Udp {

			private String u;
			private String d;
			private String p;

			public void setU(String u) {
				this.u = u;
			}

			public void setD(String d) {
				this.d = d;
			}

			public void setP(String p) {
				this.p = p;
			}
		}
	}
}
