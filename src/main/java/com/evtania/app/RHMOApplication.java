/*
 * Base Application that installs the crash handler, registers for push and silences the push SDK's
 * logger when the process starts. Subclasses supply the server address, token, push switch,
 * optional push credentials and the crash policy. onCreate installs FireCrasher with a listener
 * that asks handleCrash what to do. registerPush then saves the server and token to the
 * "docflow_settings" preferences, which ServerPushMessageReceiver reads back when the push
 * registration result arrives.
 */
package com.evtania.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evtania.app.crash.CrashListener;
import com.evtania.app.crash.FireCrasher;
import com.evtania.app.support.SysAbi;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushConfiguration;

import java.util.List;

public abstract class RHMOApplication extends Application {
    public static final String TAG = "DemoApp";

    @Override
    public void onCreate() {
        FireCrasher.install(this, new CrashListener() {
            @Override
            public void onCrashed(Throwable throwable, Activity activity) {
                FireCrasher.AfterAppCrashed afterAppCrashed = handleCrash(throwable);
                if (afterAppCrashed != null && afterAppCrashed.equals(FireCrasher.AfterAppCrashed.TRY_RECOVER)) {
                    recoverActivity(activity);
                }
            }
        });
        registerPush();
        Logger.setLogger(this, logger);
        super.onCreate();
    }

    /**
     * Every method is empty, so any push SDK log line handed to this logger through
     * Logger.setLogger is dropped.
     */
    private LoggerInterface logger = new LoggerInterface() {
        @Override
        public void b(String s) {
        }

        @Override
        public void a(String s) {
        }

        @Override
        public void a(String s, Throwable throwable) {
        }
    };

    private void registerPush() {
        // All three conditions must hold. In any process other than the main one, nothing is
        // stored or registered.
        if (!TextUtils.isEmpty(getServerAddress()) && isMainProcess() && isPushEnabled()) {
            // Written before registering so the values are already stored when the registration
            // result reaches ServerPushMessageReceiver, which gives up when the server is missing.
            getSharedPreferences("docflow_settings", MODE_PRIVATE)
                    .edit()
                    .putString("server", getServerAddress())
                    .putString("token", getToken())
                    .apply();
            PushConfiguration miPushConfiguration = new PushConfiguration.PushConfigurationBuilder()
                    .geoEnable(true)
                    .build();
            // Both subclass credentials must be non-empty. With the defaults below, which return
            // null, the SysAbi pair is used instead.
            if (!TextUtils.isEmpty(getPushAppId()) && !TextUtils.isEmpty(getPushAppKey())) {
                MiPushClient.registerPush(this, getPushAppId(), getPushAppKey(), miPushConfiguration);
            } else {
                MiPushClient.registerPush(this, SysAbi.getPushId(), SysAbi.getPushKey(), miPushConfiguration);
            }
        }
    }

    /**
     * Finds the entry for this pid in the running process list and compares its name with the
     * package name, which is the main process's name. With no ActivityManager it answers false.
     */
    private boolean isMainProcess() {
        //判断是不是mainprocess
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否启用推送服务
     */
    protected abstract boolean isPushEnabled();

    /**
     * 用于推送服务的注册AppId
     */
    protected String getPushAppId() {
        return null;
    }

    /**
     * 用于推送服务的注册AppKey
     */
    protected String getPushAppKey() {
        return null;
    }

    /**
     * 获取文档中心服务器地址
     */
    protected abstract String getServerAddress();

    /**
     * 获取令牌
     */
    protected abstract String getToken();

    /**
     * Returning TRY_RECOVER makes the installed listener call recoverActivity on the activity in
     * front. Any other result, including null, does nothing further.
     */
    protected abstract FireCrasher.AfterAppCrashed handleCrash(Throwable throwable);
}
