// Stand-in for the Baidu voice recognition UI (not served by any registry): a recognition dialog where the words are typed instead of spoken.
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.v3.R;

import java.util.ArrayList;

/**
 * There is no speech engine here: the dialog takes the text the user types and hands it to the
 * listener as the only candidate. The "language" parameter is shown in the title.
 */
public class BaiduASRDigitalDialog extends Dialog {
    public static final String RESULTS_KEY = "results_recognition";

    private final Bundle params;
    private DialogRecognitionListener listener;
    private EditText input;
    private TextView title;

    public BaiduASRDigitalDialog(Context context, Bundle params) {
        super(context);
        this.params = params != null ? params : new Bundle();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stub_asr_dialog);
        input = (EditText) findViewById(R.id.stub_asr_input);
        title = (TextView) findViewById(R.id.stub_asr_title);
        findViewById(R.id.stub_asr_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.stub_asr_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
    }

    public Bundle getParams() {
        return params;
    }

    public void setDialogRecognitionListener(DialogRecognitionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        input.setText("");
        input.setError(null);
        String language = params.getString("language");
        String text = getContext().getString(R.string.stub_asr_title);
        title.setText(language != null ? text + " (" + language + ")" : text);
        super.show();
    }

    private void deliver() {
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            input.setError(getContext().getString(R.string.stub_asr_empty));
            return;
        }
        ArrayList<String> candidates = new ArrayList<String>();
        candidates.add(text);
        Bundle results = new Bundle();
        results.putStringArrayList(RESULTS_KEY, candidates);
        dismiss();
        if (listener != null) {
            listener.onResults(results);
        }
    }
}
