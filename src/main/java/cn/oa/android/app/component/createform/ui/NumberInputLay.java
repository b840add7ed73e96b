/*
 * Builds a labelled numeric row that either lets the user type a number or shows a stored one,
 * with an optional line underneath that repeats the number in Chinese numerals. The json string
 * supplies the options: decimal places, whether the numerals line shows and whether thousands are
 * grouped. The editable flag picks which layout is inflated and which branch sets it up. In both
 * branches a text watcher asks the MoneyEditText for its Chinese form after every change and puts
 * it in the numerals view. Callers reach the input and the label through the two getters.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;

public class NumberInputLay extends LinearLayout {

	private Context context;
	private String text = "";
	private boolean editable = true;
	private String label = "";
	private MoneyEditText moneyEditText;
	private MaterialTextView chineseNumberView;
	private TextView labelView;
	private String content = "";
	/**
	 * setUpView reads its three options from this string; the three-argument constructor leaves it
	 * as the empty string.
	 */
	private String json = "";

	public NumberInputLay(Context context, String label, String content, String json, boolean editable) {
		super(context);
		this.context = context;
		this.label = label;
		this.content = content;
		this.json = json;
		this.editable = editable;
		setUpView();
	}

	public NumberInputLay(Context context, String text, boolean editable) {
		super(context);
		this.context = context;
		this.text = text;
		this.editable = editable;
		setUpView();
	}

	/**
	 * Both layouts must contain tvChineseNumber, tvLabel and tvContent, and tvContent must be a
	 * MoneyEditText; the read-only layout must also contain divider. Each option is read with 0 as
	 * its default, which means off.
	 */
	private void setUpView() {
		int decimalPlace = JSONUtils.getInt(this.json, "decimalplace", 0);
		int isNumerals = JSONUtils.getInt(this.json, "isnumerals", 0);
		int isThousands = JSONUtils.getInt(this.json, "isthousands", 0);
		int layoutRes = R.layout.detailform_item_number;
		if (editable) {
			layoutRes = R.layout.createform_item_num_input;
		} else {
			layoutRes = R.layout.detailform_item_number;
		}
		LayoutInflater.from(context).inflate(layoutRes, this);

		chineseNumberView = (MaterialTextView) findViewById(R.id.tvChineseNumber);
		labelView = (TextView) findViewById(R.id.tvLabel);
		moneyEditText = (MoneyEditText) findViewById(R.id.tvContent);

		// The numerals row shows only when isnumerals is exactly 1; any other value hides it.
		chineseNumberView.setVisibility(isNumerals == 1 ? View.VISIBLE : View.GONE);
		labelView.setText(TextUtils.isEmpty(label) ? "" : label);
		if (editable) {
			moneyEditText.setNumberAfterDot(decimalPlace);
			moneyEditText.setHasDelimiter(isThousands == 1);
			// The numerals view is filled only through this watcher, so without isnumerals equal
			// to 1 it stays empty while editing.
			if (isNumerals == 1) {
				moneyEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						chineseNumberView.setText(moneyEditText.getChineseNumber());
					}
				});
			}
		} else {
			// Read-only display ignores decimalplace and isthousands: it always uses two decimal
			// places and a delimiter.
			findViewById(R.id.divider).setVisibility(GONE);
			labelView.setText(label);
			moneyEditText.setNumberAfterDot(2);
			moneyEditText.setHasDelimiter(true);
			chineseNumberView.setTextColor(context.getResources().getColor(R.color.text_1));
			moneyEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					chineseNumberView.setText(moneyEditText.getChineseNumber());
				}
			});
			// The text is set after the watcher is attached, so this first setText also fills the
			// numerals view, which still shows only if isnumerals is 1.
			moneyEditText.setText(content);
		}

	}

	public MoneyEditText getEtText() {
		return moneyEditText;
	}

	public TextView getTvLabel() {
		return labelView;
	}
}
