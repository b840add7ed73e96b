/*
 * Maps the module ids the server uses to enum constants carrying each module's package name, with
 * UNKOWN as the answer for any id not listed.
 */
package cn.oa.android.support.app.user;

/**
 * App modules: each module's id on the server and the package its screens' actions start with
 * (e.g. "cn.oa.android.app.report" + ".ui.HomeAction").
 */
public class AppModule {

	public enum ModuleCode {
		UNKOWN(-1L, "cn.oa.android.app.generic"),
		CASES(2002L, "cn.oa.android.app.cases"),
		NOTICE(2003L, "cn.oa.android.app.notice"),
		TASK(2015L, "cn.oa.android.app.task"),
		ZONE(2016L, "cn.oa.android.app.zone"),
		MEETING(2017L, "cn.oa.android.app.meeting"),
		VISIT(2018L, "cn.oa.android.app.visit"),
		ARCHIVES(2020L, "cn.oa.android.app.archives"),
		ACTIVE(2023L, "cn.oa.android.app.active"),
		PLAN(2024L, "cn.oa.android.app.plan"),
		REPORT(2026L, "cn.oa.android.app.report"),
		INTERNALMAIL(2028L, "cn.oa.android.app.pms"),
		FILECABINET(2030L, "cn.oa.android.app.filecabinet"),
		TAKEPHOTO(2048L, "cn.oa.android.app.takephoto"),
		TELCONFERENCE(2061L, "cn.oa.android.app.telconference"),
		OFFICIAL_DOCUMENT(2071L, "cn.oa.android.app.officialdocument"),
		ATTENDANCE(2073L, "cn.oa.android.app.attendance"),
		/**
		 * These two ids exceed the int range, which is why ids are long.
		 */
		CHECKIN(96685493600651804L, "cn.oa.android.app.checkin"),
		VISITS(96933927880491207L, "cn.oa.android.app.visits");

		private final long value;
		private final String packageName;

		ModuleCode(long value, String packageName) {
			this.value = value;
			this.packageName = packageName;
		}

		public long value() {
			return value;
		}

		public String packageName() {
			return packageName;
		}

		/** The module with the id; UNKOWN for any other id. */
		public static ModuleCode valueOf(long value) {
			// Linear scan over all constants; taking a long, this overload leaves the enum's own
			// valueOf(String) usable. Example: 2026 gives REPORT, 9999 gives UNKOWN, and -1
			// matches UNKOWN itself.
			for (ModuleCode code : values()) {
				if (code.value == value) {
					return code;
				}
			}
			return UNKOWN;
		}
	}
}
