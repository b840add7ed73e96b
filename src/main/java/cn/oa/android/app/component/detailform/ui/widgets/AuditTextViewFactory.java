/*
 * Wraps the field value, a JSON array of CheckInfo log entries, in a single AuditTextView. An
 * empty value leaves the view without data, but it is still returned.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.CheckInfo;
import cn.oa.android.app.component.view.AuditTextView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName AuditTextViewFactory
 */
public class AuditTextViewFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String type, final Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> viewList = new ArrayList<>(1);
        AuditTextView mAuditTextView = new AuditTextView(context);
        if (!TextUtils.isEmpty(field.getValue())) {
            // The anonymous TypeToken subclass preserves the List<CheckInfo> element type for
            // parsing.
            TypeToken<List<CheckInfo>> typeToken = new TypeToken<List<CheckInfo>>() {
            };
            Type listType = typeToken.getType();
            // The cast to ArrayList assumes the parser returns an ArrayList for a List type.
            ArrayList<CheckInfo> checklog = (ArrayList<CheckInfo>) JSONUtils.fromJson(field.getValue(), listType);
            mAuditTextView.setData(checklog);
        }

        viewList.add(mAuditTextView);
        return viewList;
    }
}
