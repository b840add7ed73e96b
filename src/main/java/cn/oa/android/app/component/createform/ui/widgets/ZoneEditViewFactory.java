/*
 * Builds a single-line text input for a form field and wires it to two app flows. Any touch posts
 * a ZoneEvent with code 11 on the app event bus. Typing a lone '@' launches the member selection
 * screen for this field's key. A GenericTextWatcher tied to originKey is also attached, so the
 * input feeds the form's generic text handling.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.event.ZoneEvent;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class ZoneEditViewFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String originKey, final Context context, final FieldInfo fieldInfo,
			CommonListener listener) throws Exception {
		List<View> views = new ArrayList<View>();
		View rootView = LayoutInflater.from(context).inflate(R.layout.zone_edittext_view, null);
		
		EditText editText =(EditText) rootView.findViewById(R.id.edittext);
		
		editText.setTag(R.id.key, fieldInfo.getKey());
		editText.setTag(R.id.type, fieldInfo.getType());
		editText.setHint(fieldInfo.getHint());
		// Returning false lets the touch carry on as usual, so focus and cursor placement still
		// happen after the event is posted.
		editText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppContextBase.getInstance().getEventBus()
				.post(new ZoneEvent(11));
				return false;
			}
		});
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// typing a single '@' opens the member picker
				if (count == 1 && s.charAt(start) == '@') {
					// The context must be an Activity for this cast; the field's value at build
					// time, or an empty string, is passed as the current selection, with request
					// code 1009.
					UIHelper.startSelectedMemberActivity((Activity)context, "p_member", fieldInfo.getKey(), 1, TextUtils.isEmpty(fieldInfo.getValue()) ? "" : fieldInfo.getValue(), true, 0, 0, 0, 0, 0, false, null, 1009);

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
		};
		// The saved value is set before the watchers are attached, so an '@' already in it does
		// not open the picker when the form is built.
		editText.setText(fieldInfo.getValue());
		editText.addTextChangedListener(watcher);
		editText.addTextChangedListener(new GenericTextWatcher(originKey, editText));
		views.add(rootView);
		return views;
	}

	/**
	 * Returns 0, meaning this widget declares no editable-tip view.
	 */
	@Override
	public int getEditableTipsViewResId() {
		return 0;
	}
}
