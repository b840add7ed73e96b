/*
 * Builds one detail-form row and fills its value text according to the field's key and type.
 * Addresses are assembled from their parsed parts and may get a location icon. Member and
 * department JSON is resolved to names through MyTask jobs, whose update step overwrites whatever
 * text is already there. Attachments replace the row's inner layout, and category JSON is joined
 * into a comma list. getViewsFromJson stores the context and inner layout in fields before it
 * calls setItemValue, which reads both.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.app.component.types.NameAndId;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签类型, 联动带回联动带回控件
 */
public class LabelViewFactory extends FormDetailWidgetFactoryBase {
    /**
     * Set at the start of every getViewsFromJson call and read by setItemValue for resources and
     * for the attachments view, so it always holds the most recent call's context.
     */
    private Context context;
    /**
     * The inner layout of the most recently built row, which the attachment branch empties and
     * refills.
     */
    private LinearLayout itemLayout;

    /**
     * Resolves a JSON list of user ids to member profnames and writes them, comma-joined, into the
     * view. get() stores the loaded list in the listener's field, and update() reads that field,
     * so a list that is never filled leaves the current text in place.
     */
    private void getPersonNames(final TextView value, final String userJson) {
        MyTaskItem myTaskItem = new MyTaskItem();
        myTaskItem.setListener(new MyTaskListener() {
            List<MemberInfo> memberList = new ArrayList<MemberInfo>();

            @Override
            public void get() {
                super.get();
                try {
                    List<Long> userIds = JSONUtils.parserUsers(userJson);
                    memberList = ColleagueModel.getInstance().loadMemberListByUsers(userIds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void update() {
                super.update();
                // The size check means the text always ends in a comma, so cutting the last
                // character never runs on an empty string; for members X and Y, "X,Y," becomes
                // "X,Y".
                if (value != null && memberList.size() > 0) {
                    StringBuilder memberBuilder = new StringBuilder();
                    for (MemberInfo memberInfo : memberList) {
                        memberBuilder.append(memberInfo.getProfname()).append(",");
                    }
                    String memberNames = memberBuilder.toString();
                    value.setText(memberNames.substring(0, memberNames.length() - 1));
                }
            }
        });
        MyTask myTask = new MyTask();
        myTask.execute(myTaskItem);
    }


    /**
     * Only the first parsed department id is looked up. An empty id list makes ids.get(0) throw
     * inside the try, which leaves departmentInfo null.
     */
    private void getPersonPosition(final TextView value, final String deptJson) {

        if (TextUtils.isEmpty(deptJson)) {
            return;
        }

        MyTaskItem myTaskItem = new MyTaskItem();
        myTaskItem.setListener(new MyTaskListener() {
            // Starts as null, so if parsing or loading throws, update() skips writing. A null
            // result from loading is checked in update() too.
            DepartmentInfo departmentInfo = null;

            @Override
            public void get() {
                super.get();
                try {
                    List<Long> ids = JSONUtils.parserDepartment(deptJson);
                    departmentInfo = ColleagueModel.getInstance().loadDepartmentInfo(ids.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void update() {
                super.update();
                if (value != null && departmentInfo != null) {
                    value.setText(departmentInfo.getDeptname());
                }
            }
        });
        MyTask myTask = new MyTask();
        myTask.execute(myTaskItem);
    }

    /**
     * The name taken from a JSON array is set first as a default. The key and type checks below
     * are independent ifs, so a matching branch overwrites that text, and both a key branch and a
     * type branch can run.
     */
    private void setItemValue(MaterialTextView itemValue, String key,
                              String value, String type) throws Exception {
        itemValue.setText(StringUtils.getNameFormJsonArray(value));

        // 解析
        if ("address".equals(key)) {
            itemValue.setText("");
            AddressInfo addressBean = StringUtils.parseAddress(value);
            if (addressBean != null) {
                // A full address wins. Otherwise province, city and district are joined only when
                // all three are present, so "P", "C", "D" give "PCD", and a missing part gives
                // empty text.
                if (!TextUtils.isEmpty(addressBean.getAddress())) {
                    itemValue.setText(addressBean.getAddress());
                } else {
                    if (!TextUtils.isEmpty(addressBean.getProvince())
                            && !TextUtils.isEmpty(addressBean.getCity())
                            && !TextUtils.isEmpty(addressBean.getDistrict())) {
                        itemValue.setText(addressBean.getProvince()
                                + addressBean.getCity()
                                + addressBean.getDistrict());
                    } else {
                        itemValue.setText("");
                    }

                }

                // The icon depends on the trimmed address string alone. A whitespace-only address
                // is shown as text but gets no icon, and neither does an address built from
                // province, city and district.
                if (addressBean.getAddress() != null
                        && !"".equals(addressBean.getAddress().trim())) {
                    Drawable drawable = context.getResources().getDrawable(
                            R.drawable.customer_locate_left_icon);
                    // setCompoundDrawables draws each drawable at its own bounds, so the bounds
                    // are first set to the drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    itemValue.setCompoundDrawables(drawable, null, null, null);
                }
            }
        }

        if ("customer_state".equals(key)) {
            if (!TextUtils.isEmpty(value)) {
                itemValue.setText(StringUtils.getNameFormJsonArray(value));
            }
        }

        if ("custype".equals(key)) {
            if (!TextUtils.isEmpty(value)) {
                itemValue.setText(StringUtils.getNameFormJsonArray(value));
            }
        }

        // The placeholder text stays unless the lookup finds members; the dept branch below
        // follows the same pattern.
        if ("manager".equals(key)) {
            if (!TextUtils.isEmpty(value)) {
                Log.i("detailform", "负责人" + value);
                itemValue.setText("无负责人信息");
                getPersonNames(itemValue, value);
            }
        }

        if ("dept".equals(key)) {
            if (!TextUtils.isEmpty(value)) {
                Log.i("detailform", "部门" + value);
                itemValue.setText("无部门信息");
                getPersonPosition(itemValue, value);
            }
        }

        if ("attachment".equals(key)) {
            if (!TextUtils.isEmpty(value)) {
                // The layout's children are removed and its height is set to wrap content, so the
                // read-only attachments view sizes the row itself.
                itemLayout.removeAllViews();
                itemLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                AttachmentsLay_ver2 attachmentsLay_ver2 = new AttachmentsLay_ver2(context, null);
                attachmentsLay_ver2.setEditMode(false);
                attachmentsLay_ver2.setAllAttachments(value);
                itemLayout.addView(attachmentsLay_ver2);
            }
        }

        if ("category".equals(type)) {
            if (!TextUtils.isEmpty(value)) {
                // Entries with an empty name are skipped. For names "a", "", "b" the builder gives
                // "a,b,", and cutting the last comma leaves "a,b"; if no name is kept, the text
                // becomes empty.
                List<NameAndId> categorys = (List<NameAndId>) cn.oa.android.lib.util.JSONUtils.fromJson(value,
                        new TypeToken<ArrayList<NameAndId>>() {
                        }.getType());
                StringBuilder category = new StringBuilder();
                for (NameAndId nameAndId : categorys) {
                    if (!TextUtils.isEmpty(nameAndId.getName())) {
                        category.append(nameAndId.getName()).append(",");
                    }
                }
                String name = new String(category);
                itemValue.setText(!TextUtils.isEmpty(name) ? name.substring(0, name.length() - 1) : name);
            }
        }

        if ("selectmember".equals(type)) {
            if (!TextUtils.isEmpty(value)) {
                // No placeholder is set here, so the default JSON-array name stays until the
                // lookup writes the member names.
                getPersonNames(itemValue, value);
            }
        }


    }

    @Override
    public List<View> getViewsFromJson(String value, Context context, FieldInfo field,
                                       CommonListener commonListener) throws Exception {
        this.context = context;
        List<View> views = new ArrayList<View>();
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.detailform_item_customer_label, null);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.layItem);
        // The row is hidden when the label and value are both empty, or when the value is "hide",
        // but its contents are still filled in below.
        if (StringUtil.isEmpty(field.getLabel()) && StringUtil.isEmpty(field.getValue())) {
            itemView.setVisibility(View.GONE);
        }
        if ("hide".equals(field.getValue())) {
            itemView.setVisibility(View.GONE);
        }

        // 标签
        if (!TextUtils.isEmpty(field.getLabel())) {
            final TextView tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
            // The label is rendered as HTML, and an empty label leaves the layout's own text.
            tvLabel.setText(Html.fromHtml(field.getLabel()));
        }
        //标签的值
        MaterialTextView itemValue = (MaterialTextView) itemView.findViewById(R.id.etText);
        itemValue.setHint(field.getHint());
        itemValue.setId(ViewUtils.generateViewId());
        itemValue.setTag(R.id.key, field.getKey());
        itemValue.setTag(R.id.type, field.getType());

        // 设置初始值
        if (!TextUtils.isEmpty(field.getValue())) {
            // Runs only for a non-empty value, so an empty value leaves the view with just its
            // hint.
            setItemValue(itemValue, field.getKey(), field.getValue(), field.getType());
        }

        views.add(itemView);
        return views;
    }
}
