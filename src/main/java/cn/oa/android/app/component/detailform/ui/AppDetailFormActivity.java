/*
 * Base activity for detail screens built from JSON form steps: every step is stored in the shared
 * JsonFormInfo step map and is shown either by an AppDetailFormFragment made through
 * getFormFragment or by a custom fragment class named in the step. The step kept under the key
 * "basic" becomes the header fragment through setBasicFragment, while the other steps are turned
 * into PageItems and handed to setFragmentPages(List). onPostLoad creates the bottom comment
 * dialog. setOwnerId and the comment button and toolkit listeners all use that dialog, so
 * onPostLoad must run before them. Subclasses can adjust each field before its page is built by
 * overriding setFieldParams.
 */
package cn.oa.android.app.component.detailform.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.NameAndId;
import cn.oa.android.app.component.view.BottomCommentDialog;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.global.PageItem;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ActionListItemInfo;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.formwizard.activities.AppDetailFormActivityBase;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.view.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class AppDetailFormActivity extends AppDetailFormActivityBase {

	public static final String logTag = AppDetailFormActivity.class.getSimpleName();

	/**
	 * Returned by getTitleText; stays empty until a basic step is set, and then always holds the
	 * title of the latest basic step.
	 */
	private String titleText = "";

	protected BottomCommentDialog commentDialog;// 添加评论回复栏dialog
	/**
	 * Stays 0 until setOwnerId runs; it is copied into the comment dialog when onPostLoad creates
	 * it, and the click listeners read the field again at click time.
	 */
	private long ownerId;

	@Override
	public JsonFormFragment getFormFragment(String stepname) {
		// The "stepName" argument tells the fragment which step of the form info it shows; every
		// page built here is an AppDetailFormFragment.
		Bundle bundle = new Bundle();
		bundle.putString("stepName", stepname);
		return FragmentBase.newInstance(this, AppDetailFormFragment.class, bundle);
	}

	public long getOwnerId() {
		return ownerId;
	}

	@Override
	public String getTitleText() {
		return titleText;
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		// commentDialog is null until this line runs, so any code that touches it must run after
		// onPostLoad.
		commentDialog = new BottomCommentDialog(this, getObjId(), getModuleId(), 4,
		        true, true, ownerId);

		// 添加工具栏
		ArrayList<ToolkitBean> toolkit = new ArrayList<>();
		// initTools receives the tool entries in the order they are added here.
		ToolkitBean bean = new ToolkitBean(1, 2000, false);
		toolkit.add(bean);
		bean = new ToolkitBean(0, 2001, false);
		toolkit.add(bean);
		bean = new ToolkitBean(2, 2002, false);
		toolkit.add(bean);
		commentDialog.initTools(toolkit);
		commentDialog.setToolkitOnClickCallback(new ToolkitProducer.ToolkitOnItemClickCallback() {
			@Override
			public void onToolkitItemClick(ToolkitBean bean) {
				// bean is the tool that was clicked; ownerId and getCanViewUserId are read when
				// the click happens, so a later setOwnerId still reaches the reply screen.
				UIHelper.startCommentReplyActivity(AppDetailFormActivity.this, null, getModuleId(), getObjId(),
				        commentDialog.getCanViewUserId(),
				        bean, ownerId, -1);
			}
		});

		commentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Moves focus into the dialog's input each time the dialog is shown.
				commentDialog.editTextRequestFocus();
			}
		});
		commentDialog.setType(4);
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
	}

	/**
	 * 设置与业务无关的基础UI信息(头，标题等)
	 * 
	 * @deprecated
	 */
	@Deprecated
	public void setBasicInfo(String avatar, String title, String subtitle, int from, List<MenuItem> tips) {
		// Packs the header values into a single JSON string that becomes the value of one
		// "basicinfo_view" field, which AppDetailFormFragment renders with BasicInfoFactory. from
		// is stored as text, so 3 becomes "3"; tips stays "" unless the list has at least one
		// item.
		this.titleText = title;
		BasicPanelInfo info = new BasicPanelInfo();
		info.setLogoUserid(0L);

		HashMap<String, String> basicFieldInfo = new HashMap<>();
		basicFieldInfo.put("avatar", avatar);
		basicFieldInfo.put("title", title);
		basicFieldInfo.put("subtitle", subtitle);
		basicFieldInfo.put("from", from + "");
		basicFieldInfo.put("tips", "");
		if (tips != null && tips.size() > 0) {
			basicFieldInfo.put("tips", JSONUtils.toJson(tips));
		}

		StepInfo basicStep = new StepInfo();
		basicStep.setTitle(title);
		ArrayList<FieldInfo> basicFields = new ArrayList<>();
		basicStep.setFields(basicFields);
		FieldInfo basicField = new FieldInfo();
		basicField.setKey("base_info");
		basicField.setType("basicinfo_view"); // BasicInfoFactory
		basicField.setValue(JSONUtils.toJson(basicFieldInfo));
		basicStep.getFields().add(basicField);

		setFragmentPages(basicStep);
	}

	/**
	 * 设置基础页面
	 */
	public void setFragmentPages(StepInfo basicStep) {
		this.titleText = basicStep.getTitle();
		// The key is always "basic", whatever the step's own name, so a second call replaces the
		// previous basic step.
		getJsonFormInfo().getSteps().put("basic", basicStep);
		setBasicFragment(getFormFragment("basic"));
	}

	/**
	 * 更新
	 * 
	 */
	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
		// Dereferences commentDialog directly, so calling this before onPostLoad fails.
		commentDialog.setOwnerId(ownerId);
	}

	/**
	 * 设置评论按钮
	 * 
	 */
	public void setRightViewForCommentButton(String btnText, int statusTYPE, int REQUST_TAB_LIST) {
		// Passes true for both isTitle and isTab.
		setRightViewForCommentButton(btnText, statusTYPE, true, true, REQUST_TAB_LIST);
	}

	public void showSheetActionDialog(List<? extends BaseInfo> items, final ActionSheet.ActionSheetListener listener) {
		// A null or empty list, or a null listener, returns without showing anything.
		if (items != null && items.size() != 0 && listener != null) {
			try {
				// The array has one slot per item, and slots for items that are neither type stay
				// null; for example, [NameAndId "A", some other BaseInfo] becomes ["A", null].
				String[] item_array = new String[items.size()];
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) instanceof NameAndId) {
						item_array[i] = ((NameAndId) items.get(i)).getName();
					} else if (items.get(i) instanceof ActionListItemInfo) {
						item_array[i] = ((ActionListItemInfo) items.get(i)).getname();
					}
				}
				showSheetActionDialog(item_array, listener);
			} catch (Exception e) {
				// Any exception while building or showing the sheet is printed and otherwise
				// ignored.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置评论按钮，点击打开评论列表
	 * 
	 * @param btnText
	 *            按钮的文字
	 * @param statusTYPE
	 *            类型
	 */
	public void setRightViewForCommentButton(String btnText, int statusTYPE, boolean isTitle, boolean isTab,
	        int TAB_LIST) {
		// These final copies let the anonymous listener capture the arguments.
		final boolean TITLE = isTitle;
		final boolean TAB = isTab;
		final int REQUST_TAB_LIST = TAB_LIST;
		setRightViewForCommentButton(btnText, statusTYPE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getModuleId, getCanViewUserId and ownerId are evaluated on each click, so
				// commentDialog must exist by the time the button is tapped.
				UIHelper.startCommentListActivity(AppDetailFormActivity.this, getModuleId(), getObjId(),
				        commentDialog.getCanViewUserId(), true,
				        TITLE, TAB, REQUST_TAB_LIST, AppDetailFormActivity.this.ownerId, null);
			}
		});
	}

	/**
	 * 设置页面
	 * 
	 */
	public void setFragmentPages(ArrayList<Object> morePage) {

		// The first pass puts every step into the map before the second pass creates any page
		// fragment; the second pass puts the same objects again after setting moduleid.
		for (Object object : morePage) {
			if (object instanceof StepInfo) {
				StepInfo stepInfo = (StepInfo) object;
				getJsonFormInfo().getSteps().put(stepInfo.getName(), stepInfo);
			}
		}

		// Pages follow the order of morePage; entries that are neither StepInfo nor PageItem are
		// skipped.
		List<PageItem> pageItems = new ArrayList<>();
		for (Object object : morePage) {
			if (object instanceof StepInfo) {
				StepInfo stepInfo = (StepInfo) object;
				pageItems.add(new PageItem(stepInfo.getTitle(), getFormFragment(stepInfo.getName())));
				stepInfo.setModuleid(getModuleId());
				getJsonFormInfo().getSteps().put(stepInfo.getName(), stepInfo);
			} else if (object instanceof PageItem) {
				pageItems.add((PageItem) object);
			}
		}
		Logger.getLogger().d("setFragmentPages#", getJsonFormInfo().toString());
		setFragmentPages(pageItems);
	}

	public void setFragmentPages(HashMap<String, String> formFields, String assetName) {
		String json = FileUtil.loadJSONFromAsset(AppContextBase.getInstance(), assetName);
		JsonFormInfo jsonFormInfo = JsonFormInfo.fromJson(json);
		// When parsing gives null, the method logs the JSON and returns without changing any
		// pages.
		if (jsonFormInfo == null) {
			Logger.getLogger().e(logTag, " showPages json is null, at" + json);
			return;
		}

		// formFields are merged into the parsed form info before its steps are copied.
		jsonFormInfo = FormUtils.addToJsonFormInfo(jsonFormInfo, "", formFields);
		List<PageItem> pageItems = new ArrayList<>();
		// Each step is copied into the activity's form info under the same key, and pages follow
		// this map's iteration order.
		for (Map.Entry<String, StepInfo> entry : jsonFormInfo.getSteps().entrySet()) {

			StepInfo step = entry.getValue();
			step.setModuleid(getModuleId());
			getJsonFormInfo().getSteps().put(entry.getKey(), step);
			// The "basic" step never becomes a page but becomes the header. Its title is replaced
			// when basicpanelinfo parses and kept as it is on JSONException.
			if (entry.getKey().equals("basic")) {
				if (formFields.get("basicpanelinfo") != null) {
					try {
						BasicPanelInfo basicPanelInfo = JSONUtils.fromJson(formFields.get("basicpanelinfo"),
						        BasicPanelInfo.class);
						step.setTitle(basicPanelInfo.getTitle());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				setFragmentPages(step);
			} else if (!StringUtil.isEmpty(step.getfName()) && (step.getFields() == null || step.getFields().size() == 0)) {
				// 自定义页面
				HashMap<String, String> argsMap = step.getfArgs();
				// A later put with the same key replaces an earlier one, so fArgs are overridden
				// by formFields, and both are overridden by objid and moduleid. For example, fArgs
				// {"type":"a"} with formFields {"type":"b"} gives "b".
				Bundle bundle = new Bundle();
				if (argsMap != null) {
					for (Map.Entry<String, String> entry2 : argsMap.entrySet()) {
						bundle.putString(entry2.getKey(), entry2.getValue());
					}
				}
				for (Map.Entry<String, String> entry2 : formFields.entrySet()) {
					bundle.putString(entry2.getKey(), entry2.getValue());
				}
				bundle.putLong("objid", getObjId());
				bundle.putLong("moduleid", getModuleId());
				// fName is a fragment class name, which Fragment.instantiate creates by
				// reflection.
				Fragment f = Fragment.instantiate(AppContextBase.getInstance(), step.getfName(), bundle);
				pageItems.add(new PageItem(step.getName(), step.getTitle(), f));
			} else {
				// On this path, setFieldParams runs for each non-null field before the step's form
				// fragment is created.
				for (FieldInfo fieldInfo : step.getFields()) {
					if (fieldInfo != null) {
						setFieldParams(fieldInfo);
					}
				}
				pageItems.add(new PageItem(step.getName(), step.getTitle(), getFormFragment(step.getName())));
			}
		}
		setFragmentPages(pageItems);
	}

	/**
	 * An empty hook for subclasses, called only from the asset-based setFragmentPages for fields
	 * of steps that are neither basic nor custom.
	 */
	public void setFieldParams(FieldInfo fieldInfo) {

	}

}
