/*
 * Wraps the field's raw value in a single SeekBarView and returns it as the only widget for the
 * field.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.view.SeekBarView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class SeekBarViewFactory extends FormDetailWidgetFactoryBase {
    @Override
    public List<View> getViewsFromJson(String value,Context context,FieldInfo fi, CommonListener cl) throws Exception {
        List<View> views=new ArrayList<View>(1);
        SeekBarView seekBarView=new SeekBarView(context);
        // The value string is handed over unparsed; SeekBarView's setData decides how to read it.
        seekBarView.setData(fi.getValue());
        views.add(seekBarView);
        return views;
    }
}
