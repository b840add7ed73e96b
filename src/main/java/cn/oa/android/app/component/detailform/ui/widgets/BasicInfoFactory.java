/*
 * Builds the header block of a detail form as a DetailTitleLayout tagged with the field's key and
 * type. The field value is parsed as a BasicPanelInfo, which supplies the logo, title, subtitle,
 * source and tips. An empty value leaves the header without content, but it is still returned.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.BasicPanelInfo;
import cn.oa.android.app.component.detailform.ui.DetailTitleLayout;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName BasicInfoFactory
 */
public class BasicInfoFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String type, final Context context, FieldInfo field, CommonListener listener) throws Exception {

        List<View> viewList = new ArrayList<View>();
        DetailTitleLayout detailTitleLayout = new DetailTitleLayout(context);
        // A 15 dp left and top padding, with none on the right or bottom.
        detailTitleLayout.setPadding(ViewUtil.dip2px(context, 15), ViewUtil.dip2px(context, 15), 0, 0);
        detailTitleLayout.setTag(R.id.key, field.getKey());
        detailTitleLayout.setTag(R.id.type, field.getType());
        if (!TextUtils.isEmpty(field.getValue())) {
            BasicPanelInfo basicPanelInfo = JSONUtils.fromJson(field.getValue(), BasicPanelInfo.class);
            String imageUrl = "";
            // The logo URL is looked up through ColleagueModel only for a positive logo user id;
            // otherwise an empty URL is passed.
            if (basicPanelInfo.getLogoUserid() > 0) {
                imageUrl = ColleagueModel.getInstance().getLogo(basicPanelInfo.getLogoUserid());
            }
            detailTitleLayout.setContent(imageUrl, basicPanelInfo.getTitle(), basicPanelInfo.getSubTitle(), basicPanelInfo.getFrom(), basicPanelInfo.getTips());
        }
        viewList.add(detailTitleLayout);
        return viewList;
    }
}
