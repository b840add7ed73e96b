/*
 * Produces an empty TextView used as a vertical spacer, whose height is taken from the field
 * value. An empty value gives a default of 13.3 dp, the value "gone" hides the spacer, and any
 * other value is read as an integer height in dp.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName BlankViewFactory
 */
public class BlankViewFactory extends FormDetailWidgetFactoryBase {

    //隐藏的flag
    public static final String GONE_VALUE = "gone";

    @Override
    public List<View> getViewsFromJson(String type, final Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> viewList = new ArrayList<View>(1);
        TextView tvBlank = new TextView(context);
        //没有规定大小时使用默认高度
        if (StringUtil.isEmpty(field.getValue())) {

            // With no size given, the spacer is 13.3 dp tall and spans the full width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, 13.3f));
            tvBlank.setLayoutParams(layoutParams);
        } else if (GONE_VALUE.equals(field.getValue())) {
            // The spacer is still returned, but it is GONE, so it occupies no space.
            tvBlank.setVisibility(View.GONE);
        } else {
            // The value is read as an integer dp with 0 as the default. For example, "20" gives a
            // 20 dp spacer, while a value that cannot be read as a number falls back to 0 and
            // gives a zero-height spacer.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, cn.oa.android.support.app.util.StringUtil.getInt(field.getValue(), 0)));
            tvBlank.setLayoutParams(layoutParams);
        }
        viewList.add(tvBlank);
        return viewList;
    }
}
