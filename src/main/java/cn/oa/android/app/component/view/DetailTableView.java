/*
 * Builds a form section for a repeating detail table: a title bar with an edit/done toggle, a
 * container of rows, an add-row button and a summary block that shows a sum or an average for each
 * configured column. Each row is a DetailTableItemView built from columnConfigs and componentMap
 * and placed in ContentLay, which stamps each row with its index and tells the listener when rows
 * are added or removed. Numeric and calculated fields get an EditTextWatcher, which recomputes the
 * column summary and the row's calculated fields before reporting the change; other fields only
 * report it. Row number labels are kept in numberViews in row order, and cmptIds lists the columns
 * that have a summary.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.CalculateRuleInfo;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailTableView extends LinearLayout {
	Context context;
	JSONArray columnConfigs;
	HashMap<String, Object> componentMap;
	private int rowHeight = 0;
	private String title = "";
	private String ownerId = "";
	private String groupCode = "";
	/**
	 * Holds one number label per row, in row order; a label's tag is its 1-based position and is
	 * used to restore its text when edit mode ends.
	 */
	private ArrayList<TextView> numberViews = new ArrayList<>();
	private View addButton;
	private TextView editButton;
	private LinearLayout summaryLay;
	private ContentLay contentLay;
	/**
	 * Holds the ids of columns that have a summary widget; refreshCount(List) walks it, and it is
	 * the list passed to onAdd.
	 */
	private ArrayList<String> cmptIds = new ArrayList<>();
	private OnDataChangerListener listener;
	private JSONArray initialItems;

	public interface OnDataChangerListener {
		void onAdd(List<String> cmptIds);

		void onRemove(int index);

		void onDataChange(int index, String cmptId, String value);
	}

	public LinearLayout getContentLay() {
		return contentLay;
	}

	public void setOnDataChangerListener(OnDataChangerListener listener) {
		this.listener = listener;
	}

	public DetailTableView(Context context, JSONArray columnConfigs,
			HashMap<String, Object> componentMap, String title, String ownerId,
			String groupCode, JSONArray initialItems) {
		super(context);
		this.context = context;
		this.columnConfigs = columnConfigs;
		this.componentMap = componentMap;
		this.rowHeight = ViewUtil.dip2px(context, 36);
		this.title = title;
		this.ownerId = ownerId;
		this.groupCode = groupCode;
		this.initialItems = initialItems;
		initView();

	}

	/**
	 * Concatenates the rule tokens into a formula string, using the id of each Numeric rule as a
	 * placeholder to be filled later; e.g. rules [Numeric a, "*", Numeric b] give formula "a*b"
	 * and params [a, b]. An exception stops the loop, but whatever was built before it is still
	 * stored on the view.
	 */
	private void generateFormula(View tv, List<CalculateRuleInfo.Rule> rules) {
		StringBuilder formula = new StringBuilder();
		List<String> params = new ArrayList<String>();
		try {
			for (CalculateRuleInfo.Rule rule : rules) {
				if (rule.getType().equals("Numeric")) {
					formula.append(rule.getId());
					params.add(rule.getId());
				} else {
					formula.append(rule.getStr());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (formula.length() > 0) {
			tv.setTag(R.id.formula, formula.toString());
		}
		if (params.size() > 0) {
			tv.setTag(R.id.formula_params, params);
		}

	}

	/**
	 * In the selected (done) state, the add button is disabled and the row number labels are
	 * blanked, which lets a tap on a label remove its row; leaving that state restores each
	 * label's text from its tag.
	 */
	private TextView getTvEdit() {
		final TextView editView = new TextView(context);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lps.addRule(RelativeLayout.CENTER_VERTICAL);
		lps.setMargins(0, 0, ViewUtil.dip2px(context, 15), 0);
		editView.setLayoutParams(lps);
		editView.setText("编辑");
		editView.setTextColor(getResources().getColor(R.color.text_576b95));
		editView.setTextSize(15);
		editView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editView.setSelected(!editView.isSelected());
				editView.setText(editView.isSelected() ? "完成" : "编辑");
				addButton.setEnabled(!editView.isSelected());
				addButton.findViewById(R.id.tvAdd).setEnabled(!editView.isSelected());
				if (numberViews != null && numberViews.size() > 0) {
					for (TextView itemNumber : numberViews) {
						itemNumber.setSelected(editView.isSelected());
						itemNumber.setText(editView.isSelected() ? "" : itemNumber.getTag() + "");
					}
				}
			}
		});
		return editView;
	}

	/**
	 * Row container that keeps each row's R.id.item_index tag equal to its child position; only
	 * addView(View) and removeView(View) do this, so rows must be added and removed through those
	 * two overloads.
	 */
	class ContentLay extends LinearLayout {

		public ContentLay(Context context) {
			super(context);
		}

		@Override
		public void addView(View child) {
			super.addView(child);
			// The new row is the last child, so its index is the child count minus one.
			int index = getChildCount() - 1;
			child.setTag(R.id.item_index, index);
			if (listener != null) {
				listener.onAdd(cmptIds);
			}
		}

		@Override
		public void removeView(View view) {
			// The index is read before removal, because afterwards the view is no longer a child;
			// the remaining rows are then renumbered from 0 so their tags stay in step with their
			// positions.
			int index = indexOfChild(view);
			super.removeView(view);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setTag(R.id.item_index, i);
			}
			if (listener != null) {
				listener.onRemove(index);
			}
		}
	}

	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		// 明细控件 标题
		ViewGroup itemTitleRl = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.create_item_title, null);
		TextView tvTitle = itemTitleRl.findViewById(R.id.tvLabel);
		tvTitle.setText(title);
		editButton = getTvEdit();
		itemTitleRl.addView(editButton);
		contentLay = new ContentLay(context);
		LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLay.setLayoutParams(lps);
		contentLay.setOrientation(VERTICAL);
		contentLay.setBackgroundResource(R.color.color_1);

		// Each initial item is passed to its row as a JSON string; an item that cannot be read is
		// skipped, and the rows that follow it still load. These rows are added before any
		// listener can be set, so onAdd is not called for them.
		if (initialItems != null && initialItems.length() > 0) {
			for (int i = 0; i < initialItems.length(); i++) {
				try {
					contentLay.addView(new DetailTableItemView(context, initialItems.getJSONObject(i).toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 添加行
		addButton = LayoutInflater.from(context).inflate(R.layout.createform_detail_table_item_add, null);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new row starts empty, and the summaries are recounted at once so an average
				// takes the extra row into account.
				contentLay.addView(new DetailTableItemView(context, null));
				refreshCount(cmptIds);
			}
		});
		addView(itemTitleRl);
		addView(contentLay);
		addView(addButton);
		addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
		// 显示合计、平均值
		summaryLay = new LinearLayout(context);
		summaryLay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		summaryLay.setOrientation(LinearLayout.VERTICAL);
		// Only columns with a non-empty "count" value get a summary row; the summary widget is
		// disabled and tagged with the column id, so refreshCount(String) can find it with
		// findViewWithTag.
		for (int i = 0; i < columnConfigs.length(); i++) {
			JSONObject configObject;
			try {
				configObject = columnConfigs.getJSONObject(i);
				String countType = JSONUtils.getString(configObject, "count", null);
				if (TextUtils.isEmpty(countType)) {
					continue;
				}
				View itemView = LayoutInflater.from(context).inflate(R.layout.createform_detail_table_item, null);
				MaterialEditText widget = itemView.findViewById(R.id.etText);
				widget.setEnabled(false);
				widget.setTextColor(context.getResources().getColor(R.color.text_2));
				String cmptId = JSONUtils.getString(configObject, "cmptid", null);
				if (!TextUtils.isEmpty(cmptId)) {
					cmptIds.add(cmptId);
					widget.setTag(cmptId);
				}
				widget.setTag(R.id.type_count, countType);
				TextView tv = itemView.findViewById(R.id.tvNumber);
				tv.setTextSize(11);
				if (countType.equals("sum")) {
					tv.setBackgroundResource(R.drawable.detail_table_item_number_bg_count);
					tv.setText("合");
				} else if (countType.equals("avg")) {
					tv.setBackgroundResource(R.drawable.detail_table_item_number_bg_avg);
					tv.setText("均");
				}

				TextView tvSummaryTitle = itemView.findViewById(R.id.tvLabel);
				tvSummaryTitle.setText(JSONUtils.getString(configObject, "name", ""));
				summaryLay.addView(itemView);
				// The divider check uses the config index, so a divider follows every summary
				// except one that comes from the last config column.
				if (i < columnConfigs.length() - 1) {
					summaryLay.addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		addView(summaryLay);
		// Without rows an average would show NaN, so the summaries stay blank until a row exists.
		if (contentLay.getChildCount() > 0) {
			refreshCount(cmptIds);
		}
	}

	/**
	 * For each calculated field in the row whose formula uses the changed column, every
	 * placeholder is replaced with that field's current value as a double, with empty treated as
	 * 0, and the result is evaluated; e.g. "a*b" with a="2" and b="" becomes "2.0*0.0". Setting
	 * the result fires that field's own EditTextWatcher, so its summary and any formulas that use
	 * it are refreshed in turn.
	 */
	private void refreshCalculateWidget(DetailTableItemView itemLay, String cmptId) {
		try {
			Object calculateViewsObj = itemLay.getTag(R.id.calculateViews);
			if (calculateViewsObj != null && calculateViewsObj instanceof List) {
				List<MaterialEditText> calVews = (List<MaterialEditText>) calculateViewsObj;
				for (MaterialEditText calView : calVews) {
					String formula = calView.getTag(R.id.formula) == null ? "" : String.valueOf(calView.getTag(R.id.formula));
					if (TextUtils.isEmpty(formula)) {
						continue;
					}
					List<String> curParams = (List<String>) calView.getTag(R.id.formula_params);
					if (curParams != null && curParams.contains(cmptId)) {
						for (String id : curParams) {
							View view = itemLay.findViewWithTag(id);
							if (view != null && view instanceof MaterialEditText) {
								MaterialEditText cur = (MaterialEditText) view;
								formula = formula.replace(id, StringUtils.getDouble(
										TextUtils.isEmpty(cur.getText()) ? "0" : cur.getText().toString(), 0) + "");
							}
						}
						calView.setText(StringUtils.getCalculateNum(formula, false));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshCount(List<String> cmptIds) {
		// Nothing is counted when no column has a summary.
		if (summaryLay.getChildCount() > 0) {
			for (String cmptId : cmptIds) {
				refreshCount(cmptId);
			}
		}
	}

	/**
	 * Sums the column's field across every row that has it, and divides by that number of rows for
	 * an average; e.g. rows "3", "" and "4.5" give a sum of 7.5 and an average of 2.5. Returns
	 * false when the column has no summary widget.
	 */
	private boolean refreshCount(String cmptId) {
		View v = summaryLay.findViewWithTag(cmptId);
		if (v != null && v instanceof MaterialEditText) {
			MaterialEditText cur = (MaterialEditText) v;
			String countType = String.valueOf(cur.getTag(R.id.type_count));
			double countValue = 0, averageAlue = 0;
			double total = 0;
			for (int i = 0; i < contentLay.getChildCount(); i++) {
				View itemChild = contentLay.getChildAt(i);
				if (itemChild instanceof DetailTableItemView) {
					View childV = itemChild.findViewWithTag(cmptId);
					if (childV != null && childV instanceof MaterialEditText) {
						MaterialEditText child = (MaterialEditText) childV;
						// The row counts toward the average even when its field is empty.
						total += 1;
						String childVal = child.getText().toString();
						double childNum = 0;
						if (!TextUtils.isEmpty(childVal)) {
							// incomplete input such as "." counts as 0
							try {
								childNum = Double.valueOf(childVal);
							} catch (NumberFormatException e) {
								childNum = 0;
							}
						}
						countValue += childNum;
					}
				}
			}
			if (countType.equals("sum")) {
				cur.setText(countValue + "");
			} else if (countType.equals("avg")) {
				averageAlue = countValue / total;
				cur.setText(averageAlue + "");
			}
			return true;
		}
		return false;
	}

	/**
	 * Reports each edit to the listener along with the row's current position in the container, so
	 * the index stays correct after earlier rows are removed.
	 */
	class BaseTextWatcher implements TextWatcher {

		String fieldType, cmptId;
		DetailTableItemView itemView;
		ContentLay lay;

		public BaseTextWatcher(String fieldType, String cmptId, DetailTableItemView itemLay, ContentLay lay) {
			super();
			this.fieldType = fieldType;
			this.cmptId = cmptId;
			this.itemView = itemLay;
			this.lay = lay;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (listener != null) {
				String value = "";
				try {
					value = s.toString();
					// For category fields the reported value is the stored list of selected ids,
					// not the displayed names.
					if (fieldType.equals("category")) {
						value = String
								.valueOf(((MaterialEditText) itemView.findViewWithTag(cmptId)).getTag(R.id.category_value));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onDataChange(lay.indexOfChild(itemView), cmptId, value);
			}
		}
	}

	class EditTextWatcher extends BaseTextWatcher {

		public EditTextWatcher(String fieldType, String cmptId, DetailTableItemView itemLay, ContentLay lay) {
			super(fieldType, cmptId, itemLay, lay);
		}

		/**
		 * The summary and the calculated fields are updated before the listener is notified, so
		 * the listener sees values that are already recomputed.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			refreshCount(cmptId);
			refreshCalculateWidget(itemView, cmptId);
			super.afterTextChanged(s);
		}
	}

	/**
	 * One table row, made of one labelled field per usable column; every column with a cmptid
	 * found in componentMap and a non-empty cmptname gets a field.
	 */
	public class DetailTableItemView extends LinearLayout {

		public DetailTableItemView(Context context, final String initialData) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			initView(initialData);
		}

		private void initView(String initialData) {
			JSONObject columnObject;
			List<View> calculateWidgetList = new ArrayList<View>();
			for (int i = 0; i < columnConfigs.length(); i++) {
				try {
					// 获取明细控件属性
					columnObject = columnConfigs.getJSONObject(i);
					String cmptId = JSONUtils.getString(columnObject, "cmptid", null);
					if (TextUtils.isEmpty(cmptId) || !componentMap.containsKey(cmptId)) {
						continue;
					}
					JSONObject cmptObject = (JSONObject) componentMap.get(cmptId);
					String fieldType = JSONUtils.getString(cmptObject, "cmptname", null);
					if (TextUtils.isEmpty(fieldType)) {
						continue;
					}
					final View itemView = LayoutInflater.from(context).inflate(R.layout.createform_detail_table_item, null);
					final TextView tvNumber = itemView.findViewById(R.id.tvNumber);
					// Only the field built from config column 0 carries the row number, so a row
					// whose first column is skipped gets no number label and cannot be removed by
					// tapping.
					if (i == 0) {
						tvNumber.setVisibility(View.VISIBLE);
						numberViews.add(tvNumber);
						// The label has just been appended, so its 1-based position equals the
						// size of numberViews.
						int numberIndex = numberViews.indexOf(tvNumber) + 1;
						tvNumber.setTag(numberIndex);
						tvNumber.setText(numberIndex + "");
						tvNumber.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View tview) {
								// A row is removed only in edit mode, and only while more than one
								// row remains; the label leaves numberViews first, then the row
								// leaves the container, which fires onRemove, then the label tags
								// are renumbered and the summaries are recounted.
								if (editButton != null && editButton.isSelected() && numberViews != null
										&& numberViews.size() > 1) {
									numberViews.remove(tvNumber);
									if (contentLay != null) {
										contentLay.removeView(DetailTableItemView.this);
									}
									for (TextView itemNumber : numberViews) {
										itemNumber.setTag(numberViews.indexOf(itemNumber) + 1);
									}
									refreshCount(cmptIds);
								}
							}
						});
					} else {
						tvNumber.setVisibility(View.INVISIBLE);
					}

					TextView tvTitle = itemView.findViewById(R.id.tvLabel);
					String hintText = JSONUtils.getString(cmptObject, "name", "");
					tvTitle.setText(hintText);

					// The column id is set as the field's plain tag, which is how refreshCount,
					// refreshCalculateWidget and BaseTextWatcher find the field with
					// findViewWithTag.
					final DetailTableEditText etText = itemView.findViewById(R.id.etText);
					etText.setSingleLine(true);
					etText.setTag(cmptId);

					boolean isRequired = JSONUtils.getBoolean(cmptObject, "isrequired", false);
					String value = "";
					if (fieldType.equals("input")) {
						etText.setHint("请输入" + (isRequired ? "(必填)" : ""));
						if (!TextUtils.isEmpty(initialData)) {
							value = JSONUtils.getString(initialData, cmptId, "");
						}
						// In every branch, the initial value is set before the watcher is
						// attached, so loading a row fires neither listener callbacks nor
						// recounts.
						etText.setText(Html.fromHtml(value));
						etText.addTextChangedListener(new BaseTextWatcher(fieldType, cmptId, this, contentLay));
					} else if (fieldType.equals("textarea")) {
						etText.setHint("请输入" + (isRequired ? "(必填)" : ""));
						if (!TextUtils.isEmpty(initialData)) {
							value = JSONUtils.getString(initialData, cmptId, "");
						}
						etText.setText(Html.fromHtml(value));
						etText.addTextChangedListener(new BaseTextWatcher(fieldType, cmptId, this, contentLay));
						etText.setSingleLine(false);
						etText.setMaxLines(4);
						// Back clears focus and consumes the key, so it does not close the screen
						// while the multi-line field is being edited.
						etText.setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									etText.clearFocus();
									return true;
								}
								return false;
							}
						});
					} else if (fieldType.equals("numeric")) {
						etText.setHint("请输入" + (isRequired ? "(必填)" : ""));
						etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						if (!TextUtils.isEmpty(initialData)) {
							value = JSONUtils.getString(initialData, cmptId, "");
						}
						etText.setText(value);
						etText.addTextChangedListener(new EditTextWatcher(fieldType, cmptId, this, contentLay));
					} else if (fieldType.equals("calculated")) {
						etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						if (!TextUtils.isEmpty(initialData)) {
							value = JSONUtils.getString(initialData, cmptId, "");
						}
						etText.setText(value);
						// The value comes only from its formula, so the field is disabled, and it
						// is added to calculateWidgetList so the row can find it later.
						etText.setEnabled(false);
						etText.addTextChangedListener(new EditTextWatcher(fieldType, cmptId, this, contentLay));
						JSONObject calculateRuleJsonObejct = JSONUtils.getJSONObject(cmptObject, "itemdetail", null);
						if (calculateRuleJsonObejct != null) {
							CalculateRuleInfo calculateRule = JSONUtils.fromJson(calculateRuleJsonObejct.toString(),
									CalculateRuleInfo.class);
							if (calculateRule != null) {
								generateFormula(etText, calculateRule.getRule());
							}
						}
						calculateWidgetList.add(etText);
					} else if (fieldType.equals("category")) {
						itemView.findViewById(R.id.ivTimeLogo).setVisibility(View.VISIBLE);
						// The field cannot take focus, so its value changes only through the
						// selection screen opened by the click listener.
						etText.setFocusable(false);
						etText.setFocusableInTouchMode(false);
						etText.setHint("请选择" + (isRequired ? "(必填)" : ""));

						if (!TextUtils.isEmpty(initialData)) {
							final String itemValue = JSONUtils.getString(initialData, cmptId, null);
							if (itemValue != null) {
								JSONArray array;
								try {
									// A stored value that is not a JSON array is treated as no
									// selection.
									array = new JSONArray(itemValue);
								} catch (JSONException e) {
									array = new JSONArray();
								}
								if (array.length() > 0) {
									StringBuilder sb = new StringBuilder();
									ArrayList<String> selectedArray = new ArrayList<>();
									for (int j = 0; j < array.length(); j++) {
										try {
											JSONObject obj = array.getJSONObject(j);
											selectedArray.add(JSONUtils.getString(obj, "id", ""));
											sb.append(JSONUtils.getString(obj, "name", ""));
											if (j < array.length() - 1) {
												sb.append("、");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// The selected ids are stored in the category_value tag and
									// the names, joined with "、", are shown; the tag is what goes
									// to the listener and to the selection screen.
									etText.setTag(R.id.category_value, StringUtils.listToString(selectedArray));
									etText.setText(sb.toString());
								}
							}
						}
						final String itemName = JSONUtils.getString(cmptObject, "itemname", "");
						OnClickListener lis = new OnClickListener() {
							@Override
							public void onClick(View tView) {
								String selectedValues = etText.getTag(R.id.category_value) == null ? "" : String
										.valueOf(etText.getTag(R.id.category_value));
								// The context is cast to Activity, so this row must be created
								// with an Activity context. The row's item_index tag, set when
								// ContentLay adds the row, tells the result which row it belongs
								// to, and 1101 is the request code.
								UIHelper.startSelectCategoryActivity((Activity) context, groupCode, 1,
										AppModule.ModuleCode.CASES.value(), StringUtil.getLong(ownerId, 0L), itemName,
										selectedValues, (Integer) getTag(R.id.item_index), String.valueOf(etText.getTag()),
										1101);
							}
						};
						etText.addTextChangedListener(new BaseTextWatcher(fieldType, cmptId, this, contentLay));
						etText.setOnClickListener(lis);
						itemView.setOnClickListener(lis);

					}
					if (isRequired) {
						etText.addValidator(new RequiredValidator(hintText + "不能为空"));
					}
					this.addView(itemView);
					// Every divider but the one after the last config column gets rowHeight as its
					// first argument; the last one gets 0.
					this.addView(ViewUtils.getDivider(context, i == columnConfigs.length() - 1 ? 0 : rowHeight, 0, 0, 0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The row tag is set only when the row has calculated fields; refreshCalculateWidget
			// does nothing on rows without it.
			if (calculateWidgetList.size() > 0) {
				setTag(R.id.calculateViews, calculateWidgetList);
			}
		}

	}
}
