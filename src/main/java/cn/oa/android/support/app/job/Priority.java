package cn.oa.android.support.app.job;

/**
 * Priorities handed to the job queue; a job with a higher value runs first.
 */
public class Priority {

	public static final int LOW = 0;

	public static final int NORMAL = 500;

	/** Above normal posts, used for attachment transfers the user is waiting on. */
	public static final int HIGH_NORM = 750;

	public static final int HIGH = 1000;
}
