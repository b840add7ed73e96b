/*
 * Builds the single form row for a field that picks members, departments or positions, and fills
 * its read-only text from the field's stored JSON value. The row's root and its picker icon and
 * text view are tagged with the field key and type, and the icon and the text both get the shared
 * listener. Earlier choices for this key are first removed from ChooseMemberModel, then names are
 * loaded through ColleagueModel and shown. Validators and a GenericTextWatcher are attached before
 * the row is returned. The static validate method turns the text view's own check into a
 * ValidationStatus.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SelectMemberFactory implements FormWidgetFactory{

    @Override
    public List<View> getViewsFromJson(String scode,final Context context, final FieldInfo info,
            CommonListener listener)  throws Exception {
        // The list always holds exactly one row, so it is sized for one element.
        List<View> views = new ArrayList<View>(1);

        View convertView = LayoutInflater.from(context).inflate(R.layout.createform_item_select, null);

        // The root gets the key with "_parent" appended, while the icon and the text view carry
        // the bare key, so both the row and its inputs can be told apart by tag.
        convertView.setTag(R.id.key, info.getKey()+"_parent");
        convertView.setTag(R.id.parentKey, info.getKey());
        convertView.setTag(R.id.is_quick, info.getIs_quick());
        // Rows that are not quick fields start hidden; the "chairuser" check further down runs
        // later and overrides this.
        convertView.setVisibility( info.getIs_quick()? View.VISIBLE : View.GONE);
        ImageView btnMemberChoose = (ImageView)convertView.findViewById(R.id.ivTimeLogo);
        btnMemberChoose.setTag(R.id.key, info.getKey());
        btnMemberChoose.setTag(R.id.type, info.getType());
        btnMemberChoose.setOnClickListener(listener);
        TextView labelView = (TextView) convertView.findViewById(R.id.tvLabel);
        labelView.setText(Html.fromHtml(info.getLabel()));

        final MaterialTextView etText = (MaterialTextView) convertView.findViewById(R.id.etText );
        // Every row inflates the same layout, so each text view gets a freshly generated id to
        // keep rows from sharing R.id.etText.
        etText.setId(ViewUtils.generateViewId());
        etText.setTag(R.id.key, info.getKey());
        etText.setTag(R.id.type, info.getType());
        if(!TextUtils.isEmpty(info.getHint())) {
            etText.setHint(info.getHint());
        }

        TextView tvNecessary = (TextView) convertView.findViewById(R.id.tvNecessary);
        tvNecessary.setVisibility(info.getV_required() == null ? View.GONE :View.VISIBLE);
        //处理之前选择的人
        ChooseMemberModel.getInstance().deleteByKey( info.getKey() );
        if(!TextUtils.isEmpty(info.getValue())){
            String value = info.getValue();//具体人员
            try{
                // A value containing this number skips all parsing and shows a fixed label instead
                // of names.
                if (value.contains("20381007")) {
                    etText.setText("\u516c\u53f8\u5168\u90e8\u4eba");
                } else {
                    String itemDetail = info.getItem_detail();
                    String selType = "";//选择类型
                    int sprtInd = 0;//选择下属
                    if (!TextUtils.isEmpty(itemDetail)) {
                        //从item_detail 里取选择类型
                        //seldept 可以选部门
                        //selpost 可以选岗位
                        int selind = JSONUtils.getInt(itemDetail, "selind",1);
                        int seldept = JSONUtils.getInt(itemDetail, "seldept",0);
                        int selpost = JSONUtils.getInt(itemDetail, "selpost",0);
                        sprtInd = JSONUtils.getInt(itemDetail, "sprtind",0);
                        selType = StringUtils.chooseUDPType(selind, seldept, selpost);
                    }
                    else
                    {
                        //没有item_detail时，从value里判断选择类型
                        if (info.getValue().contains("\"d\":")) {
                            selType = "p_department";//部门
                        } else if (info.getValue().contains("\"p\":")) {
                            selType = "p_position";//岗位
                        } else {
                            selType = "p_member";//人员
                        }
                    }
                    // Any selection type that includes members takes this path: only user ids are
                    // parsed, and only their names are shown.
                    if(selType.equals("p_member") || selType.equals("p_memberp_position") || selType.equals("p_memberp_department")
                            || selType.equals("p_memberp_positionp_department")|| selType.equals("p_member"))
                    {
                        List<Long> users = cn.oa.android.app.component.util.JSONUtils.parserUsers(value);
                        // With more than 100 users the stored value is cleared and the text is
                        // left empty; for example, 150 ids give a blank field.
                        if(users != null && users.size() > 100){//超过100人时清空

                            info.setValue("");//clear
                        }else{

                            // The second argument is true for every sprtind except 1, including
                            // the default of 0.
                            ArrayList<MemberInfo> memberList =  (ArrayList<MemberInfo>) ColleagueModel.getInstance().loadMemberListByUsers(users,sprtInd != 1);
                            List<String> nameList = new ArrayList<String>();
                            for(MemberInfo memberInfo:memberList){
                                nameList.add(memberInfo.getProfname());
                            }
                            // Up to three names are joined with commas, for example "A,B,C"; four
                            // or more go through StringUtils.selectMemberName instead.
                            if(nameList.size() > 3){
                                etText.setText( StringUtils.selectMemberName(nameList));
                            }else {
                                etText.setText(StringUtil.join(nameList, ','));
                            }
                        }
                    }
                    else
                    {
                        // On this path users, positions and departments are each parsed from the
                        // same value, and each lookup runs only when its id list is non-empty, so
                        // the name loops below never see null.
                        List<Long> users = cn.oa.android.app.component.util.JSONUtils.parserUsers(value);
                        ArrayList<MemberInfo> memberList = new ArrayList<MemberInfo>();//接口所调人员列表
                        if(users != null && users.size() > 0){
                            memberList =  (ArrayList<MemberInfo>) ColleagueModel.getInstance().loadMemberListByUsers(users);
                            ArrayList<ChooseMemberInfo> chooseMemberList = new ArrayList<ChooseMemberInfo>();
                            for(MemberInfo memberInfo : memberList){
                                ChooseMemberInfo chooseMemberInfo = new ChooseMemberInfo();
                                chooseMemberInfo.setUdp(memberInfo.getUdp());
                                chooseMemberInfo.setKey(info.getKey());
                                chooseMemberList.add(chooseMemberInfo);
                            }
                            // Each loaded member is stored under this field's key with its udp.
                            ChooseMemberModel.getInstance().save(chooseMemberList);
                        }
                        List<Long>  positions = cn.oa.android.app.component.util.JSONUtils.parserPosition(value);//返回岗位列表
                        List<PositionInfo> positionInfoList = new ArrayList<PositionInfo>();//岗位列表
                        if(positions != null && positions.size() > 0){
                            positionInfoList =  ColleagueModel.getInstance().loadPositionList(positions);
                        }
                        List<Long>  depts = cn.oa.android.app.component.util.JSONUtils.parserDepartment(value);//返回部门列表
                        List<DepartmentInfo> deptInfoList = new ArrayList<DepartmentInfo>();//部门列表
                        if(depts != null && depts.size() > 0){
                            deptInfoList =  ColleagueModel.getInstance().loadDepartmentList(depts);
                        }
                        List<String> displayStrList = new ArrayList<String>();
                        if(selType.equals("p_member") || selType.equals("p_memberp_position") || selType.equals("p_memberp_department")
                                || selType.equals("p_memberp_positionp_department")|| selType.equals("p_member")){
                            for(MemberInfo memberInfo:memberList){
                                displayStrList.add(memberInfo.getProfname());
                            }
                        }else if(selType.equals("p_department")){
                            for(DepartmentInfo deptInfo:deptInfoList){
                                displayStrList.add(deptInfo.getDeptname());
                            }
                        }else if(selType.equals("p_position")){
                            for(PositionInfo posInfo:positionInfoList){
                                displayStrList.add(posInfo.getPosnname());
                            }
                        }else if(selType.equals("p_positionp_department")){
                        }
                        // The same three-item limit applies here, but selType is also passed so
                        // the summary can be formatted for the kind of item shown.
                        if(displayStrList.size() > 3){
                            etText.setText( StringUtils.selectMemberName(displayStrList,selType));
                        }else {
                            etText.setText(StringUtil.join(displayStrList, ','));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        //根据item_detail控制显示
        if( "chairuser".equals( info.getKey() ) &&  !TextUtils.isEmpty(info.getItem_detail()) ){
            if(info.getItem_detail().equals("out")){
                convertView.setVisibility(View.GONE);
            }else if(info.getItem_detail().equals("in")){
                convertView.setVisibility(View.VISIBLE);
            }
        }

        // Validators are read from the field info and attached to the text view that the static
        // validate method later checks.
        FormUtils.addValidators(etText, info);

        // The watcher gets the whole row rather than only the text view, along with scode.
        etText.addTextChangedListener(new GenericTextWatcher(scode, convertView));

        etText.setOnClickListener(listener);

        // layout margin
        Rect margin = info.getMargin();

        if(null != margin) {
            // A margin replaces the inflated layout params with match-parent in both directions
            // and makes the row horizontal; the cast requires the layout's root to be a
            // LinearLayout.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
            convertView.setLayoutParams(params);
            ((LinearLayout)convertView).setOrientation(LinearLayout.HORIZONTAL);
        }

        views.add(convertView);

        return views;
    }

    /**
     * Identifies the view in this row that shows the editable tip.
     */
    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }


    /**
     * Fails with the view's error text when its validators reject the content; otherwise it
     * succeeds with no message.
     */
    public static ValidationStatus validate(MaterialTextView view) {

        if(!view.validate()) {
            return new ValidationStatus(false, view.getError().toString());
        }
        return new ValidationStatus(true, null);
    }

}
