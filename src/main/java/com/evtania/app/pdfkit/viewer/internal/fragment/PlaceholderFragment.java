/*
 * Acts as the base for editor navigation tabs. Subclasses supply a layout resource and a title,
 * and this class inflates that layout and keeps the fragment instance across configuration
 * changes. bindButtonEvent connects a nav button to a synchronous internal broadcast tagged with
 * the session id, with an optional follow-up action. onReset is an empty hook that subclasses may
 * override.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;

public abstract class PlaceholderFragment extends AbstractFragment {

    protected abstract @LayoutRes int getLayoutResId();

    public abstract String getTitle();

    public void onReset() {}

    protected void bindButtonEvent(PDFNavTabButton btn, final PDFSDKInternalEvent evt, final Parcelable bundle) {
        bindButtonEvent(btn, evt, bundle, null);
    }

    /**
     * Clicks on a disabled button are ignored. Otherwise the event is broadcast first and then
     * followUp runs, so followUp sees any state the broadcast handlers changed synchronously.
     */
    protected void bindButtonEvent(PDFNavTabButton btn, final PDFSDKInternalEvent evt, final Parcelable bundle, final Runnable followUp) {
        btn.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton button) {
                if (!button.isDisabled()) {
                    PDFInternalIntents.broadcastSync(getContext(), evt, bundle, getSessionId());
                    if (followUp != null) {
                        followUp.run();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment's fields, such as a running task, alive across
        // activity recreation.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public String toString() {
        return "未命名";
    }
}
