/*
 * A multi-select dialog of remind times, built from three parallel lists in AlarmFactory (minutes,
 * time units, labels) that share one index. The option at index 0 sits in a header row and
 * excludes every other option. Indexes 1 and up fill the list. Selections live in one map keyed by
 * minute value, which the row checkboxes, header checkbox, item clicks and bottom counter all read
 * or change. After the confirm callback fires, the caller reads the sorted selection from
 * getResult.
 */
package cn.oa.android.app.component.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.widgets.AlarmFactory;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListDialogBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindTimeListDialog extends ListDialogBase {


    /**
     * One option row. value is the minute count and acts as the key into selectedOptions.
     */
    public class OptionInfo extends BaseInfo {
        private String text;
        private String timemode;
        private int value;

        public String getText() {
            return text;
        }

        public String getTimemode() {
            return timemode;
        }

        public int getValue() {
            return value;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTimemode(String timemode) {
            this.timemode = timemode;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Takes no arguments, so the listener must call getResult to learn what was chosen.
     */
    public interface OnConfirmListener {
        void OnConfirm();
    }

    /**
     * Keyed by minute value, so an option is selected exactly when its value is a key here. A
     * duplicate value collapses into one entry.
     */
    private HashMap<Integer, OptionInfo> selectedOptions = new HashMap<>();
    private TextView selectedCountView;
    private Button confirmButton;
    private View headerView;
    private CheckBox selectAllCheckBox;
    private OnConfirmListener confirmListener;

    /**
     * Preselects each incoming value that appears in AlarmFactory.alarmMinutes and skips any that
     * do not. A null or empty list selects nothing.
     */
    public RemindTimeListDialog(Context context, List<Integer> valueList) {
        super(context);
        if (valueList != null && valueList.size() > 0) {
            for (int i = 0; i < valueList.size(); i++) {
                if (AlarmFactory.alarmMinutes.contains(valueList.get(i))) {
                    int pos = AlarmFactory.alarmMinutes.indexOf(valueList.get(i));
                    OptionInfo info = new OptionInfo();
                    info.setValue(AlarmFactory.alarmMinutes.get(pos));
                    info.setTimemode(AlarmFactory.timeUnits.get(pos));
                    info.setText(AlarmFactory.alarmLabels.get(pos));
                    selectedOptions.put(valueList.get(i), info);
                }
            }
        }

        // The header checkbox starts checked only when the index-0 minute value was among the
        // preselected values.
        selectAllCheckBox.setChecked(selectedOptions.containsKey(AlarmFactory.alarmMinutes.get(0)));

    }

    @Override
    protected void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        // The option list is fixed, so pull-to-refresh and pull-to-load are turned off.
        getLvContent().setPullRefreshEnable(false);
        getLvContent().setPullLoadEnable(false);
    }

    /**
     * Copies the selected options and sorts them by ascending minute value; HashMap order alone is
     * unspecified. For example, selections 30 and 10 come back as 10 then 30.
     */
    public List<OptionInfo> getResult() {
        List<OptionInfo> result = new ArrayList<>();
        for (Map.Entry<Integer, OptionInfo> selectedOption : selectedOptions.entrySet()) {
            result.add(selectedOption.getValue());
        }
        Collections.sort(result, new Comparator<OptionInfo>() {
            @Override
            public int compare(OptionInfo o1, OptionInfo o2) {
                return o1.getValue() > o2.getValue() ? 1 : -1;
            }
        });
        return result;
    }

    @Override
    public String getTitleText() {
        return getContext().getString(R.string.oa_search_hint);
    }

    @Override
    public MyListAdapter initListAdapter() {
        return new MyListAdapter(getContext(), R.layout.dataselection_item, new Group<BaseInfo>(),
                R.drawable.oa_item_black_selector) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo data) {
                OptionInfo item = (OptionInfo) data;
                helper.setVisible(R.id.layNormal, true);
                helper.setVisible(R.id.checkBoxLay, true);
                helper.setVisible(R.id.ivRightArrow, false);
                helper.setText(R.id.tvName, item.getText());

                CheckBox checkBox = (CheckBox) helper.getView(R.id.checkBoxMultiple);
                // Each row's checkbox mirrors the map. While the header option is checked, every
                // row is shown disabled.
                checkBox.setChecked(selectedOptions.containsKey(item.getValue()));
                helper.getView(R.id.tvName).setEnabled(
                        !selectAllCheckBox.isChecked());
                checkBox.setEnabled(!selectAllCheckBox.isChecked());
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                // Refreshes the counter on every data change as selected count over row count. For
                // example, with two of four rows chosen it shows 2 and 4. With the header checked
                // it shows 1 over the row count, because the header is not one of the adapter's
                // rows.
                selectedCountView.setText(String.format(getContext().getString(R.string.selected_format), selectedOptions.size(),
                        getData().size()));
            }
        };
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Header row for the first option, which excludes all other options when checked
        final View noHandle = LayoutInflater.from(getContext()).inflate(
                R.layout.dataselection_item, null);
        headerView = noHandle.findViewById(R.id.layNormal);
        headerView.setVisibility(View.VISIBLE);
        noHandle.findViewById(R.id.checkBoxLay).setVisibility(View.VISIBLE);
        noHandle.findViewById(R.id.ivRightArrow).setVisibility(View.GONE);
        ((TextView) noHandle.findViewById(R.id.tvName)).setText(AlarmFactory.alarmLabels.get(0));
        selectAllCheckBox = (CheckBox) noHandle
                .findViewById(R.id.checkBoxMultiple);
        OptionInfo d = new OptionInfo();
        d.setText(AlarmFactory.alarmLabels.get(0));
        d.setValue(AlarmFactory.alarmMinutes.get(0));
        d.setTimemode(AlarmFactory.timeUnits.get(0));
        selectAllCheckBox.setTag(d);
        getLvContent().addHeaderView(noHandle);


        // Bottom bar 48 dp high holding the selected counter and the confirm button, appended to
        // the dialog's parent layout below the list.
        View toolLayout = LayoutInflater.from(getContext()).inflate(R.layout.bottomlay_selectmember, null);
        toolLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(getContext(), 48.0F)));

        selectedCountView = toolLayout.findViewById(R.id.tvSelected);
        confirmButton = toolLayout.findViewById(R.id.btnConfirm);

        selectedCountView.setClickable(false);
        getLayParent().addView(toolLayout);
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo data) {
        // Row clicks are ignored while the header option is checked. Otherwise a click toggles
        // that value in the map.
        if (selectAllCheckBox.isChecked())
            return;
        OptionInfo item = (OptionInfo) data;
        if (selectedOptions.containsKey(item.getValue()))
            selectedOptions.remove(item.getValue());
        else selectedOptions.put(item.getValue(), item);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
    }

    @Override
    protected void onSetListensers() {
        super.onSetListensers();
        // Clicking anywhere in the header row toggles its checkbox, which then fires the
        // checked-change listener below.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
            }
        });

        selectAllCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Every change clears all selections first. Checking the header then
                        // leaves only the index-0 option selected, and unchecking leaves nothing
                        // selected, so the header and the rows never stay selected together.
                        selectedOptions.clear();
                        if (isChecked) {
                            OptionInfo remindTime = (OptionInfo) selectAllCheckBox.getTag();
                            selectedOptions.put(remindTime.getValue(), remindTime);
                        }
                        getAdapter().notifyDataSetChanged();
                    }
                });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.OnConfirm();
                }
                // The dialog closes after the callback, whether or not a listener was set.
                RemindTimeListDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void sendRequestData() {

        Group<BaseInfo> result = new Group<BaseInfo>();
        // Starts at index 1 because index 0 is shown as the header row. The finished group is
        // handed to the list's load handler as a successful result.
        for (int i = 1; i < AlarmFactory.alarmLabels.size(); i++) {
            OptionInfo optionInfo = new OptionInfo();
            optionInfo.setValue(AlarmFactory.alarmMinutes.get(i));
            optionInfo.setText(AlarmFactory.alarmLabels.get(i));
            optionInfo.setTimemode(AlarmFactory.timeUnits.get(i));
            result.add(optionInfo);
        }

        getHandler().onSuccess(result);

    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
