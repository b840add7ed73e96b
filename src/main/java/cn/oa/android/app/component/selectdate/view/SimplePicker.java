/*
 * Wraps a NumberPicker, inflated from a layout into this LinearLayout, so that it steps through a
 * string array by position. Positions run from 0 to length minus one, and each position is shown
 * as the string at that index. A change of position, whether it comes from the picker or from
 * setValue, reaches the registered listener as the string, not the index. Data arrives through the
 * three-argument constructor or through setDataSource, and both paths end in convertView.
 */
package cn.oa.android.app.component.selectdate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;

import java.util.Arrays;
import java.util.List;

public class SimplePicker extends LinearLayout {
    private NumberPicker picker;
    private OnValueChangeListener valueChangeListener;
    private String[] dataSource;

    public SimplePicker(Context context) {
        this(context, null);
    }

    public SimplePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, null);
    }

    public SimplePicker(Context context, @Nullable AttributeSet attrs, String[] dataSource) {
        // dataSource is stored before init because init ends in convertView, which reads it; with
        // null here the picker is left as the layout made it.
        super(context, attrs);
        this.dataSource = dataSource;
        init();
    }

    private void convertView() {
        // A null or empty array changes nothing, since there would be no valid position to set as
        // the maximum.
        if (dataSource != null && dataSource.length > 0) {
            picker.setMinValue(0);
            picker.setMaxValue(dataSource.length - 1);
            picker.setDisplayedValues(dataSource);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    if (valueChangeListener != null) {
                        // newVal is the new position. dataSource is read when the event fires, so a
                        // later setDataSource is seen here.
                        valueChangeListener.onChange(dataSource[newVal]);
                    }
                }
            });
        }

    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.simple_picker, this);
        picker = (NumberPicker) findViewById(R.id.picker);
        convertView();
    }

    public void setDataSource(String[] dataSource) {
        this.dataSource = dataSource;
        convertView();
    }

    public void setValue(String value) {
        if (dataSource != null && dataSource.length > 0) {
            // indexOf finds the first equal entry: with {"A","B","C"}, "B" gives 1, while a value
            // not in the array gives -1 and falls back to position 0.
            List<String> dataList = Arrays.asList(dataSource);
            int position = dataList.indexOf(value);
            picker.setValue(position >= 0 ? position : 0);
            // The listener is also told here, with the string at the picker's resulting position.
            if (valueChangeListener != null) {
                valueChangeListener.onChange(dataSource[picker.getValue()]);
            }
        }
    }

    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public interface OnValueChangeListener {
        void onChange(String value);
    }
}
