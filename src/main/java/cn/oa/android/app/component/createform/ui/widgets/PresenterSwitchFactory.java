/*
 * Builds the row that chooses between an internal and an external presenter. It shows a hint
 * formatted from the presenter string and a switch where off means internal and on means external.
 * The state is set in three passes, each able to override the one before: the external default,
 * then the first relation in the item detail parsed as ChairUserInfo, then a saved value of in or
 * out. The parsed detail is kept in a field on the factory, so each build overwrites it.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.ChairUserInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 主讲人开关组件（与OaSwitchFactory不同）
 *
 * </pre>
 */
public class PresenterSwitchFactory implements FormWidgetFactory {

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String bizId, Context context, FieldInfo fieldInfo, CommonListener mQuickActionListener) throws Exception {
		// Stored on the factory instance rather than in a local variable, so each call replaces
		// the previous field's detail before it is read below.
		chairUserInfo = JSONUtils.fromJson(fieldInfo.getItem_detail(), ChairUserInfo.class);
		List<View> views = new ArrayList<View>(1);
		View item = LayoutInflater.from(context).inflate(R.layout.createform_item_presenter, null);
		item.setTag(R.id.is_quick, fieldInfo.getIs_quick());// 新增是否快捷输入的属性
		item.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);// 快捷输入显示与隐藏
		ImageView ivRedStart = (ImageView) item.findViewById(R.id.ivRedStart);
		TextView strPresenter_Hint = (TextView) item.findViewById(R.id.tvHint);
		TextView tvLabel = (TextView) item.findViewById(R.id.tvLabel);
		// The hint gets the key plus _hint so it can be found apart from the switch, which holds
		// the plain key.
		strPresenter_Hint.setTag(R.id.key, fieldInfo.getKey() + "_hint");
		SwitchButton switchButton = (SwitchButton) item.findViewById(R.id.switchButton);
		switchButton.setTag(R.id.key, fieldInfo.getKey());
		switchButton.setTag(R.id.type, fieldInfo.getType());
		switchButton.setOnCheckedChangeListener(mQuickActionListener);
		TextView tvNecessary = (TextView) item.findViewById(R.id.tvNecessary);
		tvNecessary.setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);

		String strInternal = context.getString(R.string.internal);
		String strExternal = context.getString(R.string.external);
		String strPresenter = context.getString(R.string.presenter);

		// 默认的内、外部主讲人的值
		strPresenter_Hint.setText(String.format(strPresenter, strExternal));
		if (chairUserInfo != null && chairUserInfo.getRela() != null) {
			List<ChairUserInfo.Rela> relaList = chairUserInfo.getRela();
			// Only the first relation counts. show equal to 1 together with item name chairuser
			// selects internal with the switch off; any other first relation selects external with
			// the switch on. An empty or missing list keeps the external default text and leaves
			// the switch as it was inflated.
			if (relaList.size() > 0){
				// 根据接口返回的关联项切换内、外部主讲人（文字的显示和Switch按钮状态）
				if (relaList.get(0).getShow()==1&&"chairuser".equals(relaList.get(0).getItemname())) {
					strPresenter_Hint.setText(String.format(strPresenter, strInternal));
					switchButton.setChecked(false);
				}else {
					strPresenter_Hint.setText(String.format(strPresenter, strExternal));
					switchButton.setChecked(true);
				}
			}
		}
		// 由用户自定义的true|false ：in|out 的值再次覆盖
		if (!TextUtils.isEmpty(fieldInfo.getValue())) {
			// Any value other than in or out leaves the state from the relation check unchanged.
			if ("in".equals(fieldInfo.getValue())) {
				strPresenter_Hint.setText(String.format(strPresenter, strInternal));
				switchButton.setChecked(false);
			} else if ("out".equals(fieldInfo.getValue())) {
				strPresenter_Hint.setText(String.format(strPresenter, strExternal));
				switchButton.setChecked(true);
			}
		}
		views.add(item);
		return views;
	}

	/**
	 * Holds the most recently parsed item detail for this factory instance.
	 */
	private ChairUserInfo chairUserInfo;
	List<ChairUserInfo.Rela> relaList;
}
