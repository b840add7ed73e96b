/*
 * Emits one plain View that is always GONE, so the field takes a slot in the form without being
 * displayed.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.ChairUserInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 隐藏组件
 */
public class HiddenViewFactory implements FormWidgetFactory {

    List<ChairUserInfo.Rela> relations;
    private ChairUserInfo chairUser;

    @Override
    public List<View> getViewsFromJson(String parentKey, Context context, final FieldInfo info, CommonListener listener)
        throws Exception {
        List<View> views = new ArrayList<View>(1);

        View hiddenView = new View(context);
        // Only the quick flag is tagged; this view carries no key or parentKey tag.
        hiddenView.setTag(R.id.is_quick,info.getIs_quick());
        hiddenView.setVisibility(View.GONE);
        views.add(hiddenView);
        return views;
    }

    @Override
    public int getEditableTipsViewResId() {
        // 0 means there is no editable-tips view.
        return 0;
    }
}
