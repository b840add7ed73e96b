/*
 * Renders an attendance member row from the field value's JSON. The row shows the "name" and
 * "content" texts and an avatar image whose URL is handed to the application-wide FinalBitmap
 * loader. The row is followed by a zero-margin divider, so the method returns two views.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName AttendanceUserInfoFactory
 */
public class AttendanceUserInfoFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String layoutType, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> viewList = new ArrayList<View>();
        View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_attendance_member, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        // Missing "name" or "content" keys give empty text rather than failing.
        tvName.setText(JSONUtils.getString(field.getValue(), "name", ""));
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(JSONUtils.getString(field.getValue(), "content", ""));
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        // A missing "avatar" key passes an empty URL to the loader.
        AppContextBase.getInstance().getFinalBitmap().display(ivAvatar, JSONUtils.getString(field.getValue(), "avatar", ""));

        viewList.add(view);
        // The divider is returned as a separate second view, so the caller places the row first
        // and the divider below it.
        viewList.add(ViewUtils.getDivider(context, 0, 0, 0, 0));
        return viewList;
    }

}
