/*
 * Turns a view into a tap target that opens a titled list dialog and reports the row the user
 * picks through ChoiceSetListener. A tap on the trigger view calls popupDialog. On the first tap
 * only, it builds the dialog, first from the rows given by setKeyAndTags and then from the items
 * list with its matching keys and subtitles, and it reuses that dialog afterwards. Picking a row
 * copies the row's tag, if it has one, onto the trigger view, calls the listener and dismisses the
 * dialog. Lists set after the first tap are never shown, but the listener is read again at each
 * click.
 */
package cn.oa.android.app.component.process.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.dialog.GeneratorForView;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.support.app.dialog.OaAlertDialog;

import java.util.List;

/**
 * 选择
 */
public class ChoiceHolder {
	/**
	 * 选择的回调接口
	 */
	public interface ChoiceSetListener {
		/**
		 * choice is the tapped row's main TextView, and content is that row's item string, or null
		 * for rows built from KeyAndTag entries.
		 */
		public void setChoice(TextView choice, View triggerView, String content);
	}
	/**
	 * Created on the first tap and kept after that, so its rows are fixed from then on.
	 */
	private OaAlertDialog dialog;
	private List<String> items;
	private Context context;
	private View triggerView;
	private ChoiceSetListener choiceSetListener;
	private String title;
	/**
	 * keys and subtitles are used only when their size equals the size of items; otherwise no row
	 * gets key text or a subtitle.
	 */
	private List<String> keys;
	private List<String> subtitles;
	private List<KeyAndTag> keyAndTags;
	public ChoiceHolder(Context context, View triggerView, String title) {
		this(context, triggerView, title, null);
	}

	public ChoiceHolder(Context context, View triggerView,
                        String title,List<String> keys) {
		this(context, triggerView, title, keys, null);
	}

	/**
	 * Leaves items null, so with this constructor the dialog lists only the rows given by
	 * setKeyAndTags.
	 */
	public ChoiceHolder(Context context, View triggerView,
                        String title, List<String> keys, List<String> subtitles) {
		this.context = context;
		this.triggerView = triggerView;
		this.title = title;
		this.keys = keys;
		this.subtitles = subtitles;
		init();
	}

	public ChoiceHolder(Context context, View triggerView, String title,
                        List<String> keys, List<String> subtitles, List<String> items) {
		this.context = context;
		this.triggerView = triggerView;
		this.title = title;
		this.keys = keys;
		this.subtitles = subtitles;
		this.items = items;
		init();
	}

	/**
	 * 添加选项
	 */
	private LinearLayout addChoiceItem(LinearLayout linearLayout, String id,
									   Object tag, String subtitle, final String item) {
		// Appends one clickable row and a divider to linearLayout and returns that same layout; id
		// becomes the row's main text, and tag is stored on that TextView.
		int height = context.getResources().getDimensionPixelSize(
				R.dimen.application_alert_dialog_row_height);
		LinearLayout addlinearLayout = GeneratorForView.generateLinearLayout(
				context, LinearLayout.LayoutParams.MATCH_PARENT, height, 0,
				new int[] { 30, 0, 30, 0 });
		TextView tv = GeneratorForView.generateTextView(context,
                R.style.application_simple_black_small_text,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, id, 1.0F, Gravity.CENTER_VERTICAL);
		tv.setTag(tag);
		addlinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout row = (LinearLayout) view;
				// The main TextView is always added first, so child 0 is that TextView even when a
				// subtitle follows it.
				TextView v = (TextView) (row).getChildAt(0);
				if (choiceSetListener != null) {
					if (v.getTag() != null) {
						// A null tag leaves the trigger view's earlier tag in place, so rows built
						// from items keep whatever tag was set before.
						triggerView.setTag(v.getTag());
					}
					choiceSetListener.setChoice(v, triggerView,item);
				}
				// Dismisses the dialog even when no listener has been set.
				dialog.dismiss();
			}
		});
		addlinearLayout.addView(tv);
		if (!TextUtils.isEmpty(subtitle))
			addlinearLayout.addView(GeneratorForView.generateTextView(context,
                    R.style.application_simple_black_small_text,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, subtitle,
					Gravity.CENTER_VERTICAL));
		linearLayout.addView(addlinearLayout);
		linearLayout.addView(GeneratorForView.getLine(context));
		return linearLayout;

	}

	/**
	 * 初始化
	 */
	private void init() {
		// Called from every constructor, and it replaces any click listener the trigger view
		// already had.
		triggerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupDialog();
			}
		});
	}

	/**
	 * 弹出选择对话框
	 */
	private void popupDialog() {
		if (dialog == null) {
			OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			LinearLayout linearLayout = GeneratorForView
					.generateLinearLayout(context,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.VERTICAL);
			linearLayout.addView(GeneratorForView.generateTextView(context,
                    R.style.application_simple_black_text,
					LinearLayout.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(
                            R.dimen.application_alert_dialog_row_height),
					title, Gravity.CENTER_VERTICAL, new int[] { 30, 0, 0, 0},
                    R.color.gray_f6f6f6));
			linearLayout.addView(GeneratorForView.getLine(context));
			// KeyAndTag rows go above the items rows, with no subtitle and a null item.
			if(keyAndTags!=null&&keyAndTags.size()>0){
				for (KeyAndTag keyAndTag : keyAndTags) {
					linearLayout = addChoiceItem(
							linearLayout,
							keyAndTag.getKey(),
							keyAndTag.getTag(), null, null);	
				}
			}
			if (items != null && items.size() > 0) {

				for (String item : items) {
					String subTitle = null;
					if (subtitles != null && subtitles.size() == items.size())
						subTitle = subtitles.get(items.indexOf(item));
					String key = null;
					if (keys != null && keys.size() == items.size())
						key = keys.get(items.indexOf(item));
					linearLayout = addChoiceItem(linearLayout, key, null,
                            subTitle, item);
					System.out.println("id" + item + key + subTitle);
				}
			}
			dialog.setView(linearLayout);
		}
		dialog.show();

	}

	public void setChoiceSetListener(ChoiceSetListener choiceSetListener) {
		this.choiceSetListener = choiceSetListener;
	}

	/**
	 * Takes effect only if called before the first tap, because the dialog is built only once.
	 */
	public void setKeyAndTags(List<KeyAndTag> keyAndTags) {
		this.keyAndTags = keyAndTags;
	}
}
