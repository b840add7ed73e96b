/*
 * Builds a phone list widget from a key/value map parsed out of the field value. The "list" entry
 * is decoded as JSON into PhoneInfo items, and the "username" entry is given to the
 * TeleDetailListView constructor. An empty field value yields an empty list, so no view is added
 * for that field.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.PhoneInfo;
import cn.oa.android.app.component.view.TeleDetailListView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeleDetailListViewFactory extends FormDetailWidgetFactoryBase {
    @Override
    public List<View> getViewsFromJson(String value, Context context, FieldInfo fi, CommonListener cl) throws Exception {
        List<View> views = new ArrayList<View>(1);
        if (!TextUtils.isEmpty(fi.getValue())) {
            HashMap<String, Object> map = StringUtil.parserArg(fi.getValue());
            // Both entries are cast to String, so the map must hold them as raw text; "list" is
            // JSON text decoded just below.
            String list = (String) map.get("list");
            String telName = (String) map.get("username");
            ArrayList<PhoneInfo> phones=(ArrayList<PhoneInfo>) JSONUtils.fromJson(list, new TypeToken<List<PhoneInfo>>() {
            }.getType());
            // The name is fixed at construction, and the phone data is supplied afterwards through
            // setData.
            TeleDetailListView teleDetailListView = new TeleDetailListView(context, telName);
            teleDetailListView.setData(phones);
            views.add(teleDetailListView);
        }
        return views;
    }

}
