/*
 * Decodes the field value into a ZoneInfo and passes its module id and object id to a new
 * TaskZoneListview. That view is the only one returned; what it loads from the two ids is up to
 * TaskZoneListview.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.ZoneInfo;
import cn.oa.android.app.component.view.TaskZoneListview;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class TaskZoneListViewFactory extends FormDetailWidgetFactoryBase {
    static Group<BaseInfo> baseInfoGroup = new Group<>();

    @Override
    public List<View> getViewsFromJson(String value, Context context, FieldInfo fi, CommonListener cl) throws Exception {
        List<View> views = new ArrayList<View>(1);
        // The value must decode to a ZoneInfo; its ids are read straight away, with no null check.
        ZoneInfo zoneInfo= JSONUtils.fromJson(fi.getValue(), ZoneInfo.class);
        long moduleid = zoneInfo.getModuleid();
        long objid = zoneInfo.getObjid();
        TaskZoneListview constructiionZoneView = new TaskZoneListview(context);
        // Both ids are passed together in a single call, and the view is returned right after
        // this.
        constructiionZoneView.setData(moduleid, objid);
        views.add(constructiionZoneView);
        return views;
    }

}
