/*
 * Builds the read-only summary of a leave request from one form field whose value is JSON,
 * returning a single inflated row. The value is parsed into ValueInfo, and the comma-separated
 * field label supplies the four row labels. The type's section list decides which of two time
 * layouts is shown: a plain start/end pair, or date-plus-section pickers whose end part can be
 * collapsed behind an add button. Every tappable part goes to the one CommonListener, tagged with
 * type, key and a childKey constant so the listener can tell which part was hit. RightIconWatcher
 * keeps the trailing icons in step with the text.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VacationFactory implements FormWidgetFactory {

	/**
	 * The childKey values below are the contract with the shared listener, which receives them
	 * through the R.id.childKey tag on each tapped view.
	 */
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";
	public static final String START_TIME_TEXT = "start_time_text";
	public static final String END_TIME_TEXT = "end_time_text";
	public static final String CLEAR_START_TIME = "clear_start_time";
	public static final String CLEAR_END_TIME = "clear_end_time";

	public static final String START_TIME_SPECIAL = "start_time_special";
	public static final String END_TIME_SPECIAL = "end_time_special";
	public static final String END_TIME_SPECIAL_LAY = "end_time_special_lay";
	public static final String CLEAR_START_TIME_SPECIAL = "clear_start_time_special";
	public static final String REMOVE_END_TIME_SPECIAL = "remove_end_time_special";
	public static final String ADD_END_TIME_SPECIAL = "add_end_time_special";

	public static final String START_TIME_SECTION = "start_time_section";
	public static final String END_TIME_SECTION = "end_time_section";

	public static final String TIME_LAY_REGULAR = "time_lay_regular";
	public static final String TIME_LAY_SPECIAL = "time_lay_special";

	public static final String VACATION_TYPE = "vacation_type";
	public static final String VACATION_TYPE_TEXT = "vacation_type_text";
	public static final String VACATION_LENGTH = "vacation_length";
	public static final String VACATION_MSG = "vacation_msg";
	
	/**
	 * Parses the field value first, so malformed JSON fails the whole build before anything is
	 * inflated; the result is a list holding exactly one root view.
	 */
	@Override
	public List<View> getViewsFromJson(final String originKey, final Context context,
			FieldInfo fieldInfo, final CommonListener listener) throws Exception {
		List<View> views = new ArrayList<View>();
		final ValueInfo valueInfo = JSONUtils.fromJson(fieldInfo.getValue(), ValueInfo.class);
		
		final View rootView = LayoutInflater.from(context).inflate(
				R.layout.createform_item_vacation, null);
		rootView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
		rootView.setTag(R.id.parentKey, fieldInfo.getKey());
		// The parsed ValueInfo rides on the root view's plain tag, so code that only holds the
		// view can get the structured value back.
		rootView.setTag(valueInfo);
		
		// Non-quick fields are still built and tagged but start hidden (GONE), so they take no
		// space until something makes them visible.
		if (fieldInfo.getIs_quick()) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);
		}
		
		// A generated id gives each instance of this layout a distinct id, since the same layout
		// may be inflated more than once on a form.
		int viewId = ViewUtils.generateViewId();
		rootView.setId(viewId);

		ViewGroup layType = (ViewGroup) rootView.findViewById(R.id.layType);
		ViewGroup laySelectTime = (ViewGroup) rootView.findViewById(R.id.laySelectTime);
		ViewGroup laySelectTimeSpecial = (ViewGroup) rootView.findViewById(R.id.laySelectTimeSpecial);
		ViewGroup layVacationLength = (ViewGroup) rootView.findViewById(R.id.layVacationLength);
		ViewGroup layVacationDesc = (ViewGroup) rootView.findViewById(R.id.layVacationDesc);
		TextView tvTypeLabel = (TextView) layType.findViewById(R.id.tvLabel);
		TextView tvTimeLabel = (TextView) laySelectTime.findViewById(R.id.tvLabel);
		TextView tvTimeLabel2 = (TextView) laySelectTimeSpecial.findViewById(R.id.tvLabel);
		TextView tvLengthLabel = (TextView) layVacationLength.findViewById(R.id.tvLabel);
		TextView tvDescLabel = (TextView) layVacationDesc.findViewById(R.id.tvLabel);
		final MaterialTextView tvType = (MaterialTextView) layType.findViewById(R.id.etText);
		final MaterialEditText etLength = (MaterialEditText) layVacationLength.findViewById(R.id.etText);
		final MaterialEditText etDesc = (MaterialEditText) layVacationDesc.findViewById(R.id.etText);
		
		final MaterialTextView etStartText = (MaterialTextView) laySelectTime.findViewById(R.id.etStartText);
		final MaterialTextView etEndText = (MaterialTextView) laySelectTime.findViewById(R.id.etEndText);
		final ImageView ivStartIcon = (ImageView) laySelectTime.findViewById(R.id.ivStartRightIcon);
		final ImageView ivEndIcon = (ImageView) laySelectTime.findViewById(R.id.ivEndRightIcon);
		// The watchers are attached before any setText below, so the prefilled texts fire
		// afterTextChanged and the icons already match the value when the row first shows.
		etStartText.addTextChangedListener(new RightIconWatcher(etStartText, ivStartIcon));
		etEndText.addTextChangedListener(new RightIconWatcher(etEndText, ivEndIcon));
		
		final MaterialTextView etStartText2 = (MaterialTextView) laySelectTimeSpecial.findViewById(R.id.etStartText);
		final MaterialTextView etEndText2 = (MaterialTextView) laySelectTimeSpecial.findViewById(R.id.etEndText);
		final MaterialTextView etStartSection = (MaterialTextView) laySelectTimeSpecial.findViewById(R.id.etStartSection);
		final MaterialTextView etEndSection = (MaterialTextView) laySelectTimeSpecial.findViewById(R.id.etEndSection);
		final ImageView ivStartIcon2 = (ImageView) laySelectTimeSpecial.findViewById(R.id.ivStartRightIcon);
		final ImageView ivEndIcon2 = (ImageView) laySelectTimeSpecial.findViewById(R.id.ivEndRightIcon);
		final ViewGroup layAddEndSection = (ViewGroup) laySelectTimeSpecial.findViewById(R.id.layAddEndCover);
		// The special start row watches the date and the section together: the clear icon shows if
		// either has text, and with 0 as the empty icon resource the arrow is not used.
		List<TextView> start2Views = new ArrayList<TextView>();
		start2Views.add(etStartText2);
		start2Views.add(etStartSection);
		etStartText2.addTextChangedListener(new RightIconWatcher(start2Views, ivStartIcon2, 0, R.drawable.icon_delete_1));
		etStartSection.addTextChangedListener(new RightIconWatcher(start2Views, ivStartIcon2, 0, R.drawable.icon_delete_1));

		// The labels are all-or-nothing: "Type,Time,Length,Reason" yields four custom labels,
		// while "Type,Time" has fewer than four parts, so all four fall back to string resources.
		// Any parts after the fourth are ignored.
		String[] labelArray = fieldInfo.getLabel().split(",");
		String typeLabelStr = "";
		if (labelArray != null && labelArray.length >=4) {
			typeLabelStr = labelArray[0];
		} else {
			typeLabelStr = context.getString(R.string.vacation_label_type);
		}
		String timeLabelStr = "";
		if (labelArray != null && labelArray.length >=4) {
			timeLabelStr = labelArray[1];
		} else {
			timeLabelStr = context.getString(R.string.vacation_label_time);
		}
		String lengthLabelStr = "";
		if (labelArray != null && labelArray.length >=4) {
			lengthLabelStr = labelArray[2];
		} else {
			lengthLabelStr = context.getString(R.string.vacation_label_length);
		}
		String descLabelStr = "";
		if (labelArray != null && labelArray.length >=4) {
			descLabelStr = labelArray[3];
		} else {
			descLabelStr = context.getString(R.string.vacation_label_desc);
		}
		
		tvTypeLabel.setText(typeLabelStr);
		tvTimeLabel.setText(timeLabelStr);
		// Both time layouts get the same label because only one of them is ever visible.
		tvTimeLabel2.setText(timeLabelStr);
		tvLengthLabel.setText(lengthLabelStr);
		tvDescLabel.setText(descLabelStr);
		// valueInfo and its type must be non-null here, or this line throws before the view is
		// returned.
		tvType.setText(valueInfo.getType().getParamname());
		etLength.setText(valueInfo.getLeave());
		etDesc.setText(valueInfo.getVacationmsg());
		
		// Length and message come only from the saved value: they are disabled, recoloured and
		// stripped of hints rather than left editable.
		etLength.setEnabled(false);
		etDesc.setEnabled(false);
		etLength.setTextColor(context.getResources().getColor(R.color.main_2));
		etDesc.setTextColor(context.getResources().getColor(R.color.main_2));
		etLength.setHint("");
		etDesc.setHint("");
		
		// Each input keeps its row label under label_text, so code reading a single input can name
		// the row it belongs to.
		etStartText.setTag(R.id.label_text, timeLabelStr);
		etEndText.setTag(R.id.label_text, timeLabelStr);
		etStartText2.setTag(R.id.label_text, timeLabelStr);
		etEndText2.setTag(R.id.label_text, timeLabelStr);
		etStartSection.setTag(R.id.label_text, timeLabelStr);
		etEndSection.setTag(R.id.label_text, timeLabelStr);
		etLength.setTag(R.id.label_text, lengthLabelStr);
		etDesc.setTag(R.id.label_text, descLabelStr);
		
		// The length and message inputs get no click listener; only the type row, the time parts
		// and their icons react to taps.
		layType.findViewById(R.id.layContent).setBackgroundResource(R.drawable.oa_item_black_selector);
		layType.findViewById(R.id.layContent).setOnClickListener(listener);
		laySelectTime.findViewById(R.id.startLay).setOnClickListener(listener);
		laySelectTime.findViewById(R.id.endLay).setOnClickListener(listener);
		layAddEndSection.setOnClickListener(listener);
		etStartText2.setOnClickListener(listener);
		etEndText2.setOnClickListener(listener);
		etStartSection.setOnClickListener(listener);
		etEndSection.setOnClickListener(listener);
		ivStartIcon.setOnClickListener(listener);
		ivEndIcon.setOnClickListener(listener);
		ivStartIcon2.setOnClickListener(listener);
		ivEndIcon2.setOnClickListener(listener);
		
		// The type and key tags are the same on every tappable part; only the childKey set further
		// down tells them apart.
		layType.findViewById(R.id.layContent).setTag(R.id.type, fieldInfo.getType());
		laySelectTime.findViewById(R.id.startLay).setTag(R.id.type, fieldInfo.getType());
		laySelectTime.findViewById(R.id.endLay).setTag(R.id.type, fieldInfo.getType());
		layAddEndSection.setTag(R.id.type, fieldInfo.getType());
		etStartText2.setTag(R.id.type, fieldInfo.getType());
		etEndText2.setTag(R.id.type, fieldInfo.getType());
		etStartSection.setTag(R.id.type, fieldInfo.getType());
		etEndSection.setTag(R.id.type, fieldInfo.getType());
		ivStartIcon.setTag(R.id.type, fieldInfo.getType());
		ivEndIcon.setTag(R.id.type, fieldInfo.getType());
		ivStartIcon2.setTag(R.id.type, fieldInfo.getType());
		ivEndIcon2.setTag(R.id.type, fieldInfo.getType());
		
		layType.findViewById(R.id.layContent).setTag(R.id.key, fieldInfo.getKey());
		laySelectTime.findViewById(R.id.startLay).setTag(R.id.key, fieldInfo.getKey());
		laySelectTime.findViewById(R.id.endLay).setTag(R.id.key, fieldInfo.getKey());
		layAddEndSection.setTag(R.id.key, fieldInfo.getKey());
		etStartText2.setTag(R.id.key, fieldInfo.getKey());
		etEndText2.setTag(R.id.key, fieldInfo.getKey());
		etStartSection.setTag(R.id.key, fieldInfo.getKey());
		etEndSection.setTag(R.id.key, fieldInfo.getKey());
		ivStartIcon.setTag(R.id.key, fieldInfo.getKey());
		ivEndIcon.setTag(R.id.key, fieldInfo.getKey());
		ivStartIcon2.setTag(R.id.key, fieldInfo.getKey());
		ivEndIcon2.setTag(R.id.key, fieldInfo.getKey());
		
		// Two time layouts exist side by side, so the regular and special parts use separate
		// constants, for example START_TIME for the plain start row and START_TIME_SPECIAL for the
		// sectioned start date.
		layType.findViewById(R.id.layContent).setTag(R.id.childKey, VACATION_TYPE);
		layType.findViewById(R.id.etText).setTag(R.id.childKey, VACATION_TYPE_TEXT);
		laySelectTime.setTag(R.id.childKey, TIME_LAY_REGULAR);
		laySelectTimeSpecial.setTag(R.id.childKey, TIME_LAY_SPECIAL);
		laySelectTime.findViewById(R.id.startLay).setTag(R.id.childKey, START_TIME);
		laySelectTime.findViewById(R.id.endLay).setTag(R.id.childKey, END_TIME);
		etStartText.setTag(R.id.childKey, START_TIME_TEXT);
		etEndText.setTag(R.id.childKey, END_TIME_TEXT);
		etStartText2.setTag(R.id.childKey, START_TIME_SPECIAL);
		etEndText2.setTag(R.id.childKey, END_TIME_SPECIAL);
		etStartSection.setTag(R.id.childKey, START_TIME_SECTION);
		etEndSection.setTag(R.id.childKey, END_TIME_SECTION);
		ivStartIcon.setTag(R.id.childKey, CLEAR_START_TIME);
		ivEndIcon.setTag(R.id.childKey, CLEAR_END_TIME);
		ivStartIcon2.setTag(R.id.childKey, CLEAR_START_TIME_SPECIAL);
		ivEndIcon2.setTag(R.id.childKey, REMOVE_END_TIME_SPECIAL);
		etLength.setTag(R.id.childKey, VACATION_LENGTH);
		etDesc.setTag(R.id.childKey, VACATION_MSG);
		layAddEndSection.setTag(R.id.childKey, ADD_END_TIME_SPECIAL);
		laySelectTimeSpecial.findViewById(R.id.endLay).setTag(R.id.childKey, END_TIME_SPECIAL_LAY);
		
		// A date list of one entry fills only the start; two fill start and end. An empty list, a
		// null list or three or more entries leave both blank.
		String startDateText = "";
		String endDateText = "";
		if (valueInfo.getDate() != null) {
			if (valueInfo.getDate().size() == 1) {
				startDateText = valueInfo.getDate().get(0).getValue();
				endDateText = "";
			} else if (valueInfo.getDate().size() == 2) {
				startDateText = valueInfo.getDate().get(0).getValue();
				endDateText = valueInfo.getDate().get(1).getValue();
			}
		}
		// The sectioned layout is used whenever the type's date config lists at least one section.
		// This also requires getDate() on the type to be non-null.
		boolean hasSection = valueInfo.getType().getDate().getSection() != null && valueInfo.getType().getDate().getSection().size() > 0;
		if (hasSection) {
			laySelectTime.setVisibility(View.GONE);
			laySelectTimeSpecial.setVisibility(View.VISIBLE);
			etStartText2.setText(startDateText);
			List<ValueInfo.Date> dates = valueInfo.getDate();
			etStartSection.setText(dates != null && dates.size() > 0 ? dates.get(0).getSection() : "");
			String endSectionText = dates != null && dates.size() > 1 ? dates.get(1).getSection() : "";
			
			// The end row is shown if either its date or its section has text. With a single date
			// entry, both are empty, so the end row is replaced by the add-end button.
			if (!(TextUtils.isEmpty(endDateText) && TextUtils.isEmpty(endSectionText))) {
				etEndText2.setText(endDateText);
				etEndSection.setText(endSectionText);
			} else {
				laySelectTimeSpecial.findViewById(R.id.endLay).setVisibility(View.GONE);
				layAddEndSection.setVisibility(View.VISIBLE);
			}
			
		} else {
			laySelectTime.setVisibility(View.VISIBLE);
			laySelectTimeSpecial.setVisibility(View.GONE);
			etStartText.setText(startDateText);
			etEndText.setText(endDateText);
		}
		// A non-null v_required means the field is required. A null one skips every validator
		// and hides the marker. The marker is shown only on the type row.
		if (fieldInfo.getV_required() != null) {
			layType.findViewById(R.id.tvNecessary).setVisibility(View.VISIBLE);
			tvType.addValidator(new RequiredValidator(String.format(context.getString(R.string.create_form_value_empty), typeLabelStr)));
			etLength.addValidator(new RequiredValidator(String.format(context.getString(R.string.create_form_value_empty), lengthLabelStr)));
			etDesc.addValidator(new RequiredValidator(String.format(context.getString(R.string.create_form_value_empty), descLabelStr)));
			
			// Which time validators exist is decided once, from the value at build time: the end
			// inputs are validated only when the saved end date text is non-empty. In the
			// sectioned case, the end section alone does not count.
			if (!hasSection) {
				etStartText.addValidator(new RequiredValidator(String.format(context.getString(R.string.create_form_value_empty), timeLabelStr)));
				if (!TextUtils.isEmpty(endDateText)) {
					etEndText.addValidator(new RequiredValidator(String.format(context.getString(R.string.create_form_value_empty), timeLabelStr)));
				}
			} else {
				etStartText2.addValidator(new RequiredValidator(String.format(context.getString(R.string.create_form_value_empty), timeLabelStr)));
				etStartSection.addValidator(new RequiredValidator(String.format(context.getString(R.string.create_form_value_empty), timeLabelStr)));
				if (!TextUtils.isEmpty(endDateText)) {
					etEndText2.addValidator(new RequiredValidator(String.format(context.getString(R.string.create_form_value_empty), timeLabelStr)));
					etEndSection.addValidator(new RequiredValidator(String.format(context.getString(R.string.create_form_value_empty), timeLabelStr)));
				}
			}
		} else {
			layType.findViewById(R.id.tvNecessary).setVisibility(View.GONE);
		}
		views.add(rootView);
		return views;
	}

	/**
	 * Points at the view id used for the editable tip in this layout.
	 */
	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}
	
	// Swaps the trailing icon depending on whether any of the watched views holds text
	private class RightIconWatcher implements TextWatcher {
		
		/**
		 * The single-view constructor appends to this list; the list constructor replaces it with
		 * the caller's list.
		 */
		private List<TextView> views = new ArrayList<TextView>();
		private ImageView icon;
		private int emptyIconResId;
		private int filledIconResId;
		
		/**
		 * Takes the views to watch, the icon to update and the resources for the empty and filled
		 * states.
		 */
		public RightIconWatcher(List<TextView> views, ImageView icon, int emptyIconResId, int filledIconResId) {
			this.views = views;
			this.icon = icon;
			this.emptyIconResId = emptyIconResId;
			this.filledIconResId = filledIconResId;
		}
		
		/**
		 * For a single view: an arrow while it is empty and a delete icon once it has text.
		 */
		public RightIconWatcher(TextView view, ImageView icon) {
			views.add(view);
			this.icon = icon;
			emptyIconResId = R.drawable.arrow_right_3;
			filledIconResId = R.drawable.icon_delete_1;
		}

		/**
		 * Re-scans every watched view instead of using the edited text, because the icon reflects
		 * the whole group. For example, clearing the section while the start date still has text
		 * keeps the delete icon.
		 */
		@Override
		public void afterTextChanged(Editable edit) {
			// With no views or no icon there is nothing to update.
			if (views == null || icon == null || views.size() == 0) {
				return;
			}
			boolean hasInput = false;
			for (TextView view : views) {
				if (!TextUtils.isEmpty(view.getText().toString())) {
					hasInput = true;
					break;
				}
			}
			cn.oa.android.app.component.util.ViewUtils.setAndTagImageResourceId(icon, hasInput ? filledIconResId : emptyIconResId);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
	/**
	 * Casts whatever the base parser's fromJson builds from the JSON object to ValueInfo.Type.
	 */
	public static class TypeParser extends AbstractParser<ValueInfo.Type> {

		@Override
		public ValueInfo.Type parse(JSONObject json) throws JSONException {
			return (ValueInfo.Type) fromJson(json);
		}
	}

	/**
	 * The JSON shape of the field value: the chosen dates, the leave length, a free-form other
	 * value, the selected type, and the message stored under the JSON key vacationinfo.
	 */
	public class ValueInfo extends BaseInfo {
		
	    private List<Date> date;
	    private String leave;
	    /**
	     * Kept as Object so any JSON value is accepted here; getOther flattens it to text.
	     */
	    private Object other;
	    private cn.oa.android.app.component.createform.ui.widgets.VacationFactory.ValueInfo.Type type;
	    /**
	     * Gson reads and writes this field under the name vacationinfo rather than vacationmsg.
	     */
	    @SerializedName("vacationinfo")
	    private String vacationmsg;

	    public List<Date> getDate() {
	        return date;
	    }

	    public String getLeave() {
	        return leave;
	    }

	    /**
	     * Returns an empty string when no other value was set, otherwise the value's toString
	     * form.
	     */
	    public String getOther() {
	    	if (other == null) return "";
	        return other.toString();
	    }

	    public cn.oa.android.app.component.createform.ui.widgets.VacationFactory.ValueInfo.Type getType() {
	        return type;
	    }

	    public String getVacationmsg() {
	        return this.vacationmsg;
	    }

	    public void setDate(List<Date> date) {
	        this.date = date;
	    }

	    public void setLeave(String leave) {
	        this.leave = leave;
	    }

	    public void setOther(Object other) {
	        this.other = other;
	    }

	    public void setType(cn.oa.android.app.component.createform.ui.widgets.VacationFactory.ValueInfo.Type type) {
	        this.type = type;
	    }

	    public void setVacationmsg(String vacationmsg) {
	        this.vacationmsg = vacationmsg;
	    }
	    
		/**
		 * One chosen date entry: value is the date text shown in the start or end field, and
		 * section is the text shown in the matching section field.
		 */
		public class Date extends BaseInfo {
		    String section;
		    String value;
		    
			public String getSection() {
				return section;
			}

			public String getValue() {
				return value;
			}

			public void setSection(String section) {
				this.section = section;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}

		/**
		 * The selectable leave type: paramname is the text shown in the type row, paramid is its
		 * id, and date holds the date settings for this type.
		 */
		public class Type extends BaseInfo {

		    /**
		     * Inside Type, Date means the nested Type.Date declared below, not ValueInfo.Date,
		     * because the inner declaration hides the outer one.
		     */
		    private Date date;
		    private String paramid;
		    private String paramname;

		    public Date getDate() {
		        return date;
		    }

		    public String getParamid() {
		        return paramid;
		    }

		    public String getParamname() {
		        return paramname;
		    }

		    public void setDate(Date date) {
		        this.date = date;
		    }

		    public void setParamid(String paramid) {
		        this.paramid = paramid;
		    }

		    public void setParamname(String paramname) {
		        this.paramname = paramname;
		    }
		    
			/**
			 * Date settings for a type: a format string and the list of section choices; a
			 * non-empty list switches the row to the sectioned layout.
			 */
			public class Date extends BaseInfo {

			    private String format;
			    private List<String> section;

			    public String getFormat() {
			        return format;
			    }

			    public List<String> getSection() {
			        return section;
			    }

			    public void setFormat(String format) {
			        this.format = format;
			    }

			    public void setSection(List<String> section) {
			        this.section = section;
			    }

			}
		    
		}

	}

}
