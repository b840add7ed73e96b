/*
 * Shows a user-defined navigation tab as a row of action buttons, and reports button clicks,
 * option picks and tab selection changes as PDF_CUSTOM_TAB_BUTTON_ACTION broadcasts tagged with
 * the session id. Callers supply title, tab and buttons through setters. onViewCreated finds the
 * container and renders the list, and calling renderActionButtons again after setActionButtons
 * rebuilds the row. onDetach releases the created button views and empties the list; internal
 * events from the base class are ignored.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.navigation.CustomNavigationTab;
import com.evtania.app.pdf.navigation.impl.SimpleActionButton;
import com.evtania.app.pdf.navigation.impl.SpaceActionButton;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabActionEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlankTabFragment extends PlaceholderFragment
     implements PDFNavTabButton.ActionListener {

   private String title;
   private CustomNavigationTab.Tab tab;
   /**
    * Owned copy filled by setActionButtons, so later changes to the caller's list do not show. It
    * is cleared in onDetach, so a reattached fragment renders nothing until buttons are set again.
    */
   private ArrayList<CustomNavigationTab.ActionButton> actionButtons = new ArrayList<>();
   /**
    * Null until onViewCreated; while it is null, renderActionButtons does nothing, so buttons set
    * earlier are drawn once the view exists.
    */
   private LinearLayout buttonContainer;

   public void setTab(CustomNavigationTab.Tab tab) {
      this.tab = tab;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   @Override
   public String getTitle() {
      return title;
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.rhmo_pdf_editor_nav_tab_blank;
   }

   @Override
   protected void onInternalEvent(PDFSDKInternalEvent event, Parcelable data) {

   }

   /**
    * Rebuilds the row from scratch on each call, clearing every child first and then appending
    * views in list order. SpaceActionButton is tested before SimpleActionButton. For example,
    * [simple, divider of size 8, simple] yields five children: button, 8 px space, 1x10 px line, 8
    * px space, button.
    */
   public void renderActionButtons() {
      if (buttonContainer != null) {
         buttonContainer.removeAllViews();
         for (CustomNavigationTab.ActionButton actionButton : actionButtons) {

            if (actionButton instanceof SpaceActionButton) {
               // Only DEFAULT and DIVIDER add views; any other space type adds nothing.
               switch (((SpaceActionButton) actionButton).getSpaceType()) {
                  case DEFAULT:
                     Space space = new Space(getActivity());
                     // Width is getSize() in pixels, and the space fills the container's height.
                     LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                          ((SpaceActionButton) actionButton).getSize(), ViewGroup.LayoutParams.MATCH_PARENT);
                     buttonContainer.addView(space, layoutParams);
                     break;
                  case DIVIDER:

                     Space leadingSpace = new Space(getActivity());
                     Space trailingSpace = new Space(getActivity());
                     FrameLayout line = new FrameLayout(getActivity());

                     LinearLayout.LayoutParams leadingParams = new LinearLayout.LayoutParams(((SpaceActionButton) actionButton).getSize(), ViewGroup.LayoutParams.MATCH_PARENT);
                     LinearLayout.LayoutParams trailingParams = new LinearLayout.LayoutParams(((SpaceActionButton) actionButton).getSize(), ViewGroup.LayoutParams.MATCH_PARENT);
                     // The divider line is 1 px wide and 10 px tall, between two spaces that are
                     // each getSize() pixels wide.
                     LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, 10);

                     line.setBackgroundResource(R.color.rhmo_window_background);
                     buttonContainer.addView(leadingSpace, leadingParams);
                     buttonContainer.addView(line, lineParams);
                     buttonContainer.addView(trailingSpace, trailingParams);

                     break;
               }
            } else if (actionButton instanceof SimpleActionButton) {
               PDFNavTabButton button = new PDFNavTabButton(getActivity());
               LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               // The button is added to the container first and configured afterwards with the
               // entry's id, icon, title and enabled state.
               buttonContainer.addView(button, lp);
               button.setButtonId(actionButton.getId());
               button.setIconResource(actionButton.getIcon());
               button.setLabelText(actionButton.getTitle());
               button.setEnabledState(actionButton.isEnabled());

               CustomNavigationTab.ActionButton.Options options = actionButton.getOptions();

               // Each option entry becomes a ButtonOptions of title and id, in iteration order;
               // null or empty options leave the button without a menu.
               if ((options != null) && (!options.isEmpty())) {
                  Iterator<CustomNavigationTab.ActionButton.OptionEntry> iterator = options.iterator();
                  List<PDFNavTabButton.ButtonOptions> targetOptions = new ArrayList<>();
                  while (iterator.hasNext()) {
                     CustomNavigationTab.ActionButton.OptionEntry tmp = iterator.next();
                     targetOptions.add(
                          new PDFNavTabButton.ButtonOptions(tmp.getTitle(), tmp.getId()));
                  }
                  button.setOptions(targetOptions);
               }
               // Clicks and option picks come back to this fragment through onButtonClick and
               // onOptionSelected.
               button.setActionListener(this);
            } else {
               // Entries of any other type are logged and skipped, so the rest of the row still
               // renders.
               Log.e("ExampleCo", "无效的ActionButton: " + actionButton);
            }
         }
      }
   }

   /**
    * Sends TAB_SELECTED with the stored tab, which is null if setTab was never called, and index
    * 0.
    */
   public void broadcastTabSelected() {
      InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.PDF_CUSTOM_TAB_BUTTON_ACTION,
           new UserDefinedTabActionEvent(tab, UserDefinedTabActionEvent.Type.TAB_SELECTED), getSessionId());
   }

   /**
    * Same as broadcastTabSelected but with TAB_UNSELECTED.
    */
   public void broadcastTabUnselected() {
      InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.PDF_CUSTOM_TAB_BUTTON_ACTION,
           new UserDefinedTabActionEvent(tab, UserDefinedTabActionEvent.Type.TAB_UNSELECTED), getSessionId());
   }

   /**
    * Releases each PDFNavTabButton child before the base class unregisters the receiver; Space and
    * FrameLayout children are skipped.
    */
   @Override
   public void onDetach() {

      // The null check is part of the loop condition, so with no view created the loop does not
      // run.
      for (int i = 0; buttonContainer != null && i < buttonContainer.getChildCount(); ++i) {
         View childView = buttonContainer.getChildAt(i);
         if (childView instanceof PDFNavTabButton) {
            ((PDFNavTabButton) childView).release();
         }
      }

      actionButtons.clear();

      super.onDetach();
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      // The container must exist in the layout with id action_buttons; it is rendered at once with
      // whatever buttons have been set.
      buttonContainer = view.findViewById(R.id.action_buttons);
      renderActionButtons();
   }

   /**
    * Only replaces the stored list, and null leaves it empty; the row is not redrawn until
    * renderActionButtons runs.
    */
   public void setActionButtons(ArrayList<CustomNavigationTab.ActionButton> actionButtons) {
      this.actionButtons.clear();
      if (actionButtons != null) {
         this.actionButtons.addAll(actionButtons);
      }
   }

   @Override
   public void onOptionSelected(int optionId) {
      // The option id is sent as the event index with type OPTION_ITEM, and the event's tab stays
      // null.
      InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.PDF_CUSTOM_TAB_BUTTON_ACTION,
           new UserDefinedTabActionEvent(optionId, UserDefinedTabActionEvent.Type.OPTION_ITEM), getSessionId());
   }

   @Override
   public void onButtonClick(PDFNavTabButton button) {
      // The id is the one set by setButtonId in renderActionButtons, sent as index with type
      // ACTION_BUTTON.
      InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.PDF_CUSTOM_TAB_BUTTON_ACTION,
           new UserDefinedTabActionEvent(button.getButtonId(), UserDefinedTabActionEvent.Type.ACTION_BUTTON), getSessionId());
   }
}
