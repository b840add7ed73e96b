/*
 * Bottom sheet that shows an optional scrolling subtitle and forwards taps on its cancel and close
 * buttons to a Listener. The listener is the parent fragment when there is one, otherwise the
 * hosting activity; it is taken in onAttach and cleared in onDetach, so taps after detaching reach
 * no one. setSubtitle has to be called before the view is created, because the subtitle is read
 * only in onViewCreated.
 */
package com.evtania.app.view.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.utils.StringUtils;

public class CancelTaskDialog extends BottomSheetDialogFragment {

    public interface Listener {

        void onCloseClicked();

        void onCancelClicked();
    }

    private String subtitle;

    private Button cancelButton;

    private Listener listener;

    protected void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Works only after onViewCreated has set cancelButton, otherwise it throws a
     * NullPointerException; it changes just the cancel button, so close stays usable.
     */
    public void disableCancelButton() {
        cancelButton.setEnabled(false);
        cancelButton.setText(R.string.rhmo_cancel_operation_strike);
        cancelButton.setTextColor(
                ContextCompat.getColor(getContext(), R.color.rhmo_text_disabled));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the parent fragment, or the context when there
        // is no parent, does not implement Listener.
        Fragment targetFragment = getParentFragment();
        if (null != targetFragment) {
            listener = (Listener) targetFragment;
        } else {
            listener = (Listener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rhmo_dialog_cancel_loading, container, false);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final TextView textSub = view.findViewById(R.id.textViewSecondary);
        // A subtitle that StringUtils.validString rejects hides the view entirely with GONE, so it
        // takes no space.
        if (StringUtils.validString(subtitle)) {
            textSub.setVisibility(View.VISIBLE);
            textSub.setText(subtitle);
            textSub.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 scrolls forever, and setSelected(true) is what lets the marquee
            // start, since a TextView marquee runs only while it is selected.
            textSub.setMarqueeRepeatLimit(-1);
            textSub.setSingleLine(true);
            textSub.setSelected(true);
        } else {
            textSub.setVisibility(View.GONE);
        }

        // Kept in a field so disableCancelButton can reach it later; the null-listener check below
        // covers taps arriving after onDetach.
        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancelClicked();
                }
            }
        });

        Button closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCloseClicked();
                }
            }
        });
    }
}
