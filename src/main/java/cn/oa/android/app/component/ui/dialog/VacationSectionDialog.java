/*
 * A bottom-anchored dialog with one SimplePicker that returns the chosen string when confirmed.
 * The Builder stores the data source, the initial selection and the listener, and show passes them
 * to a new dialog before displaying it. selectedValue starts from the given selection and follows
 * every picker change, and confirm reports whatever value it holds at that moment.
 */
package cn.oa.android.app.component.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdate.view.SimplePicker;

public class VacationSectionDialog extends AlertDialog {

    private View contentView;
    private SimplePicker picker;
    private OnConfirmListener confirmListener;
    /**
     * Can still be null at confirm if no section was set and the picker never reported a change.
     */
    private String selectedValue;

    public interface OnConfirmListener {
        void onResult(String path);
    }

    public static class Builder extends AlertDialog.Builder {

        String[] dataSource;
        OnConfirmListener confirmListener;
        String selectedSection;

        public Builder(Context context) {
            super(context);
        }

        public Builder setConfirmListener(OnConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setDataSource(String[] dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setSelectedSection(String section) {
            this.selectedSection = section;
            return this;
        }

        @Override
        public VacationSectionDialog create() {
            VacationSectionDialog dialog = new VacationSectionDialog(getContext());
            dialog.setInverseBackgroundForced(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.animation_bottom_to_top);
            return dialog;
        }

        @Override
        public VacationSectionDialog show() {
            VacationSectionDialog dialog = create();
            dialog.setConfirmListener(confirmListener);
            dialog.setDataSource(dataSource);
            // The data source is set before the selection so the picker already holds the values
            // when setValue is called.
            dialog.setSelectedSection(selectedSection);
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

            dialog.getWindow().setAttributes(layoutParams);
            return dialog;
        }
    }

    protected VacationSectionDialog(Context context) {
        super(context);
        init();
    }


    private void init() {

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.vacation_section_dialog, null);
        picker = contentView.findViewById(R.id.simplePicker);
        picker.setValueChangeListener(new SimplePicker.OnValueChangeListener() {
            @Override
            public void onChange(String value) {
                selectedValue = value;
            }
        });
        contentView.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onResult(selectedValue);
                }
                VacationSectionDialog.this.dismiss();
            }
        });
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDataSource(String[] dataSource) {
        picker.setDataSource(dataSource);
    }

    public void setSelectedSection(String selectedValue) {
        // An empty or null section is still stored, and confirm will report it, but the picker is
        // not moved.
        this.selectedValue = selectedValue;
        if (!TextUtils.isEmpty(this.selectedValue)) {
            picker.setValue(selectedValue);
        }
    }


    @Override
    public void show() {
        super.show();
        if (contentView != null) {
            // The custom view replaces the window content once shown, with no decor padding around
            // it.
            getWindow().setContentView(contentView);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }

    }
}
