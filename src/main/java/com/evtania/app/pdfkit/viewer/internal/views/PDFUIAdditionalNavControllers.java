/*
 * Runs the extra navigation controls inside a given LinearLayout. The constructor copies the bar
 * specification, or falls back to start-aligned icons when none is given. It wires the account and
 * close views to broadcast internal events, then shows either the left close icon or one
 * right-side variant, an icon or a text label. Internal mode events then enable or disable the
 * expand button, and a user-defined navigation response shows or hides the whole container. An
 * expanded flag paired with its previous value lets callers see whether the state changed between
 * updateState or saveState calls.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.mod.NavigationBarSpecification;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadOnlyModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabResponseUserDefined;

import java.util.concurrent.atomic.AtomicBoolean;

public class PDFUIAdditionalNavControllers extends PDFUIView {

    private final LinearLayout container;
    /**
     * Never null after construction. It is a fresh object built from the caller's getters, so
     * later changes to the caller's object do not affect the layout chosen here.
     */
    private final NavigationBarSpecification specification;
    private View leftNav, rightNav;
    /**
     * Both flags start true, so isExpanded reports true and hasStateChanged reports false before
     * the first updateState call.
     */
    private AtomicBoolean currentState = new AtomicBoolean(true);
    private AtomicBoolean previousState = new AtomicBoolean(true);

    public PDFUIAdditionalNavControllers(PDFUIEditor editor, LinearLayout container, NavigationBarSpecification specification) {
        super(editor);
        this.container = container;
        // A null specification means icons on the start side with no text preference, which gives
        // the same result as passing START explicitly.
        if (specification != null) {
            this.specification = new NavigationBarSpecification(specification.getButtonsDirection(), specification.getPreferText());
        } else {
            this.specification = new NavigationBarSpecification(NavigationBarSpecification.ButtonsDirection.START, false);
        }

        // Both groups are looked up only inside the container. The layout must hold both ids,
        // because the click bindings and both layout methods dereference these views.
        leftNav = findView(getResource().getId("editor_nav_additional_controllers_left"));
        rightNav = findView(getResource().getId("editor_nav_additional_controllers_right"));

        // The close action is bound three times, to the container's close icon and to the
        // right-side icon and text. Whichever variant the layout leaves visible, a click
        // broadcasts FILE_CLOSE.
        bindBroadcastClick(getAccountButton(), PDFSDKInternalEvent.ACCOUNT_INFO);
        bindBroadcastClick(getCloseButton(), PDFSDKInternalEvent.FILE_CLOSE);
        bindBroadcastClick(rightNav.findViewById(R.id.nav_right_close_button), PDFSDKInternalEvent.FILE_CLOSE);
        bindBroadcastClick(rightNav.findViewById(R.id.nav_right_close_button_text), PDFSDKInternalEvent.FILE_CLOSE);
        // Only END selects the end layout. START and any other direction fall through to the start
        // layout.
        if (this.specification.getButtonsDirection() == NavigationBarSpecification.ButtonsDirection.END) {
            applyEndLayout();
        } else {
            applyStartLayout();
        }
    }

    /**
     * The start layout shows the close icon in the left group and hides both right-side variants.
     */
    private void applyStartLayout() {
        final View nav = leftNav.findViewById(R.id.nav_close_button);
        nav.setVisibility(View.VISIBLE);

        final View right = rightNav.findViewById(R.id.nav_right_close_button);
        right.setVisibility(View.GONE);

        final View rightText = rightNav.findViewById(R.id.nav_right_close_button_text);
        rightText.setVisibility(View.GONE);
    }

    private void applyEndLayout() {
        final View nav = leftNav.findViewById(R.id.nav_close_button);
        nav.setVisibility(View.GONE);
        // In the end layout, preferText picks the text label over the icon. Exactly one of the two
        // right-side views is left visible.
        if (specification != null && specification.getPreferText()) {
            final View right = rightNav.findViewById(R.id.nav_right_close_button);
            right.setVisibility(View.GONE);

            final View rightText = rightNav.findViewById(R.id.nav_right_close_button_text);
            rightText.setVisibility(View.VISIBLE);
        } else {
            final View rightText = rightNav.findViewById(R.id.nav_right_close_button_text);
            rightText.setVisibility(View.GONE);

            final View right = rightNav.findViewById(R.id.nav_right_close_button);
            right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null view or event is skipped silently, so a layout that lacks one of the buttons still
     * constructs. Each click broadcasts synchronously with no payload and is tagged with this
     * view's session id.
     */
    private void bindBroadcastClick(View view, PDFSDKInternalEvent event) {
        if (view == null || event == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDFInternalIntents.broadcastSync(getContext(), event, null, getSessionId());
            }
        });
    }

    /**
     * Each enable method pairs its button with its own drawable. The disable counterparts take
     * only the context.
     */
    public void enableCloseButton() {
        ViewUtils.enableImageView(getCloseButton(), R.drawable.ic_close_white_24dp);
    }

    public void enableExpandButton() {
        ViewUtils.enableImageView(getExpandButton(), R.drawable.ic_keyboard_arrow_up_white_24dp);
    }

    /**
     * The button getters search the container on every call instead of caching, and return null
     * when the id is absent.
     */
    public ImageView getAccountButton() {
        return container.findViewById(getResource().getId("nav_account_button"));
    }

    public ImageView getCloseButton() {
        return container.findViewById(getResource().getId("nav_close_button"));
    }

    public ImageView getExpandButton() {
        return container.findViewById(getResource().getId("nav_expand_button"));
    }

    public boolean isExpanded() {
        return currentState.get();
    }

    /**
     * For example, starting from true and true, updateState(false) leaves previous true and
     * current false, so this returns true. A following saveState copies false into previous, so it
     * returns false again.
     */
    public boolean hasStateChanged() {
        return previousState.get() != currentState.get();
    }

    /**
     * Both visibility setters look the group up by id again instead of using the leftNav and
     * rightNav fields.
     */
    public void setLeftVisibility(int v) {
        findView(getResource().getId("editor_nav_additional_controllers_left")).setVisibility(v);
    }

    public void setRightVisibility(int v) {
        findView(getResource().getId("editor_nav_additional_controllers_right")).setVisibility(v);
    }

    /**
     * hide and show act on the whole container, not on the side groups.
     */
    @Override
    public void hide() {
        container.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    public void saveState() {
        previousState.set(currentState.get());
    }

    public void disableAccountButton() {
        ViewUtils.disableImageView(getContext(), getAccountButton());
    }

    public void disableCloseButton() {
        ViewUtils.disableImageView(getContext(), getCloseButton());
    }

    public void disableExpandButton() {
        ViewUtils.disableImageView(getContext(), getExpandButton());
    }

    public void enableAccountButton() {
        ViewUtils.enableImageView(getAccountButton(), R.drawable.ic_account_circle_white_36dp);
    }

    /**
     * Every lookup in this class, including the constructor's, is confined to the container.
     */
    @Override
    public View findView(int id) {
        return container.findViewById(id);
    }

    @Override
    protected void handleEvent(PDFSDKInternalEvent event, Parcelable inputData) {
        // Events not listed are ignored. The payload is cast directly, so a payload of another
        // type throws ClassCastException, while a null payload reaches a handler that returns
        // early.
        switch (event) {
            case SET_READ_MODE:
                handleReadMode((PDFViewReadModeEvent) inputData);
                break;
            case SET_READ_ONLY_MODE:
                handleReadOnlyMode((PDFViewReadOnlyModeEvent) inputData);
                break;
            case SET_CONTENT_MODE:
                handleContentMode((PDFViewContentModeEvent) inputData);
                break;
            case SET_FREE_DRAW_MODE:
                handleFreeDrawMode((PDFViewFreeDrawModeEvent) inputData);
                break;
            case SET_STAMP_MODE:
                handleStampMode((PDFViewStampModeEvent) inputData);
                break;
            case USER_DEFINED_NAV_RESPONSE:
                handleUserDefinedResponse((PDFNavTabResponseUserDefined) inputData);
                break;
        }
    }

    @Override
    public LinearLayout getRootView() {
        return container;
    }

    /**
     * The old value is stored before the new one is written, so hasStateChanged compares the last
     * two values.
     */
    public void updateState(boolean expanded) {
        previousState.set(currentState.get());
        currentState.set(expanded);
    }

    /**
     * Read and read-only modes enable the expand button, while content and free-draw modes disable
     * it. An event with no mode is ignored in each case.
     */
    private void handleReadMode(PDFViewReadModeEvent event) {
        if (event == null || event.getMode() == null) return;
        enableExpandButton();
    }

    private void handleReadOnlyMode(PDFViewReadOnlyModeEvent event) {
        if (event == null || event.getMode() == null) return;
        enableExpandButton();
    }

    private void handleContentMode(PDFViewContentModeEvent event) {
        if (event == null || event.getMode() == null) return;
        disableExpandButton();
    }

    private void handleFreeDrawMode(PDFViewFreeDrawModeEvent event) {
        if (event == null || event.getMode() == null) return;
        disableExpandButton();
    }

    private void handleStampMode(PDFViewStampModeEvent event) {
        if (event == null || event.getType() == null) return;
        // Entering stamp mode disables the expand button and exiting enables it. Any other type
        // leaves it unchanged.
        switch (event.getType()) {
            case EXIT:
                enableExpandButton();
                break;
            case ENTER:
                disableExpandButton();
                break;
        }
    }

    private void handleUserDefinedResponse(PDFNavTabResponseUserDefined event) {
        // A non-empty creator shows the whole container, and an empty one hides it.
        if (!event.getCreator().isEmpty()) {
            show();
        } else {
            hide();
        }
    }
}
