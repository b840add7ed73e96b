/*
 * A form screen for adding a category under a form item named by the launching intent. The loaded
 * form's parentid field is renamed to that item. Saving sends the category name, the form id and
 * two entered values to the server. A success reply closes the screen with RESULT_OK, while a
 * failure or any other reply leaves it open with the save button enabled again.
 */
package cn.oa.android.app.component.selectcategory.ui;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.AppEditFormActivity;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;

import java.util.HashMap;
import java.util.List;

public class AddCategoryActivity extends AppEditFormActivity {
    private String formItemName;
	private int level;

	@Override
	protected String getTitleText() {
		return "添加分类";
	}

	@Override
	public void checkContent() {
		// Closes the screen without sending anything.
		finish();
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		getSaveButton().setText(getString(R.string.save));

	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		// A missing extra reads as 0, which also turns quick entry off for the parentid field
		// below.
		level = getIntent().getIntExtra("is_level", 0);
		formItemName = getIntent().getStringExtra("formitem");
	}

	@Override
	protected void setFormInfoAndShow(JsonFormInfo formInfo) {
		formInfo.getSteps().get("step1")
				.setModuleid(getModuleId());
		formInfo.getSteps().get("step1").setFormid(getFormid());
		// 判断字段...
		List<FieldInfo> fields = formInfo.getSteps().get("step1")
				.getFields();
		for (FieldInfo field : fields) {
			// Renaming the key posts the field's value under formItemName, and submitData reads it
			// back by that same name.
			if (field.getKey().equals("parentid")) {
				field.setKey(formItemName);
				if (level != 1) {
					field.setIs_quick(false);
				}
			}
		}

		super.setFormInfoAndShow(formInfo);
	}

	@Override
	public String loadJsonFormInfoFromFile() {
		return "add_category.json";
	}

	@Override
	public void submitData(AjaxParams params,
			HashMap<String, List<String>> fileKeys, boolean canMultiple) {

		// Only the text before the first ☉ is sent as the category, so a name such as x☉y sends x;
		// a name without ☉ is sent whole.
		String category = formItemName.contains("☉") ? formItemName
				.split("☉")[0] : formItemName;

		ApiClient.getInstance().addCategory(category, getFormid(),
				params.getValue("paramname"), params.getValue(formItemName),
				new HttpCallBack() {
					@Override
					public void onFailure(Throwable t) {
						t.printStackTrace();
						showToast("添加类别失败");
						// Re-enables saving so the user can try again.
						getSaveButton().setEnabled(true);
						removeProgressDialog();
					}

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object t) {
						removeProgressDialog();
						ResultInfo res = (ResultInfo) t;
						showToast(res.getMessage());
						// The server's message is shown either way, and only a success code closes
						// the screen.
						if (res.getRet() == AppData.RET.SUCCESS) {
							setResult(RESULT_OK);
							finish();
						} else
							getSaveButton().setEnabled(true);
					}
				});
	}

	@SuppressWarnings("rawtypes")
	@Override
	public IParser<? extends ApiDataType> getParser() {
		return null;
	}

}
