/*
 * Lays out a signature pad above a row of two buttons, all built in code rather than from a
 * layout. A move or lift on the pad marks it as signed, and the clear button wipes the pad and
 * resets that mark. Confirm writes the pad's bitmap as a PNG into a folder for the current user,
 * under a millisecond-stamped name, and returns the file's absolute path with RESULT_OK under
 * UIHelper.SIGN_PATH_KEY. If the write fails, the screen shows a toast, returns no result and
 * stays open.
 */
package cn.oa.android.app.component.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.widget.SignView;
import cn.oa.android.support.app.AppData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handwritten signature: the user signs on the pad; "确定" saves the signature as a PNG in the user's
 * signature folder and hands its path back ("sign_path"), "清除" wipes the pad. The screen of the
 * Sign action (UIHelper.goSignActivity, pushSignActivity); the "title" extra names it.
 */
public class HandSignActivity extends SignActivity {

    private SignView signView;
    /**
     * Set by any move or lift on the pad and cleared by the clear button; save refuses while it is
     * false, so a pad nobody has touched is never written out.
     */
    private boolean signed;

    @Override
    public void onPreLoad() {
    }

    @Override
    public void onSetContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        signView = new SignView(this);
        // Height 0 with weight 1 makes the pad fill whatever height the button row leaves.
        root.addView(signView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button clear = new Button(this);
        clear.setText("清除");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
                // Reset together with the pad, so a wiped pad has to be signed again before it can
                // be saved.
                signed = false;
            }
        });
        // Width 0 and weight 1 on both buttons split the row into two equal halves.
        buttons.addView(clear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setMainContentView(root);
    }

    @Override
    public void onFindViews() {
    }

    /** A stroke on the pad counts as signed. */
    @Override
    public void onSetListensers() {
        signView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    signed = true;
                }
                // Returning false does not consume the touch, so it still goes on to the pad's own
                // handling; this listener only watches.
                return false;
            }
        });
    }

    @Override
    public void onPostLoad() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to the default heading.
        setTitleText(TextUtils.isEmpty(title) ? "手写签名" : title);
    }

    private void save() {
        if (!signed) {
            showToast("请先签名");
            return;
        }
        // One folder per user number, under the app's signature path.
        File dir = new File(AppData.PATH_SIGN_PIC, String.valueOf(getAppContext().getUserNo()));
        // The millisecond stamp gives each save its own file, e.g. sign_1700000000000.png, so an
        // earlier signature is not overwritten.
        File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            // mkdirs returns false when it cannot create the folder; the throw sends that case to
            // the same toast-and-stay path as a failed write.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            out = new FileOutputStream(file);
            // The pad's bitmap is compressed as PNG, which is lossless, so the quality value of
            // 100 has no effect.
            signView.getSign().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            logger.e("HandSignActivity", "save: " + e.getMessage());
            showToast("签名保存失败");
            // Returning here sets no result, so the caller gets a cancelled result once the user
            // leaves the screen.
            return;
        } finally {
            // Closes the stream on both the success path and the failure path; an error while
            // closing is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The result is set only after the stream has been closed, so the path handed back points
        // to a finished file.
        Intent data = new Intent();
        data.putExtra(UIHelper.SIGN_PATH_KEY, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
