/*
 * Form screen that creates a group or, when given a non-zero group id, edits one; the form comes
 * from create_usual_member_group.json and holds a name and a members value. onPreLoad reads the
 * group id from the intent, and both the title and the prefilling of the form depend on it. On
 * submit, the name and members values go to ApiClient.addGroup together with the id. The screen
 * closes with RESULT_OK once the server reports success.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.app.Activity;
import android.text.TextUtils;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.createform.ui.AppEditFormActivity;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 新建常用联系人分组
 */
public class CreateGroupActivity extends AppEditFormActivity{

    /**
     * 0 means a new group; any other value is the id of the group being edited and is sent with
     * the submit, and it stays 0 until onPreLoad reads the intent.
     */
    private long groupId = 0L;

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        groupId = getIntent().getLongExtra("groupid", 0L);
    }

    @Override
    protected void setFormInfoAndShow(JsonFormInfo formInfo) {
        // Prefill happens only when editing and a select_member extra is present; a new group, or
        // an edit without members, shows the form exactly as loaded from the file.
        if(groupId != 0L){
            String memberText = getIntent().getStringExtra("select_member");
            if(!TextUtils.isEmpty(memberText)){
                List<FieldInfo> fields = ((StepInfo) formInfo.getSteps().get("step1")).getFields();
                for(FieldInfo field:fields){
                    if("members".equals(field.getKey())){
                        field.setValue(memberText);
                    }else if("name".equals(field.getKey())){
                        String name = getIntent().getStringExtra("group_name");
                        if(TextUtils.isEmpty(name))
                          name="";
                        field.setValue(name);
                    }
                }
            }
        }
        super.setFormInfoAndShow(formInfo);
    }

    @Override
    public IParser<? extends ApiDataType> getParser() {
        return null;
    }

    @Override
    public String loadJsonFormInfoFromFile() {
        return "create_usual_member_group.json";
    }

    @Override
    protected String getTitleText() {
        return groupId == 0L ? "新建分组" :"修改分组";
    }

    @Override
    public void submitData(AjaxParams formData, HashMap<String, List<String>> fieldsWithImages, boolean isFinal) {
        // The save button is disabled in onStart so the form is not sent again while a request is
        // pending, and it is re-enabled on failure or on any response.
        ApiClient.getInstance().addGroup(groupId, StringUtil.getLongUUID(), formData.getValue("name"), formData.getValue("members"),
                new HttpCallBack() {
                    @Override
                    public void onFailure(Throwable t) {
                        getSaveButton().setEnabled(true);
                        removeProgressDialog();
                        t.printStackTrace();
                        showToast("提交失败,请重试");
                    }

                    @Override
                    public void onStart() {
                        getSaveButton().setEnabled(false);
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        getSaveButton().setEnabled(true);
                        removeProgressDialog();
                        ResultInfo resultInfo = (ResultInfo) obj;
                        if(resultInfo!=null){
                            showToast(resultInfo.getMessage());
                            // The server message is shown for any non-null response, but only the
                            // success code sets RESULT_OK and closes the screen; other codes leave
                            // the form open for another try.
                            if(resultInfo.getRet()== AppData.RetCode.SUCCESS.value()){
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }else{
                            // A null result is treated like a failed request.
                            showToast("提交失败,请重试");
                        }
                    }
                });
    }

    @Override
    public void checkContent() {
        // Checking content here just closes the screen without looking at the fields.
        finish();
    }
}
