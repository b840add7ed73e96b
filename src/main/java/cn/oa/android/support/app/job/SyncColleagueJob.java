package cn.oa.android.support.app.job;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UDPInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.PreferenceModel;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * Fetches the members, departments and positions changed since updatetime, page after page (each
 * page starts after the last ids of the one before), into the local tables; then keeps the
 * server's time and the app version for the next sync. Reported by SyncColleagueEvent.
 */
public class SyncColleagueJob extends Job {

	private static final long serialVersionUID = 1L;

	public static final int PAGE_SIZE = 500;

	private long updatetime;
	/** Runs even when the last sync was less than a minute ago. */
	private boolean force;
	private String version;

	public SyncColleagueJob(long updatetime, boolean force, String version) {
		super(new Params(Priority.NORMAL).groupBy("sync_colleague"));
		this.updatetime = updatetime;
		this.force = force;
		this.version = version;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		ColleagueModel model = ColleagueModel.getInstance();
		if (!force && !model.canNextSync()) {
			return;
		}
		post(1);
		long lastmember = 0, lastdepart = 0, lastposn = 0;
		long servertime = 0;
		int members = 0, depts = 0, posns = 0;
		while (true) {
			UDPInfo info = model.fetchUdpListNet(updatetime, lastmember, lastdepart, lastposn, PAGE_SIZE);
			for (MemberInfo m : info.getMembers()) {
				lastmember = Math.max(lastmember, m.getId());
			}
			for (DepartmentInfo d : info.getDepts()) {
				lastdepart = Math.max(lastdepart, d.getDeptid());
			}
			for (PositionInfo p : info.getPosns()) {
				lastposn = Math.max(lastposn, p.getPosnid());
			}
			members += info.getMembers().size();
			depts += info.getDepts().size();
			posns += info.getPosns().size();
			servertime = info.getUpdatetime();
			if (info.getMembers().size() < PAGE_SIZE && info.getDepts().size() < PAGE_SIZE
					&& info.getPosns().size() < PAGE_SIZE) {
				break;
			}
		}
		Logger.getLogger().d("SyncColleagueJob#done#" + members + "/" + depts + "/" + posns);
		model.setSyncUpdatetime(servertime, members, depts, posns);
		PreferenceModel.getInstance().setValue(PreferenceModel.KEY_LAST_UPDATE_VERSION, version);
		post(2);
	}

	@Override
	protected void onCancel() {
		post(3);
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		Logger.getLogger().e("SyncColleagueJob#failed#" + throwable);
		return false;
	}

	private void post(int what) {
		AppContextBase.getInstance().getEventBus().post(new SyncColleagueEvent(what));
	}
}
