package cn.oa.android.app.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

/**
 * A radio group whose RadioButtons may sit inside nested child layouts at any depth. Only one of
 * them is checked at a time.
 */
public class FlowRadioGroup extends LinearLayout {
	// holds the checked id; the selection is empty by default
	private int checkedId = -1;
	// tracks children radio buttons checked state
	private CompoundButton.OnCheckedChangeListener checkedStateTracker;
	// when true, checkedStateTracker discards events
	private boolean checkingInProgress = false;
	// the child radio button views holder
	private ArrayList<RadioButton> radioButtons;
	private OnCheckedChangeListener checkedChangeListener;
	private PassThroughHierarchyChangeListener passThroughHierarchyChangeListener;

	public FlowRadioGroup(Context context) {
		super(context);
		// Only this constructor forces vertical. The XML constructor leaves orientation to the
		// attributes.
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		checkedStateTracker = new CheckedStateTracker();
		passThroughHierarchyChangeListener = new PassThroughHierarchyChangeListener();
		// Calls super because this class's override only stores the caller's listener in the
		// wrapper.
		super.setOnHierarchyChangeListener(passThroughHierarchyChangeListener);
		radioButtons = new ArrayList<RadioButton>();
	}

	/*
	 * 
	 * 查找group中一级子控件,如果是radiobutton, 并设置CompoundButton.OnCheckedChangeListener
	 * 
	 * 如果是layout，递归调用setCheckedId
	 */
	private void setCheckedId(ViewGroup view) {
		// Gives each button without an id (-1) an id from hashCode, so findViewById can locate it
		// later.
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			if (view.getChildAt(i) instanceof RadioButton) {
				RadioButton button = (RadioButton) view.getChildAt(i);
				if (button.getId() == -1) {
					button.setId(button.hashCode());
				}
				button.setOnCheckedChangeListener(checkedStateTracker);
			} else if (view.getChildAt(i) instanceof ViewGroup) {
				// 如果是layout
				setCheckedId((ViewGroup) view.getChildAt(i));
			}
		}
	}

	/**
	 * findViewById searches the whole subtree, so nested buttons are found too.
	 */
	private void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = findViewById(viewId);
		if (checkedView != null && checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	/*
	 * 
	 * 查找group中一级子控件,如果是radiobutton, Check选中状态
	 * 
	 * 如果是layout，递归调用setCheckedView
	 */
	private void setCheckedView(ViewGroup view) {
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			if (view.getChildAt(i) instanceof RadioButton) {
				RadioButton button = (RadioButton) view.getChildAt(i);
				// Only buttons already inside the layout when it is added are recorded. The list
				// only grows, so removed buttons stay in it.
				this.radioButtons.add(button);
				if (button.isChecked()) {
					// Set so that unchecking the previous button is not handled again by the
					// tracker.
					checkingInProgress = true;
					if (checkedId != -1) {
						setCheckedStateForView(checkedId, false);
					}
					checkingInProgress = false;
					setCheckedId(button.getId());
				}
			} else if (view.getChildAt(i) instanceof ViewGroup) {
				// 如果是layout
				setCheckedView((ViewGroup) view.getChildAt(i));
			}
		}
	}

	/**
	 * Runs before super.addView, so the child is not yet in the tree. Its checked-state listeners
	 * are attached afterwards by onChildViewAdded. If several added buttons start checked, the
	 * last one wins.
	 */
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			this.radioButtons.add(button);
			if (button.isChecked()) {
				checkingInProgress = true;
				if (checkedId != -1) {
					setCheckedStateForView(checkedId, false);
				}
				checkingInProgress = false;
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			setCheckedView((ViewGroup) child);
		}
		super.addView(child, index, params);
	}

	/**
	 * Checking the current id again returns early. -1 always clears the selection and notifies the
	 * listener.
	 */
	public void check(int id) {
		// don't even bother
		if (id != -1 && (id == checkedId)) {
			return;
		}

		if (checkedId != -1) {
			setCheckedStateForView(checkedId, false);
		}

		if (id != -1) {
			setCheckedStateForView(id, true);
		}

		// The listener is notified even if no view has this id.
		setCheckedId(id);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	public void clearCheck() {
		check(-1);
	}

	/**
	 * Returns as soon as it meets the first child layout, with whatever that layout yields.
	 * Otherwise it returns the last direct RadioButton, or null.
	 */
	public RadioButton findRadioButton(ViewGroup view) {
		RadioButton button = null;
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			if (view.getChildAt(i) instanceof RadioButton) {
				button = (RadioButton) view.getChildAt(i);
			} else if (view.getChildAt(i) instanceof ViewGroup) {
				button = this.findRadioButton((ViewGroup) view.getChildAt(i));
				this.findRadioButton((ViewGroup) view.getChildAt(i));
				return button;
			}
		}
		return button;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * <p>
	 * Returns the identifier of the selected radio button in this group. Upon
	 * empty selection, the returned value is -1.
	 * </p>
	 * 
	 * @return the unique id of the selected radio button in this group
	 * 
	 * @see #check(int)
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	public RadioButton getRadioButton(int index) {
		return radioButtons.get(index);
	}

	public int getRadioButtonCount() {
		return radioButtons.size();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// checks the appropriate radio button as requested in the XML file
		if (checkedId != -1) {
			checkingInProgress = true;
			setCheckedStateForView(checkedId, true);
			checkingInProgress = false;
			setCheckedId(checkedId);
		}

	}

	/**
	 * Layout parameters that default the width and the height of the children
	 * to WRAP_CONTENT when they are not specified in the XML file.
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(int w, int h, float initWeight) {
			super(w, h, initWeight);
		}

		public LayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * A missing width or height falls back to WRAP_CONTENT instead of failing.
		 */
		@Override
		protected void setBaseAttributes(TypedArray a,
				int widthAttr, int heightAttr) {

			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}

	}

	/**
	 * <p>
	 * Stores the checked identifier and notifies the registered listener.
	 * </p>
	 * 
	 * @param id
	 *            the unique id of the checked radio button, or -1 for none
	 */
	private void setCheckedId(int id) {
		// Not the same as setCheckedId(ViewGroup), which only wires listeners.
		checkedId = id;
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(this, checkedId);
		}
	}

	/**
	 * <p>
	 * Register a callback to be invoked when the checked radio button changes
	 * in this group.
	 * </p>
	 * 
	 * @param listener
	 *            the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(
			OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}

	@Override
	public void setOnHierarchyChangeListener(
			ViewGroup.OnHierarchyChangeListener listener) {
		// the user listener is delegated to our pass-through listener
		passThroughHierarchyChangeListener.wrappedListener = listener;
	}

	/**
	 * <p>
	 * Interface definition for a callback to be invoked when the checked radio
	 * button changed in this group.
	 * </p>
	 */
	public interface OnCheckedChangeListener {
		/**
		 * <p>
		 * Called when the checked radio button has changed. When the selection
		 * is cleared, checkedId is -1.
		 * </p>
		 * 
		 * @param group
		 *            the group in which the checked radio button has changed
		 * @param checkedId
		 *            the unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}

	private class CheckedStateTracker implements
			CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// prevents from infinite recursion
			if (checkingInProgress) {
				return;
			}

			checkingInProgress = true;
			if (checkedId != -1) {
				setCheckedStateForView(checkedId, false);
			}
			checkingInProgress = false;

			int id = buttonView.getId();
			setCheckedId(id);
		}
	}

	/**
	 * <p>
	 * A pass-through listener acts upon the events and dispatches them to
	 * another listener. This allows the group to set its own internal
	 * hierarchy change listener without preventing the user to setup his.
	 * </p>
	 */
	private class PassThroughHierarchyChangeListener implements
			ViewGroup.OnHierarchyChangeListener {
		private ViewGroup.OnHierarchyChangeListener wrappedListener;

		/**
		 * {@inheritDoc}
		 */
		public void onChildViewAdded(View parent, View child) {
			if (parent == FlowRadioGroup.this
					&& child instanceof RadioButton) {
				int id = child.getId();
				// generates an id if it's missing
				if (id == -1) {
					id = child.hashCode();
					child.setId(id);
				}
				((RadioButton) child)
						.setOnCheckedChangeListener(checkedStateTracker);
			} else if (parent == FlowRadioGroup.this
					&& child instanceof ViewGroup) {
				setCheckedId((ViewGroup) child);
			}

			if (wrappedListener != null) {
				wrappedListener.onChildViewAdded(parent, child);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void onChildViewRemoved(View parent, View child) {
			if (parent == FlowRadioGroup.this
					&& child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(null);
			} else if (parent == FlowRadioGroup.this
					&& child instanceof ViewGroup) {
				// Only the one button found here has its listener detached.
				RadioButton button = findRadioButton((ViewGroup) child);
				if (button != null) {
					button.setOnCheckedChangeListener(null);
				}
			}

			if (wrappedListener != null) {
				wrappedListener.onChildViewRemoved(parent, child);
			}
		}
	}
}
