/*
 * Runs a long task behind a progress screen and drives it through permission checks, start,
 * completion and cancellation. onCreate wires the views, reads the extras and asks parseArguments
 * whether to go on. It then either cancels, or checks the shared permission list and prompts
 * through a snackbar, the system dialog or the settings screen until nothing is missing and
 * startTask runs. loadingState and cancelRequested together decide what back presses, the cancel
 * dialog's buttons and completeTask do. View updates are posted to the main looper so subclasses
 * can report from other threads.
 */
package com.evtania.app.view.loading;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberVerificationDbHelper;
import com.evtania.app.view.AbstractActivity;
import com.evtania.app.vm.PermissionRequirement;
import com.evtania.app.vm.SerialNumberVerification;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过派发一个任务操作来展示进度视图。
 * 在需要进行较长的任务操作时弹出此视图。
 *
 * 后台任务要想正常工作，必须达成两个条件：
 * 1、实现onTaskCanceling方法，在取消后处理好相关的资源；
 * 2、实现parseArguments方法，在解析传入的参数后决定是否能继续后面的操作；
 */
public abstract class TaskLoadingActivity extends AbstractActivity
        implements CancelTaskDialog.Listener {

    /**
     * LOADING lasts until completeTask or requestCancel. FINISHED follows completeTask. CANCELING
     * follows requestCancel and makes later completeTask calls return early.
     */
    public enum LoadingState {
        LOADING,
        FINISHED,
        CANCELING,
    }

    protected static final int permissionRequestCode = 0x01;
    /**
     * Static, so every instance shares one object. Rationales hold the permissions the screen
     * needs; permissions hold the subset found missing by the last refresh or permission result.
     */
    protected static final PermissionRequirement permissionRequirement = new PermissionRequirement();
    /**
     * Delay used by finishAfterCancel and abortWithMessage; being public and static, a value set
     * by one screen stays in effect for later screens in the same process.
     */
    public static long finishDelayMillis = 500;

    static {
       permissionRequirement.getRationales().add(Manifest.permission.INTERNET);
       permissionRequirement.getRationales().add(Manifest.permission.READ_PHONE_STATE);
       permissionRequirement.getRationales().add(Manifest.permission.ACCESS_WIFI_STATE);
       permissionRequirement.getRationales().add(Manifest.permission.ACCESS_NETWORK_STATE);
       permissionRequirement.getRationales().add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Holds parseArguments' result, which lets requestCancel cancel an invalid start even when
     * isCancelable returns false.
     */
    private AtomicBoolean parametersValid = new AtomicBoolean(false);
    /**
     * Set by the snackbar's grant action and cleared when the task starts; checkPendingPermission
     * acts only while it is set.
     */
    private AtomicBoolean permissionRequested = new AtomicBoolean(false);
    /**
     * Set while a cancel is under way, by the back key, abortWithMessage or finishAfterCancel.
     * While set, back presses are ignored and completeTask keeps the screen open instead of
     * finishing; a refused requestCancel clears it.
     */
    private AtomicBoolean cancelRequested = new AtomicBoolean(false);

    private LoadingState loadingState = LoadingState.LOADING;
    private LinearLayout rootView;

    private TextView messageView;
    private TextView infoView;

    private ProgressBar primaryProgressBar;
    private ProgressBar secondaryProgressBar;

    private LinearLayout titleLayout;
    private TextView titleView;

    /**
     * Taken from the corpInfoVisible extra, default true, but stays false when there are no
     * extras. When false, the owner line is blanked.
     */
    private boolean corpInfoVisible;
    private CancelTaskDialog cancelTaskDialog;

    private void showPermissionSnackbar() {
        refreshMissingPermissions();
        // With nothing missing the task starts at once, with no prompt.
        if (permissionRequirement.isPermissionsEmpty()) {
            startTaskInternal();
        } else {
            // LENGTH_INDEFINITE keeps the prompt up until the user taps the action, the only path
            // here to the system permission dialog.
            Snackbar snackbar = Snackbar.make(rootView,
                    "应用需要请求设备的文件读写和网络权限！",
                    Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.YELLOW);

            snackbar.setAction("授予权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionRequested.set(true);
                    requestMissingPermissions();
                }
            });
            snackbar.show();
        }
    }

    private void checkPendingPermission() {
        if (permissionRequested.get()) {
            // With nothing missing it starts the task. Otherwise the message view becomes a link
            // to the settings screen, and the return from there lands in onActivityResult.
            if (permissionRequirement.isPermissionsEmpty()) {
                startTaskInternal();
            } else {
                showWarningMessage(getString(R.string.rhmo_click_to_grant_permission));
                messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoMessage(getString(R.string.rhmo_wait_permission_grant));
                        openPermissionSettings();
                    }
                });
            }
        }
    }

    private void startTaskInternal() {
        // Clearing the flag keeps a later permission callback from starting the task a second
        // time.
        permissionRequested.set(false);
        loadingState = LoadingState.LOADING;
        showInfoMessage(getLoadingMessage());
        startTask();
    }

    //默认是可以被取消的，在后台任务创建完毕后，如果想要执行完任务再退出，那么就设置为false
    protected boolean isCancelable() {
        return true;
    }

    protected abstract boolean parseArguments(Bundle args);

    protected abstract void startTask();

    protected boolean isTitleBarVisible() {
        return false;
    }

    protected boolean isCloseAllowed() {
        return false;
    }

    protected abstract void onTitleCloseClicked();

    //任务开始时显示的提示信息
    protected abstract String getLoadingMessage();

    //取消确认对话框中显示的提示信息
    protected abstract String getCancelMessage();

    //任务被取消时需要回滚
    protected abstract void onTaskCanceling();

    /**
     * Empties both bars and finishes after a fixed 500 ms. new Handler() binds to the calling
     * thread's looper, so this must run on a looper thread such as the main one.
     */
    private void finishWithDelay() {
        primaryProgressBar.setProgress(0);
        secondaryProgressBar.setProgress(0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * Clears the info line, then shows the version field of the first stored serial verification
     * record, passed through filterCorpName, as owner text. Both updates are posted in order, so
     * the owner text replaces the blank; with no records the line stays empty.
     */
    private void loadSerialNumberInfo() {
        showErrorInfo("");
        SQLitDbHelper dbHelper = new SQLitDbHelper(this);
        SerialNumberVerificationDbHelper snDb = dbHelper.serialNumberVerification();
        snDb.close();

        List<SerialNumberVerification> snList = snDb.findAll();
        if(snList != null && !snList.isEmpty()){
            String owner = filterCorpName(snList.get(0).getVersion());
            showInfoText(owner);
        }
    }

    /**
     * Returns the name untrimmed only when corp info is visible and the trimmed name is not "any"
     * in any letter case. For example, " Any " or a null name gives an empty string.
     */
    private String filterCorpName(String corpName){
        if(corpInfoVisible && corpName != null ){
            String fixedName = corpName.trim();
            if(!fixedName.equalsIgnoreCase("any")) {
                return corpName;
            }
        }
        return  "";
    }

    @Override
    protected PermissionRequirement refreshMissingPermissions() {
        // Rebuilds the missing list from scratch with each rationale currently denied. With
        // storage alone denied, permissions ends up holding just WRITE_EXTERNAL_STORAGE.
        permissionRequirement.clearPermissions();
        for (String rationale : permissionRequirement.getRationales()) {
            if (ContextCompat.checkSelfPermission(this, rationale) == PackageManager.PERMISSION_DENIED) {
                permissionRequirement.getPermissions().add(rationale);
            }
        }
        return permissionRequirement;
    }

    @Override
    protected void requestMissingPermissions() {
        // An empty list means nothing to ask for. Results come back in onRequestPermissionsResult
        // under permissionRequestCode.
        if (!permissionRequirement.isPermissionsEmpty()) {
            ActivityCompat.requestPermissions(this, permissionRequirement.getPermissions().toArray(new String[]{}), permissionRequestCode);
        }
    }

    /**
     * Marks the cancel as under way so back presses are ignored, shows the cancelled message and
     * finishes after finishDelayMillis. Like abortWithMessage, it must run on a looper thread.
     */
    protected void finishAfterCancel() {
        cancelRequested.set(true);
        showErrorMessage(getString(R.string.rhmo_task_canceled));
        //延迟finish
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, finishDelayMillis);
    }

    protected void showFinishingState() {
        // Goes through completeTask, so the message is left alone once cancelling has begun; the
        // bars are hidden either way.
        completeTask(getString(R.string.rhmo_task_finishing));
        primaryProgressBar.setVisibility(View.GONE);
        secondaryProgressBar.setVisibility(View.GONE);
    }

    protected boolean arePermissionsGranted() {
        // Reflects the last refresh or permission result, not a fresh system check.
        return permissionRequirement.isPermissionsEmpty();
    }

    protected void showErrorMessage(String errorMessage) {
        setMessageText(errorMessage, R.color.rhmo_red);
    }

    protected void showInfoMessage(String infoMessage) {
        setMessageText(infoMessage, R.color.rhmo_info);
    }

    protected void showErrorInfo(String errorMessage) {
        setInfoText(errorMessage, R.color.rhmo_red);
    }

    protected void showInfoText(String infoText) {
        setInfoText(infoText, R.color.rhmo_info);
    }

    protected void showWarningInfo(String errorMessage) {
        setInfoText(errorMessage, R.color.rhmo_warning);
    }

    protected void showWarningMessage(String warningMessage) {
        setMessageText(warningMessage, R.color.rhmo_warning);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen the old link is removed and grants are re-read. The
        // pending request is then rechecked, which either starts the task or arms the link again.
        messageView.setOnClickListener(null);
        refreshMissingPermissions();
        checkPendingPermission();
    }

    @Override
    public void onBackPressed() {
        //已经请求取消了，不需要继续响应
        if(cancelRequested.get()){
            return;
        }
        // After completion, back only shows a toast; finishing is left to completeTask's delayed
        // finish or the dialog buttons.
        if (loadingState == LoadingState.FINISHED) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TaskLoadingActivity.this, R.string.rhmo_task_finishing, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        if(cancelTaskDialog == null || !cancelTaskDialog.isVisible()){
            // Set before the posted dialog exists, so a second back press before the transaction
            // runs is ignored. commitAllowingStateLoss lets the dialog be added even after state
            // is saved.
            cancelRequested.set(true);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelTaskDialog = new CancelTaskDialog();
                    cancelTaskDialog.setCancelable(false);
                    cancelTaskDialog.setSubtitle(getCancelMessage());
                    getSupportFragmentManager().beginTransaction()
                            .add(cancelTaskDialog, "CancelTaskDialog").commitAllowingStateLoss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //点击窗口外部时不关闭
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_activity_loading);

        rootView = findViewById(R.id.rhmo_root_view);

        primaryProgressBar = rootView.findViewById(R.id.progressBar1);
        secondaryProgressBar = rootView.findViewById(R.id.progressBar2);
        secondaryProgressBar.setVisibility(View.INVISIBLE);

        infoView = rootView.findViewById(R.id.rhmo_info_view);
        messageView = rootView.findViewById(R.id.rhmo_message_view);

        titleLayout = rootView.findViewById(R.id.rhmo_title_layout);
        titleView = titleLayout.findViewById(R.id.rhmo_dialog_title);
        titleLayout.findViewById(R.id.rhmo_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCloseAllowed()) {
                    onTitleCloseClicked();
                }
            }
        });
        titleLayout.setVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);

        // Extras may be absent, in which case parseArguments receives null.
        Bundle args = null;
        final Intent intent = getIntent();
        if (intent != null) {
            args = intent.getExtras();
            if(args != null) {
                corpInfoVisible = args.getBoolean("corpInfoVisible", true);
            }
        }

        loadSerialNumberInfo();

        boolean valid = parseArguments(args);
        parametersValid.set(valid);

        if (valid) {
            showPermissionSnackbar();
        } else {
            // An invalid start goes straight to requestCancel, which runs onTaskCanceling even on
            // screens that report not cancelable, since parametersValid is already false.
            requestCancel(getString(R.string.rhmo_invalid_parameters));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A different code or an empty result array leaves the previous missing list untouched.
        // Otherwise the list is rebuilt from entries that were denied and are also rationales,
        // stopping at the shorter array.
        if (permissionRequestCode == requestCode && grantResults.length > 0) {
            permissionRequirement.clearPermissions();
            // 记录所有被拒绝的权限
            for (int index = 0; index < grantResults.length && index < permissions.length; index++) {
                String permission = permissions[index];
                boolean granted = grantResults[index] == PackageManager.PERMISSION_GRANTED;
                for (String rationale : permissionRequirement.getRationales()) {
                    if (rationale.equals(permission) && !granted) {
                        permissionRequirement.getPermissions().add(permission);
                    }
                }
            }
        }
        // Runs for every result, so a fully granted request starts the task here.
        checkPendingPermission();
    }

    @Override
    public void onCloseClicked() {
        // The dialog's close button withdraws the cancel request. A task that finished while the
        // dialog was open, and so was held by completeTask, now finishes; a running task just
        // continues.
        cancelTaskDialog.dismissAllowingStateLoss();
        cancelTaskDialog = null;

        cancelRequested.set(false);
        switch (loadingState) {
            case FINISHED:
                messageView.setText(R.string.rhmo_task_finishing);
                finishWithDelay();
                break;
        }
    }

    @Override
    public void onCancelClicked() {
        cancelTaskDialog.dismissAllowingStateLoss();
        cancelTaskDialog = null;

        // The dialog's cancel button: a running task goes through requestCancel, which may still
        // refuse, and a finished one cannot be undone, so the screen only finishes. In CANCELING
        // nothing more happens.
        cancelRequested.set(true);
        messageView.setOnClickListener(null);
        switch (loadingState) {
            case LOADING:
                requestCancel(getString(R.string.rhmo_task_canceling));
                break;
            case FINISHED:
                messageView.setText(R.string.rhmo_task_finishing);
                Toast.makeText(this, "无法取消已经完成的任务", Toast.LENGTH_SHORT).show();
                finishWithDelay();
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否展示标题条。
     *
     * @param visible 是否可见。
     */
    protected void setTitleBarVisible(final boolean visible) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    protected void requestCancel(String errorMessage) {
        // Proceeds when the subclass allows cancelling or the arguments were invalid. The spinner
        // replaces the determinate bar, the state becomes CANCELING and the subclass rolls back. A
        // refusal clears cancelRequested so back can open the dialog again.
        if (isCancelable() || !parametersValid.get()) {
            primaryProgressBar.setVisibility(View.VISIBLE);
            secondaryProgressBar.setVisibility(View.GONE);
            loadingState = LoadingState.CANCELING;
            showErrorMessage(errorMessage);
            onTaskCanceling();
        } else {
            cancelRequested.set(false);
            Toast.makeText(this, "不能取消当前进行的操作", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like finishAfterCancel but with the caller's message; loadingState is left unchanged.
     */
    protected void abortWithMessage(String msg) {
        cancelRequested.set(true);
        showErrorMessage(msg);
        //延迟finish
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, finishDelayMillis);
    }

    protected void completeTask(String successMessage) {
        // Ignored once cancelling has begun. If a cancel is pending, such as an open dialog, the
        // success text becomes the on-hold message and the dialog's cancel button is disabled,
        // leaving the finish to its buttons; otherwise the screen finishes after 500 ms.
        if (loadingState == LoadingState.CANCELING) {
            return;
        }
        loadingState = LoadingState.FINISHED;
        if (cancelRequested.get()) {
            //如果在完成之后，用户又按下取消，即：将已经结束的任务停下来。
            successMessage = getString(R.string.rhmo_task_complete_on_hold);
        }
        setMessageText(successMessage, R.color.rhmo_blue);
        if (!cancelRequested.get()) {
            finishWithDelay();
        } else {
            if (null != cancelTaskDialog && cancelTaskDialog.isVisible()) {
                cancelTaskDialog.disableCancelButton();
            }
        }
    }

    protected void setTitleText(final String title) {
        // Posted to the main looper, so a call made during onCreate takes effect after it returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    protected void updateProgress(final long current, final long total) {
        // Non-positive totals are ignored. For current 300 and total 1200 the determinate bar
        // shows a quarter filled. Both values are narrowed with (int), so values beyond
        // Integer.MAX_VALUE wrap.
        if (total > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    primaryProgressBar.setVisibility(View.GONE);

                    secondaryProgressBar.setVisibility(View.VISIBLE);
                    secondaryProgressBar.setMax((int) total);
                    secondaryProgressBar.setProgress((int) current);
                }
            });
        }
    }

    protected void setInfoText(final String infoText, final int textColorResId) {
        // Posted so callers on any thread can use it; posts run in call order, so the last call
        // wins.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                infoView.setTextColor(ContextCompat.getColor(TaskLoadingActivity.this, textColorResId));
                infoView.setText(infoText);
            }
        });
    }

    protected void toggleInfoView(final boolean showMessageView) {
        // true hides both the message and info views, false shows both; INVISIBLE keeps their
        // space in the layout.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                messageView.setVisibility(showMessageView ? View.INVISIBLE : View.VISIBLE);
                infoView.setVisibility(!showMessageView ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    protected void setMessageText(final String message, final int textColorResId) {
        // Posted like setInfoText, so messages from several calls appear in the order they were
        // made.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                messageView.setTextColor(ContextCompat.getColor(TaskLoadingActivity.this, textColorResId));
                messageView.setText(message);
            }
        });
    }
}
