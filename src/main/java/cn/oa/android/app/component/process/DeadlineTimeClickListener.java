/*
 * Opens a date-and-time picker and, when a future moment is confirmed, shows it in the given text
 * view and saves it as the deadline of the first entry in the activity's limit data. The picker
 * starts at the supplied date. The listener reads several fields of TransactionActivityV3
 * directly: both date formats, the limit-turn name view and limitData. It therefore depends on
 * that activity having set them up before any click.
 */
package cn.oa.android.app.component.process;

import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;

import java.util.Calendar;
import java.util.Date;

class DeadlineTimeClickListener implements View.OnClickListener {

    final TransactionActivityV3 activity;
    final TextView textView;
    final Date date;

    DeadlineTimeClickListener(TransactionActivityV3 a, TextView tv, Date date) {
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
                                // A moment equal to or earlier than now is rejected. A toast names
                                // the limit-turn item plus a fixed deadline suffix, and nothing is
                                // shown or stored.
                                if (c.getTimeInMillis() <= System.currentTimeMillis()) {
                                    activity.showToast(String.format(activity.getString(R.string.limit_turn_time_ilegal_tips), activity.limitTurnNameView.getText().toString() + "办理截止"));
                                    return;
                                }
                                // The text view uses displayFormat while the stored value uses
                                // deadlineFormat, so the two strings can differ. Only element 0 of
                                // the list is updated, so the list must not be empty.
                                textView.setText(activity.displayFormat.format(c.getTime()));
                                ((LimitTurnItemInfo) activity.limitData.getList().get(0)).setDeadlinelimit(activity.deadlineFormat.format(c.getTime()));
                            }
                        }).setTime(date.getTime()).show();
    }
}
