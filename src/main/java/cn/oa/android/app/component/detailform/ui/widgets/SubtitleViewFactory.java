/*
 * Decodes the field value as a JSON array of SubTitleInfo and builds one SubTitleDetailView per
 * element. The views are returned in array order, so the form stacks them. Top margins are set so
 * the first view sits further from what precedes it than the views after it.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.SubTitleInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.SubTitleDetailView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SubtitleViewFactory extends FormDetailWidgetFactoryBase {
    @Override
    public List<View> getViewsFromJson(String value, Context context, FieldInfo fi, CommonListener cl) throws Exception {
        List<View> views = new ArrayList<>();
        // Every element of the decoded list is turned into a view, so three entries give three
        // views.
        ArrayList<SubTitleInfo> list=
                (ArrayList<SubTitleInfo>)
                        JSONUtils.fromJson(fi.getValue(), new TypeToken<ArrayList<SubTitleInfo>>(){}.getType());
        for(int i=0;i<list.size();i++){
            SubTitleInfo info=list.get(i);
            SubTitleDetailView subTitleView=new SubTitleDetailView(context);
            subTitleView.setData(info);
            // The first view gets a 15dp top margin and every later one gets 5dp, so a list of
            // three has gaps of 15dp, 5dp and 5dp.
            if (i==0) {
                Logger.getLogger().d("subtitleview_top#");
                ViewUtils.setMargins(subTitleView, 0, ViewUtil.dip2px(context, 15), 0, 0);
            }else {
                ViewUtils.setMargins(subTitleView, 0, ViewUtil.dip2px(context, 5), 0, 0);
            }


            views.add(subTitleView);
        }
        return views;
    }
}
