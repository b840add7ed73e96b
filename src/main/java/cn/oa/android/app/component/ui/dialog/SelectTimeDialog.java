/*
 * A bottom-anchored date/time picker dialog, set up through its Builder. The picker writes every
 * change into calendar, and confirm passes that calendar to the listener together with the "H:M"
 * checkbox state. The Builder's show applies its stored options to the dialog in a fixed order,
 * shows it, then sizes the window. That order matters, because checking the checkbox also resets
 * the time type.
 */
package cn.oa.android.app.component.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdate.view.DateTimePicker;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.ViewUtil;

import java.util.Calendar;

public class SelectTimeDialog extends AlertDialog {

    private View contentView;
    private DateTimePicker dateTimePicker;
    private OnConfirmListener confirmListener;
    private boolean paddingLR = false, needHM = false, showCheckBox = true;
    /**
     * Starts at 8. The checkbox listener switches it between 8 (checked) and 9 (unchecked), and
     * DateUtils.getCalendar reads it for every picker change.
     */
    private int timeType = 8;
    /**
     * Holds the value handed to the confirm listener. setTime changes it in place, while picker
     * changes replace it with a new Calendar.
     */
    Calendar calendar = Calendar.getInstance();
    private CheckBox h_m;

    protected SelectTimeDialog(Context context) {
        super(context);
        init();
    }


    private void init() {

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.selectdate_dialog, null);
        h_m = contentView.findViewById(R.id.cbSelectHM);
        // The listener fires only when the checked state actually changes, and it overwrites any
        // time type set earlier.
        h_m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dateTimePicker != null) {
                    timeType = isChecked ? 8 : 9;
                    dateTimePicker.setCurTimeType(timeType);
                }
            }
        });
        // Field initialisers have run before init, so here the checkbox starts visible and
        // unchecked.
        h_m.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        h_m.setChecked(needHM);
        dateTimePicker = contentView.findViewById(R.id.datepicker);
        dateTimePicker.setCurTimeType(timeType);
        dateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimePicker view, String dateTimeStr, int year,
                                          int monthOfYear, int dayOfMonth, int hoursOfDay, int minute, int second, int milliSecond, String w) {
                calendar = DateUtils.getCalendar(timeType, dateTimeStr, year, monthOfYear, dayOfMonth, hoursOfDay, minute, second, milliSecond);
            }
        });
        contentView.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // isNeedHM is true only when the checkbox is both visible and checked; a
                    // hidden but checked box reports false.
                    confirmListener.onResult(calendar, h_m.getVisibility() == View.VISIBLE
                            && h_m.isChecked());
                }
                SelectTimeDialog.this.dismiss();
            }
        });
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setNeedHM(boolean needHM) {
        this.needHM = needHM;
        // Checking the box from false to true goes through the listener above, which sets timeType
        // to 8.
        h_m.setChecked(needHM);
    }

    public void setNeedPaddingLR(boolean needPaddingLR) {
        this.paddingLR = needPaddingLR;
    }


    public void setNeenCheckBox(boolean b) {
        this.showCheckBox = b;
        // The null check guards calls made before init has found the checkbox.
        if (h_m != null) h_m.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
    }


    /**
     * Updates the stored calendar in place and moves the picker to that instant.
     */
    public void setTime(long l) {
        calendar.setTimeInMillis(l);
        if (dateTimePicker != null) dateTimePicker.setDate(calendar);
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
        dateTimePicker.setCurTimeType(timeType);
    }

    @Override
    public void show() {
        super.show();
        if (contentView != null) {
            // The custom view is installed after super.show, replacing the window content. Its
            // padding is cleared unless left/right padding was requested.
            getWindow().setContentView(contentView);
            if (!paddingLR)
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    public interface OnConfirmListener {
        void onResult(Calendar calendar, boolean isNeedHM);
    }

    public static class Builder extends AlertDialog.Builder {

        /**
         * Defaults to the time the Builder was created.
         */
        long time = System.currentTimeMillis();
        OnConfirmListener confirmListener;
        /**
         * Unlike the dialog's own default of 8, this starts at 0 and is applied as-is when
         * setTimeType is never called.
         */
        private int timeType;
        private boolean needPaddingLR = false, needHM = false;
        private boolean needCheckBox = false;

        public Builder(Context context) {
            super(context);
        }

        public Builder setNeedCheckBox(boolean b) {
            this.needCheckBox = b;
            return this;
        }

        public Builder setNeedHM(boolean isShow) {
            this.needHM = isShow;
            return this;
        }

        public Builder setNeedPaddingLR(boolean needPadding) {
            this.needPaddingLR = needPadding;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setTimeType(int timeType) {
            this.timeType = timeType;
            return this;
        }

        @Override
        public SelectTimeDialog create() {
            SelectTimeDialog dialog = new SelectTimeDialog(getContext());
            dialog.setInverseBackgroundForced(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.animation_bottom_to_top);
            return dialog;
        }

        @Override
        public SelectTimeDialog show() {
            SelectTimeDialog dialog = create();
            dialog.setConfirmListener(confirmListener);
            // The time type is applied before setNeedHM, so needHM = true checks the box and
            // replaces the type with 8. With needHM false the box stays unchecked and the
            // Builder's type is kept.
            dialog.setTimeType(timeType);
            dialog.setNeedPaddingLR(needPaddingLR);
            dialog.setNeenCheckBox(needCheckBox);
            dialog.setNeedHM(needHM);
            dialog.setTime(time);
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // With padding, the width is the screen width minus a 10 dp margin on each side, and
            // the dialog is raised by the same margin. For example, if the margin converts to 30
            // px on a 1080 px screen, the width is 1020 and y is 30. Without padding it is full
            // width.
            if (needPaddingLR) {
                int margin = ViewUtil.dip2px(getContext(), 10.0F);
                layoutParams.width = ViewUtils.getScreenWith(getContext()) - margin * 2;
                layoutParams.y = margin;
            } else layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            return dialog;
        }
    }
}
