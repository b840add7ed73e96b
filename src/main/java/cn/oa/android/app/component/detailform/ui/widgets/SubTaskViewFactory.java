/*
 * Creates one SubTaskView for the field. The field's value is parsed into a key/value map, and the
 * view is fed a subtask list decoded from the "subtask" entry and a task id from the "objectid"
 * entry, when those keys exist. The view is returned even if the value is empty.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.SubTaskInfo;
import cn.oa.android.app.component.view.SubTaskView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubTaskViewFactory extends FormDetailWidgetFactoryBase {
    @Override
    public List<View> getViewsFromJson(String value,Context context,FieldInfo fi, CommonListener cl) throws Exception {
        List<View> views=new ArrayList<View>(1);
        SubTaskView subTaskView=new SubTaskView(context);
        if (!TextUtils.isEmpty(fi.getValue())) {
            HashMap<String, Object> map=StringUtil.parserArg(fi.getValue());
            if(map.containsKey("subtask")) {
                // The entry is cast to String, so it must hold the subtask JSON text, not a parsed
                // object.
                String subtasks = (String) map.get("subtask");
                // An empty string yields an empty list instead of being passed to the JSON
                // decoder.
                ArrayList<SubTaskInfo> subTaskInfoList= cn.oa.android.lib.util.StringUtil.isEmpty(subtasks)? new ArrayList<SubTaskInfo>():(ArrayList<SubTaskInfo>)JSONUtils.fromJson(subtasks, new TypeToken<List<SubTaskInfo>>(){}.getType());
                subTaskView.setData(subTaskInfoList);
            }

            if(map.containsKey("objectid")) {
                // The id is set independently of the subtask list, so either key may appear
                // without the other.
                subTaskView.setTaskId((String) map.get("objectid"));
            }
        }
        views.add(subTaskView);
        return views;
    }
}
