/*
 * Implements a compound nav-bar button made of an icon, a label, a clickable overlay and an
 * optional dropdown that opens a popup menu of options. Clicks on the overlay, icon or label go to
 * the action listener's onButtonClick, and menu picks go to onOptionSelected. When no listener is
 * set, a logging fallback is used instead. setEnabledState updates the child views and the
 * disabled flag that callers check before acting. release drops the options list and the listener.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment.button;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.utils.ImageTintUtils;

import java.util.ArrayList;
import java.util.List;

public class PDFNavTabButton extends LinearLayout {

    private View rootView;

    private PopupMenu optionsMenu;
    private ImageView iconView;
    private TextView labelView;
    private LinearLayout optionsLayout;
    private ImageView dropdownIcon;
    private FrameLayout overlay;
    private FrameLayout optionsSpace;

    /**
     * The list order decides the order of items in the popup, because showOptionsMenu rebuilds the
     * menu from it.
     */
    private List<ButtonOptions> options = new ArrayList<>();
    private boolean disabled = false;
    private ActionListener actionListener;
    private int buttonId;

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public void setOptionsBackground(int drawable) {
        optionsLayout.setBackgroundResource(drawable);
    }

    @SuppressWarnings("unused")
    public PDFNavTabButton(Context context) {
        super(context);
        initViews(context);
    }

    @SuppressWarnings("unused")
    public PDFNavTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressWarnings("unused")
    public PDFNavTabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns this button itself, so rootView and
        // getInflatedView refer to the button, not to a separate child.
        rootView = inflater.inflate(R.layout.rhmo_pdf_tab_nav_button, PDFNavTabButton.this, true);
        iconView = rootView.findViewById(R.id.rhmo_button_icon);

        labelView = rootView.findViewById(R.id.rhmo_button_label);
        optionsLayout = rootView.findViewById(R.id.rhmo_button_options_layout);
        overlay = rootView.findViewById(R.id.rhmo_button_overlay);
        optionsSpace = rootView.findViewById(R.id.rhmo_button_options_space);
        dropdownIcon = rootView.findViewById(R.id.rhmo_button_options_dropdown);
        dropdownIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsMenu();
            }
        });
        OnClickListener clickButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyButtonClicked();
            }
        };
        overlay.setOnClickListener(clickButtonListener);
        iconView.setOnClickListener(clickButtonListener);
        labelView.setOnClickListener(clickButtonListener);
        // A color state list, so the label color follows the enabled and activated states set in
        // setEnabledState.
        labelView.setTextColor(getResources().getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));

        ImageTintUtils.setTintList(getContext(), R.color.rhmo_pdf_tab_nav_button_states, dropdownIcon, iconView);

        // The popup is anchored to the dropdown icon and is filled only when it is shown.
        optionsMenu = new PopupMenu(getContext(), dropdownIcon);
        optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // getActionListener never returns null, so a menu pick without a listener is
                // logged instead of crashing.
                getActionListener().onOptionSelected(item.getItemId());
                return true;
            }
        });
        // The initial state hides the dropdown and enables the button. setOptions or
        // showOptionsIfAny can reveal the dropdown later.
        setOptionsVisible(false);
        setEnabledState(true);
    }

    private void notifyButtonClicked() {
        getActionListener().onButtonClick(this);
    }

    /**
     * The menu is cleared and rebuilt on every open, using the index as both group and order and
     * the option's id as item id. Changes made by setOptions therefore show up on the next open.
     */
    private void showOptionsMenu() {
        Menu menu = optionsMenu.getMenu();
        menu.clear();
        for (int i = 0; i < options.size(); i++) {
            ButtonOptions op = options.get(i);
            menu.add(i, op.getId(), i, op.getLabel());
        }
        optionsMenu.show();
    }

    public void setLabelResId(int resId) {
        labelView.setText(resId);
    }

    public void setLabelColor(int resId) {
        labelView.setTextColor(getResources().getColorStateList(resId));
    }

    /**
     * Makes the button visible again after hide, showing the dropdown only when at least one
     * option is set.
     */
    public void showOptionsIfAny() {
        setOptionsVisible(!options.isEmpty());
        setVisibility(VISIBLE);
    }

    /**
     * After this call the options list is null, and clicks fall back to the logging listener.
     */
    public void release() {
        options.clear();
        options = null;
        actionListener = null;
    }

    public View getInflatedView() {
        return rootView;
    }

    public void setIconTint(int colors) {
        ImageTintUtils.setTintList(getContext(), colors, dropdownIcon, iconView);
    }

    public void hide() {
        setOptionsVisible(false);
        setVisibility(GONE);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public static class ButtonOptions {
        int id;
        String label;

        public ButtonOptions(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }

    public interface ActionListener {
        void onButtonClick(PDFNavTabButton button);
        void onOptionSelected(int id);
    }

    public static class ActionListenerAdapter implements ActionListener {

        @Override
        public void onButtonClick(PDFNavTabButton button) {

        }

        @Override
        public void onOptionSelected(int id) {

        }
    }

    /**
     * The fallback is created on each call and never stored, so a later setActionListener still
     * takes effect.
     */
    final ActionListener getActionListener() {
        if (actionListener == null) {
            return new ActionListener() {
                @Override
                public void onButtonClick(PDFNavTabButton button) {
                    Log.e("软航移动", "按钮的点击没有被处理");
                }

                @Override
                public void onOptionSelected(int id) {
                    Log.e("软航移动", "按钮的点击没有被处理: " + id);
                }
            };
        }
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setIconResource(int resId) {
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    private void setOptionsVisible(boolean visible) {
        optionsSpace.setVisibility(visible ? VISIBLE : GONE);
        dropdownIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLabelText(String text) {
        labelView.setText(text);
    }

    /**
     * Disabling makes the icon, label and dropdown unclickable and unfocusable, and hides the
     * overlay with INVISIBLE, which keeps its layout space. No child view then passes a click on.
     * The disabled flag is what bindButtonEvent checks.
     */
    public void setEnabledState(boolean enabled) {
        iconView.setEnabled(enabled);
        iconView.setActivated(enabled);
        iconView.setClickable(enabled);
        iconView.setFocusable(enabled);

        labelView.setEnabled(enabled);
        labelView.setActivated(enabled);
        labelView.setClickable(enabled);
        labelView.setFocusable(enabled);

        dropdownIcon.setEnabled(enabled);
        dropdownIcon.setActivated(enabled);
        dropdownIcon.setClickable(enabled);
        dropdownIcon.setFocusable(enabled);

        disabled = !enabled;

        overlay.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    /**
     * Copies the given items into the button's own list. A null or empty list clears the options
     * and hides the dropdown.
     */
    public void setOptions(List<ButtonOptions> options) {
        this.options.clear();
        if (options == null || options.isEmpty()) {
            setOptionsVisible(false);
        } else {
            this.options.addAll(options);
            setOptionsVisible(true);
        }
    }
}
