/*
 * RecyclerView adapter over an array of menu entries that inflates one row layout per entry and
 * leaves click and toggle handling to a subclass. Each ViewHolder shares one click listener across
 * the row and its child views, and that listener reports the entry last bound to onItemClicked.
 * The switch listener writes the new state into the bound entry before calling onItemSwitched.
 * Entries are mutable and shared by reference with the owner. setEntries and clearEntries swap the
 * array without notifying, so callers must call notifyDataSetChanged themselves.
 */
package com.evtania.app.pdfkit.viewer.internal.views.assistive;

import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.app.R;

public abstract class PDFAssistiveTouchMenuAdapter extends RecyclerView.Adapter<PDFAssistiveTouchMenuAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount dereferences it, so it must not be null.
     */
    private MenuEntry[] entries;

    public PDFAssistiveTouchMenuAdapter(MenuEntry[] entries) {

        this.entries = entries;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.bind(entries[position]);
    }

    @Override
    public int getItemCount() {
        return this.entries.length;
    }

    /**
     * Only swaps the reference; the caller triggers the redraw.
     */
    public void setEntries(MenuEntry[] entries) {
        this.entries = entries;
    }

    @Override
    public PDFAssistiveTouchMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rhmo_pdf_assistive_touch_menu_item, parent, false);
        return new PDFAssistiveTouchMenuAdapter.ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;
        final ImageView iconView;
        final SwitchCompat switchView;
        final View itemView;
        /**
         * Entry last bound. The click listener reads this field when a click happens, so a
         * recycled holder reports whichever entry it shows at that moment.
         */
        MenuEntry entry;

        ViewHolder(View view) {
            super(view);
            itemView = view;
            titleView = view.findViewById(R.id.rhmo_menu_title);
            subtitleView = view.findViewById(R.id.rhmo_menu_sub_title);
            iconView = view.findViewById(R.id.rhmo_touch_menu_icon);
            switchView = view.findViewById(R.id.rhmo_menu_switch);
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag holds the bound entry except while bind is updating the switch;
                    // during that time the tag is null and the change is ignored.
                    final Object tag = buttonView.getTag();
                    if (null != tag && tag instanceof MenuEntry) {
                        final MenuEntry entry = (MenuEntry) tag;
                        entry.switchOn = isChecked;
                        onItemSwitched(entry);
                    }
                }
            });
            // One listener is set on the row, its container and each child, so a tap on any of
            // them reports the same entry.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(entry);
                }
            };

            itemView.setOnClickListener(onClickListener);
            titleView.setOnClickListener(onClickListener);
            subtitleView.setOnClickListener(onClickListener);
            iconView.setOnClickListener(onClickListener);
            view.findViewById(R.id.rhmo_menu_layout).setOnClickListener(onClickListener);
        }

        public void bind(MenuEntry entry) {
            this.entry = entry;
            this.titleView.setText(this.entry.title);
            this.subtitleView.setText(this.entry.subTitle);
            this.iconView.setImageResource(this.entry.iconResId);
            final Resources resources = itemView.getResources();
            this.titleView.setTextColor(resources.getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));
            this.subtitleView.setTextColor(resources.getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));
            this.switchView.setTextColor(resources.getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));

            // setImageTintList exists only from API 21, so older devices show the icon without
            // this tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.iconView.setImageTintList(resources.getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));
            }
            if (this.entry.hasSwitch) {
                switchView.setVisibility(View.VISIBLE);
                // Clearing the tag before setChecked makes the checked-change listener ignore this
                // programmatic change, so rebinding a recycled row does not fire onItemSwitched.
                // The tag is restored afterwards so that user toggles are reported.
                switchView.setTag(null);
                switchView.setChecked(entry.switchOn);
                switchView.setShowText(false);
                switchView.setText(this.entry.switchText);
                if (null == switchView.getTag()) {
                    switchView.setTag(this.entry);
                }
            } else {
                // INVISIBLE keeps the switch's layout space, so the row keeps the same layout with
                // or without a switch.
                switchView.setVisibility(View.INVISIBLE);
            }
            // Applied on every bind because a recycled holder may still carry the enabled state of
            // a previous entry.
            setItemDisabled(this.entry.disabled);
        }

        @Override
        public String toString() {
            return titleView.getText().toString();
        }

        // Turns off interaction on all child views when the entry is disabled.
        void setItemDisabled(boolean disabled) {
            this.titleView.setEnabled(!disabled);
            this.subtitleView.setEnabled(!disabled);
            this.iconView.setEnabled(!disabled);
            this.switchView.setEnabled(!disabled);

            this.titleView.setActivated(!disabled);
            this.subtitleView.setActivated(!disabled);
            this.iconView.setActivated(!disabled);
            this.switchView.setActivated(!disabled);

            this.titleView.setClickable(!disabled);
            this.subtitleView.setClickable(!disabled);
            this.iconView.setClickable(!disabled);
            this.switchView.setClickable(!disabled);

            this.titleView.setFocusable(!disabled);
            this.subtitleView.setFocusable(!disabled);
            this.iconView.setFocusable(!disabled);
            this.switchView.setFocusable(!disabled);
        }
    }

    /**
     * Mutable row model; the activity changes its fields in place and rebinds through
     * notifyDataSetChanged. A parentId of -1 marks a root-level entry.
     */
    static class MenuEntry {
        int parentId;
        int id;
        String title;
        String subTitle;
        int iconResId;
        boolean hasSwitch;
        boolean switchOn;
        String switchText;
        boolean disabled;

        /**
         * Parameter order differs from field order: iconResId comes before subTitle.
         */
        MenuEntry(int parentId, int id, String title, int iconResId, String subTitle, boolean hasSwitch, boolean switchOn, String switchText, boolean disabled) {
            this.parentId = parentId;
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.iconResId = iconResId;
            this.hasSwitch = hasSwitch;
            this.switchOn = switchOn;
            this.switchText = switchText;
            this.disabled = disabled;
        }
    }

    protected abstract void onItemSwitched(MenuEntry args);

    /**
     * Can still be called for disabled entries, since setItemDisabled leaves the row itself
     * clickable; the activity checks disabled before acting.
     */
    protected abstract void onItemClicked(MenuEntry entry);

    /**
     * Replaces the array with an empty one and returns the old size; for example, with 5 entries
     * it returns 5 and getItemCount then returns 0. No redraw is triggered.
     */
    public  int clearEntries() {
        final int count = this.entries.length;
        this.entries = new MenuEntry[0];
        return count;
    }
}
