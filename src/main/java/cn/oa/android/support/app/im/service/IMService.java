package cn.oa.android.support.app.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.oa.android.support.app.im.manager.IMContactManager;
import cn.oa.android.support.app.im.manager.IMGroupManager;
import cn.oa.android.support.app.im.manager.IMLoginManager;

/**
 * The chat service: holds the chat managers while the user is logged in. Stopping it (logout,
 * another account or enterprise) ends the chat login.
 */
public class IMService extends Service {

	private final IMContactManager contactManager = new IMContactManager();
	private final IMGroupManager groupManager = new IMGroupManager();

	public static void actionStop(Context context) {
		context.stopService(new Intent(context, IMService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		IMLoginManager.getInstance().logOut();
		super.onDestroy();
	}

	public IMLoginManager getLoginManager() {
		return IMLoginManager.getInstance();
	}

	public IMContactManager getContactManager() {
		return contactManager;
	}

	public IMGroupManager getGroupManager() {
		return groupManager;
	}
}
