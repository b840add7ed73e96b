/*
 * Fills an inflated telephone-title layout with five text rows read from a key/value map parsed
 * out of the field value: title, time, duration, participants and state. An empty title hides its
 * row, while the other four rows are always set. No view is returned when the field value is
 * empty.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Telephone Detail Title
 */
public class TeleDetailTitleFactory extends FormDetailWidgetFactoryBase {
    //主题
    public static final String TITLE_KEY = "title";

    //通话时间
    public static final String TIME_KEY = "time";

    //通话时长
    public static final String DURATION_KEY = "duration";

    //参与人
    public static final String PARTICIPANTS_KEY = "participants";

    //状态
    public static final String STATE_KEY = "state";

    @Override
    public List<View> getViewsFromJson(String value, Context context, FieldInfo fi, CommonListener cl) throws Exception {
        List<View> views = new ArrayList<>();
        if (!TextUtils.isEmpty(fi.getValue())) {
            HashMap<String, Object> map = StringUtil.parserArg(fi.getValue());
            View view = LayoutInflater.from(context).inflate(R.layout.detailfrom_item_tele_title, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvTime = view.findViewById(R.id.tvTime);
            TextView tvDuration = view.findViewById(R.id.tvDuration);
            TextView tvParticipants = view.findViewById(R.id.tvParticipants);
            TextView tvState = view.findViewById(R.id.tvState);

            // Each map value is cast to String, so the map must store these keys as text or the
            // cast fails.
            String title = (String) map.get(TITLE_KEY);
            // Only the title row can be hidden; an empty time, duration, participants or state
            // still leaves its row visible.
            if (cn.oa.android.lib.util.StringUtil.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            tvTime.setText((String) map.get(TIME_KEY));
            tvDuration.setText((String) map.get(DURATION_KEY));
            tvParticipants.setText((String) map.get(PARTICIPANTS_KEY));
            tvState.setText((String) map.get(STATE_KEY));
            // One inflated view holds all five rows and is the only element added to the list.
            views.add(view);
        }
        return views;
    }
}
