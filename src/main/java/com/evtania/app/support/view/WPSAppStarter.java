/*
 * Waits for the office app to be usable and binds to its OfficeService, retrying on a daemon Timer
 * until binding starts or the retries run out. parseArguments creates the timer and reads params,
 * session and edition. startTask checks the app and schedules an attempt, which runs on the UI
 * thread and either broadcasts WPS_APP_STARTED synchronously with the session or goes back through
 * startTask. The ServiceConnection fills and clears the service reference, and the bound flag
 * decides whether onDestroy unbinds.
 */
package com.evtania.app.support.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import cn.wps.moffice.service.OfficeService;

import com.evtania.app.R;
import com.evtania.app.office.wps.event.WPSAppStartedEvent;
import com.evtania.app.support.Params;
import com.evtania.app.support.WPSOfficeAgent;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.utils.WPSAppHelper;
import com.evtania.app.view.loading.TaskLoadingActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WPSAppStarter extends TaskLoadingActivity {
    private Params params;
    private SerializableSessionId session;
    private Timer timer;
    private TimerTask timerTask;
    private WPSOfficeAgent.WPSAppEdition edition;
    private ServiceConnection connection;
    private OfficeService service;
    private boolean bound;
    /**
     * Starts at 1 and grows by one per failed bind. It scales the retry delay and picks the
     * loading message.
     */
    private int retryCount;

    public WPSAppStarter() {
        this.retryCount = 1;
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Set asynchronously after a bind succeeds. While it is non-null,
                // bindOfficeService returns true without binding again.
                WPSAppStarter.this.service = OfficeService.Stub.asInterface(iBinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                WPSAppStarter.this.service = null;
            }
        };
    }

    private boolean bindOfficeService() {
        if(this.service != null) {
            return true;
        } else {
            Intent intent = new Intent("cn.wps.moffice.service.ProOfficeService");
            intent.setPackage("com.kingsoft.moffice_pro");
            intent.putExtra("DisplayView", false);
            boolean bound = false;

            try {
                // A true result only means binding was started; the connection callback sets
                // service later. A SecurityException counts as a failed bind.
                bound = this.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                bound = false;
            }

            if(!bound) {
                this.unbindService(this.connection);
                return false;
            } else {
                // Recorded so that onDestroy knows to unbind the connection.
                this.bound = true;
                return true;
            }
        }
    }

    private void cancelRestart() {
        // timer is non-null here, because timerTask is only created in scheduleRestart after
        // parseArguments has made the timer. purge drops cancelled tasks from the timer's queue.
        if(this.timerTask != null) {
            this.timerTask.cancel();
            this.timer.purge();
        }

    }

    private void showStartFailedToast() {
        Toast.makeText(this, "无法启动 WPS Office", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onTaskCanceling() {
        this.cancelRestart();
    }

    @Override
    protected void onTitleCloseClicked() {
        this.cancelRestart();
    }

    @Override
    protected String getLoadingMessage() {
        // Counts 1 and 2 show the restart message; from 3 on, the delayed-restart message is
        // shown.
        return this.getString(this.retryCount < 3?R.string.rhmo_restart_wps_app:R.string.rhmo_restart_wps_app_delayed);
    }

    @Override
    protected void startTask() {
        final Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                WPSAppStarter.this.finishAfterCancel();
            }
        };
        if(!WPSAppHelper.isWPSAppEnabled(this.getPackageManager(), this.edition)) {
            this.showErrorMessage(this.getString(R.string.rhmo_wps_app_not_installed));
            (new Handler()).postDelayed(finishRunnable, 2000L);
        } else if(!WPSAppHelper.isWPSAppEnabled(this.getPackageManager(), this.edition)) {
            this.showErrorMessage(this.getString(R.string.rhmo_wps_app_disabled));
            (new Handler()).postDelayed(finishRunnable, 2000L);
        } else {
            // The base delay is 1000 ms, multiplied by retryCount in scheduleRestart. Retries come
            // back through startTask, so the check above runs again before each attempt.
            this.scheduleRestart(1000L);
        }

    }

    @Override
    protected void onDestroy() {
        this.cancelRestart();
        // Cancelling the Timer ends its thread. Because the thread is a daemon, it would not keep
        // the process alive either way.
        if(this.timer != null) {
            this.timer.cancel();
        }
        if(this.bound) {
            this.unbindService(this.connection);
        }

        super.onDestroy();
    }

    @Override
    protected boolean parseArguments(Bundle data) {
        // The timer is made here, so parseArguments must run before startTask schedules anything.
        this.timer = new Timer("WPSRestartTimer", true);
        this.params = data.getParcelable("params");
        this.session = data.getParcelable("session");
        // A missing edition defaults to PROFESSIONAL. A string that is not an enum constant makes
        // valueOf throw IllegalArgumentException.
        this.edition = WPSOfficeAgent.WPSAppEdition.valueOf(data.getString("edition", "PROFESSIONAL"));
        return this.params != null && this.session != null;
    }

    // Each retry waits longer: the delay grows with the retry count, giving up after 6 attempts.
    private void scheduleRestart(long delay) {
        this.cancelRestart();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer thread, so the work is posted to the UI thread.
                // There, the destroyed check stops a task that fires after the activity has gone.
                WPSAppStarter.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(WPSAppStarter.this.isDestroyed()) {
                            return;
                        }
                        if(WPSAppStarter.this.bindOfficeService()) {
                            WPSAppStarter.this.showFinishingState();
                            InternalIntents.broadcastSync(WPSAppStarter.this, InternalEventType.TypeName.WPS_APP_STARTED, new WPSAppStartedEvent(WPSAppStarter.this.params), WPSAppStarter.this.session);
                        } else {
                            ++WPSAppStarter.this.retryCount;
                            if(WPSAppStarter.this.retryCount > 6) {
                                WPSAppStarter.this.showStartFailedToast();
                                WPSAppStarter.this.finishAfterCancel();
                            } else {
                                WPSAppStarter.this.startTask();
                            }
                        }

                    }
                });
            }
        };
        // For example, with a base of 1000 ms, counts 1 to 6 wait 1000, 2000 and so on up to 6000
        // ms. A failure at count 6 raises it to 7, which ends the retries.
        this.timer.schedule(this.timerTask, delay * this.retryCount);
    }

    @Override
    protected String getCancelMessage() {
        return null;
    }
}
