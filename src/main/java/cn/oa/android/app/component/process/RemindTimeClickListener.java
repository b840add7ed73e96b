/*
 * Opens a date-and-time picker starting at the supplied date and, once a future moment is
 * confirmed, shows it in the given text view. It also records it as the reminder time of the first
 * entry in the activity's limit data. Apart from the toast label and the setter it calls, it
 * mirrors the deadline listener.
 */
package cn.oa.android.app.component.process;

import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;

import java.util.Calendar;
import java.util.Date;

class RemindTimeClickListener implements View.OnClickListener {

    final TransactionActivityV3 activity;
    final TextView textView;
    final Date date;

    RemindTimeClickListener(TransactionActivityV3 a, TextView tv, Date date) {
        this.activity = a;
        this.textView = tv;
        this.date = date;
    }

    @Override
    public void onClick(View v) {
        new SelectTimeDialog.Builder(activity)
                .setNeedHM(true)
                .setNeedCheckBox(false)
                .setTimeType(8)
                .setOnConfirmClickListener(
                        new SelectTimeDialog.OnConfirmListener() {
                            @Override
                            public void onResult(Calendar c, boolean needTimer) {
                                // A chosen time that is not strictly after the current clock is
                                // refused with a toast carrying the reminder label. The method
                                // returns before the view or data are touched.
                                if (c.getTimeInMillis() <= System.currentTimeMillis()) {
                                    activity.showToast(String.format(activity.getString(R.string.limit_turn_time_ilegal_tips), activity.limitTurnNameView.getText().toString() + "定时提醒"));
                                    return;
                                }
                                // The shown text uses displayFormat and the saved value uses
                                // deadlineFormat. Only element 0 of the limit list receives the
                                // value.
                                textView.setText(activity.displayFormat.format(c.getTime()));
                                ((LimitTurnItemInfo) activity.limitData.getList().get(0)).setRemindtimelimit(activity.deadlineFormat.format(c.getTime()));
                            }
                        }).setTime(date.getTime()).show();
    }
}
