/*
 * Shows a list of related case records for quick fields only. It parses the field value as a JSON
 * array of CaseRecorderInfo, appends the records to the case list adapter and puts that adapter in
 * a NestListView. Tapping a row opens either the case-creation screen or the case-detail screen,
 * depending on that record's opstate. Fields that are not quick produce an empty list, so the
 * caller adds nothing.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.CaseRecorderInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.NestListView;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.user.AppModule;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName AttendanceRelativeFormFactory
 */
public class AttendanceRelativeFormFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String type, final Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> views = new ArrayList<>();
        if (!field.getIs_quick()) {
            return views;
        }
        ListView listView = new NestListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A divider height of 0 removes the ListView's own row separators.
        listView.setDividerHeight(0);

        Group<CaseRecorderInfo> listDatas = new Group<>();
        TypeToken<ArrayList<CaseRecorderInfo>> typeToken = new TypeToken<ArrayList<CaseRecorderInfo>>() {
        };
        Type listType = typeToken.getType();
        // The parse result may be null; the check below then leaves listDatas empty.
        ArrayList<CaseRecorderInfo> caseRecorderInfos = (ArrayList<CaseRecorderInfo>) JSONUtils.fromJson(field.getValue(), listType);
        if (caseRecorderInfos != null && caseRecorderInfos.size() > 0) {
            listDatas.addAll(caseRecorderInfos);
        }
        final MyListAdapter adapter = ViewUtils.getCaseListAdapter();
        // The records are appended to whatever the adapter's data list already holds rather than
        // replacing it.
        adapter.getData().addAll(listDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the adapter's own data, which holds the records parsed
                // above.
                CaseRecorderInfo item = (CaseRecorderInfo) adapter.getData().get(position);
                // A record with opstate 1031 opens the case-creation screen with its objid, form
                // id and form name. Any other record opens the detail screen with its id, comment
                // count, title, form, workflow case id, url and data id. Both branches cast the
                // context to Activity.
                if (item.getOpstate() == 1031) {

                    UIHelper.goCaseCreateActivity((Activity) context, AppModule.ModuleCode.CASES.value(), item.getObjid(), null, true, item.getFormid(), item.getFormname(), null, 474);

                } else {
                    UIHelper.goCaseDetailActivity((Activity) context, item.getObjid(), AppModule.ModuleCode.CASES.value(), item.getCommentcount(), item.getTitle(), item.getFormid(), item.getWf_caseid(), item.getUrl(), item.getObjid_data(), 112);
                }
            }
        });
        views.add(listView);
        return views;
    }
}
