/*
 * Renders a bordered vertical box of small tool entries, one SmallToolView per element of a JSON
 * array held in the field value. Dividers separate the entries. The box gets default margins
 * unless the field carries its own margin rectangle, and the box is returned as the only view.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.SmallToolView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.FormUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallToolsFactory extends FormDetailWidgetFactoryBase {


    @Override
    public List<View> getViewsFromJson(String value, Context context, FieldInfo fi, CommonListener cl) throws Exception {
        List<View> views=new ArrayList<>();
        LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The 1 px padding keeps the children inset from the box edge, where the 1 px stroke
        // background is drawn.
        layout.setPadding(1,1,1,1);
        //设置边框
        int marginH=ViewUtil.dip2px(context,15);
        int marginV=ViewUtil.dip2px(context,18);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // These defaults are 15dp left/right and 18dp top/bottom. They are overwritten below when
        // the field defines its own margin.
        lp.setMargins(marginH,marginV,marginH,marginV);
        layout.setLayoutParams(lp);
        layout.setBackgroundResource(R.drawable.boreder_shape_stroke_1px);
        // The value must be a JSON array of objects, or this throws to the caller. Each object's
        // missing "url", "icon", "mname" or "title" key falls back to an empty string.
        JSONArray array=new JSONArray(fi.getValue());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json=array.getJSONObject(i);
            SmallToolView toolView=new SmallToolView(context, JSONUtils.getString(json,"url",""),
                    JSONUtils.getString(json,"icon",""),JSONUtils.getString(json,"mname",""),JSONUtils.getString(json,"title",""));
            layout.addView(toolView);
            // Dividers are added only between entries, so three tools give two dividers and a
            // single tool gives none.
            if (i < array.length() - 1) {
                layout.addView(ViewUtils.getDivider(context, 0,0,0 , 0));
            }
        }
        Rect margin = fi.getMargin();

        if (margin != null) {//使用字段配置的边距
            // This replaces the whole layout params object, so the default margins set earlier no
            // longer apply.
            layout.setLayoutParams(FormUtils.getLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, margin.left, margin.top, margin.right, margin.bottom));
        }
        views.add(layout);
        return views;
    }
}
