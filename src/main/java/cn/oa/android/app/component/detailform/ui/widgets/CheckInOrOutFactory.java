/*
 * Builds the detail view for a check-in or check-out field as a single CheckInOrOutLay. With a
 * non-empty value, the layout parses it, and the factory copies the parsed address, time,
 * distance, time difference, coordinates, id and memo into a LocationInfo. A tap hands that
 * LocationInfo to the check-in record detail screen. If the field has a margin, it sets the view's
 * layout params.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.FormUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CheckInOrOutFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String json, final Context context, FieldInfo filedInfo,
                                       CommonListener listener) throws Exception {
        List<View> list = new ArrayList<View>();
        CheckInOrOutLay checkInOrOutLay = new CheckInOrOutLay(context);
        checkInOrOutLay.setTag(R.id.key, filedInfo.getKey());
        checkInOrOutLay.setTag(R.id.type, filedInfo.getType());
        Logger.getLogger().d("CheckInOrOutFactory#", filedInfo.getValue());
        // An empty value leaves the layout with no data and no click handling.
        if (!TextUtils.isEmpty(filedInfo.getValue())) {
            checkInOrOutLay.setData(filedInfo.getValue());
            final LocationInfo locationInfo = new LocationInfo();
            locationInfo.setAddr(checkInOrOutLay.getAddr());
            // Creation time, latitude and longitude are parsed from the layout's strings. A
            // malformed or missing value throws, and the exception leaves this method instead of
            // producing a view.
            locationInfo.setCrtime(new SimpleDateFormat(DateUtil.c).parse(checkInOrOutLay.getCrtime()).getTime());
            locationInfo.setDistance(checkInOrOutLay.getDistance());
            locationInfo.setTdifference(checkInOrOutLay.getDifference());
            locationInfo.setLat(Double.parseDouble(checkInOrOutLay.getLat()));
            locationInfo.setLng(Double.parseDouble(checkInOrOutLay.getLng()));
            locationInfo.setAttid(checkInOrOutLay.getAttid());
            locationInfo.setRemark(checkInOrOutLay.getMemo());
            // The LocationInfo is final, so the listener sees the values copied at build time; the
            // context must be an Activity.
            checkInOrOutLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startCheckInRecordDetailActivity((Activity)context, locationInfo, null, false, 0);
                }
            });
        }

        Rect margin = filedInfo.getMargin();
        if (null != margin) {
            // Width matches the parent and height wraps content, with the margin's four sides
            // passed through.
            checkInOrOutLay.setLayoutParams(FormUtils.getLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, margin.left, margin.top, margin.right, margin.bottom));
        }

        list.add(checkInOrOutLay);
        return list;
    }
}
