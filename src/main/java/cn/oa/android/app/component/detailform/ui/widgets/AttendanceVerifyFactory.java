/*
 * Builds an attendance verification banner from the field value. It shows the "message" text and
 * chooses both the state icon and the background colour from "verifystate".
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName AttendanceVerifyFactory
 */
public class AttendanceVerifyFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String layoutType, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> viewList = new ArrayList<>();

        View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_attendance_verify, null);

        TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        tvMsg.setText(JSONUtils.getString(field.getValue(), "message", ""));
        // Defaults to 1 when the key is absent, so a missing state gets the normal look.
        int verifyState = JSONUtils.getInt(field.getValue(), "verifystate", 1);

        ImageView ivState = (ImageView) view.findViewById(R.id.ivState);
        // Only the value 1 selects the normal icon and the main_1 background; any other value,
        // such as 0 or 2, selects the error icon and the main_2 background.
        ivState.setImageResource(verifyState == 1 ? R.drawable.attendance_verify_normal : R.drawable.attendance_verify_error);
        view.setBackgroundResource(verifyState == 1 ? R.color.main_1 : R.color.main_2);
        viewList.add(view);
        return viewList;
    }
}
