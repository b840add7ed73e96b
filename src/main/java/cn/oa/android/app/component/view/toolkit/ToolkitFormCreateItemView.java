/*
 * Form row that inflates toolkit_form_create_item into itself and shows a title, a main EditText,
 * an extra EditText with a separator line, and a SwitchButton. The XML constructor reads the row
 * type and five texts from styleable attributes. init then binds the child views, and initView
 * applies the texts and shows parts according to the type. The one-argument constructor leaves the
 * type null, so initView returns at once and the row is set up only through the setters, which
 * update both the stored string and its view.
 */
package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

public class ToolkitFormCreateItemView extends RelativeLayout {
	private EditText contentEditText;
	private EditText extraContentEditText;
	private TextView titleView;
	private SwitchButton switchButton;
	AnimationSet animationSet;

	private Context context;
	private View lineView;

	private String titleText = "";
	private String contentText = "";
	private String contentHintText = "";
	private String extraContentText = "";
	private String extraContentHintText = "";

	/**
	 * Null when the row is built in code or when the XML code matches no constant; initView then
	 * skips every step.
	 */
	private ItemViewType itemViewType;

	public EditText getContentEditText() {
		return contentEditText;
	}

	public EditText getExtraContentEditText() {
		return extraContentEditText;
	}

	public SwitchButton getSbtnCheck() {
		return switchButton;
	}

	/**
	 * The views are bound in init, so these setters work any time after construction and write
	 * straight to the view.
	 */
	public void setContentHintText(String contentHintText) {
		this.contentHintText = contentHintText;
		contentEditText.setHint(contentHintText);
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
		contentEditText.setText(contentText);
	}

	public void setExtraContentHintText(String extraContentHintText) {
		this.extraContentHintText = extraContentHintText;
		extraContentEditText.setHint(extraContentHintText);
	}

	public void setExtraContentText(String extraContentText) {
		this.extraContentText = extraContentText;
		extraContentEditText.setText(extraContentText);
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
		titleView.setText(titleText);
	}

	public ToolkitFormCreateItemView(Context context) {
		super(context);

		this.init(context);
	}

	public ToolkitFormCreateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The texts are copied out before recycle, because a recycled TypedArray must not be read
		// again.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.formcreateitemview, 0, 0);
		// A missing attribute reads as 0, which valueOf(int) maps to null.
		itemViewType = ItemViewType.valueOf(array.getInt(
				R.styleable.formcreateitemview_itemviewtype, 0));

		titleText = array
				.getString(R.styleable.formcreateitemview_titleText);

		contentText = array
				.getString(R.styleable.formcreateitemview_contentText);

		contentHintText = array
				.getString(R.styleable.formcreateitemview_contentHintText);

		extraContentText = array
				.getString(R.styleable.formcreateitemview_extraContentText);

		extraContentHintText = array
				.getString(R.styleable.formcreateitemview_extraContentHintText);

		array.recycle();

		this.init(context);
	}

	private void init(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's children directly to this
		// RelativeLayout, so the ids below can be found.
		inflater.inflate(R.layout.toolkit_form_create_item, this);

		titleView = this.findViewById(R.id.tvTitle);
		contentEditText = this.findViewById(R.id.etContent);
		extraContentEditText = this.findViewById(R.id.etExtraContent);
		lineView=this.findViewById(R.id.line);
		switchButton = this.findViewById(R.id.sbtnCheck);

		this.initView();
	}

	/**
	 * Apart from focus and the arrow icons, this only ever sets views VISIBLE; which parts start
	 * hidden is left to the inflated layout.
	 */
	private void initView() {
		if (itemViewType == null) {
			return;
		}

		titleView.setText(titleText);
		contentEditText.setText(contentText);
		contentEditText.setHint(contentHintText);
		extraContentEditText.setText(extraContentText);
		extraContentEditText.setHint(extraContentHintText);

		// types above 100 show the extra content only while the switch is on
		if (itemViewType.getCode() > 100) {
			// Only SLIP_SELECT_VIEW, code 101, is above 100, so only that type gets this listener,
			// which shows or hides the extra field together with its line.
			switchButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton arg0,
								boolean isChecked) {
							if (isChecked) {
								extraContentEditText.setVisibility(View.VISIBLE);
								lineView.setVisibility(View.VISIBLE);
							} else {
								extraContentEditText.setVisibility(View.GONE);
								lineView.setVisibility(View.GONE);
							}
						}
					});

		}

		switch (itemViewType) {
		case SHORT_EDIT_VIEW:
			contentEditText.setVisibility(View.VISIBLE);
			break;
		case SELECT_VIEW:
			// The field is made non-focusable so it cannot be typed into, and an arrow drawable is
			// added on its right side.
			contentEditText.setVisibility(View.VISIBLE);

			contentEditText.setFocusable(false);
			Drawable arrow = getResources().getDrawable(R.drawable.arrow_r);
			contentEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					arrow, null);

			break;
		case SLIP_VIEW:
			switchButton.setVisibility(View.VISIBLE);
			break;
		// The extra field and its line are driven by the switch listener above. The field itself
		// is non-focusable with an arrow; the main field is not made visible here.
		case SLIP_SELECT_VIEW:
		
			lineView.setVisibility(View.VISIBLE);
			switchButton.setVisibility(View.VISIBLE);
			extraContentEditText.setFocusable(false);
			Drawable arrow2 = getResources().getDrawable(R.drawable.arrow_r);
			extraContentEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					arrow2, null);
			break;
		default:
			break;
		}
	}

	public static enum ItemViewType {
		SHORT_EDIT_VIEW(1), SELECT_VIEW(2), SLIP_VIEW(3), SLIP_SELECT_VIEW(101);

		private int code;

		private ItemViewType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Overloads the built-in Enum.valueOf(String) with a lookup by code. Any unknown code
		 * returns null instead of throwing.
		 */
		public static ItemViewType valueOf(int code) {
			switch (code) {
			case 1:
				return SHORT_EDIT_VIEW;
			case 2:
				return SELECT_VIEW;
			case 3:
				return SLIP_VIEW;
			case 101:
				return SLIP_SELECT_VIEW;
			}
			return null;
		}
	}
}
