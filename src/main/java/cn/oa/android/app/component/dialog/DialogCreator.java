/*
 * Builds a bottom-anchored menu dialog whose rows are added one at a time; tapping a row runs its
 * callback and then closes the dialog. The constructor inflates the content view once, and each
 * addItem call appends a row to its button layout. createDialog wraps that same view in a Dialog
 * on first use and shows it. Because the view is reused, rows added after the first createDialog
 * still appear the next time the dialog is shown.
 */
package cn.oa.android.app.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;

/**
 * 创建自己的dialog
 *
 * 需要布局 R.layout.menus, 其中包含 id 为 menus_button_layout 的 LinearLayout
 */
public class DialogCreator {

    private LinearLayout buttonLayout;
    private View contentView;
    private Context context;

    /**
     * Null until the first createDialog, which is why every dismiss call checks it first.
     */
    Dialog dialog;
    OnChoiceCallBack choiceCallBack;

    public DialogCreator(Context context) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.menus, null);
        buttonLayout = contentView.findViewById(R.id.menus_button_layout);
        // Starts from an empty layout so that only rows added through addItem are shown.
        buttonLayout.removeAllViews();

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private View generateItem(String text, final OnChoiceCallBack callBack) {
        TextView item = GeneratorForView.generateTextView(context,
                R.style.application_simple_black_text, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtil.dip2px(context, 50.0f), text, Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss; a null callBack throws when the row is tapped.
                callBack.onChoice(v);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return item;
    }

    public DialogCreator addItem(String itemText, OnChoiceCallBack callBack) {
        View item = generateItem(itemText, callBack);
        // A divider goes before every row except the first: after two calls the layout holds row,
        // line, row.
        if (buttonLayout.getChildCount() > 0) {
            buttonLayout.addView(GeneratorForView.getLine(context));
        }
        buttonLayout.addView(item);
        return this;
    }

    public DialogCreator addItem(int resId, OnChoiceCallBack callBack) {
        View item = generateItem(context.getString(resId), callBack);
        if (buttonLayout.getChildCount() > 0) {
            buttonLayout.addView(GeneratorForView.getLine(context));
        }
        buttonLayout.addView(item);
        return this;
    }

    public void createDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Translucent_NoTitle);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.animation_bottom_to_top);
            WindowManager.LayoutParams p = window.getAttributes();
            // A zero dim amount leaves the screen behind the dialog undimmed; with bottom gravity,
            // y lifts the window 45dp above the bottom edge.
            p.dimAmount = 0;
            p.y = (int) ViewUtil.dip2px(context, 45f);
            window.setAttributes(p);
        }

        dialog.show();
    }

    public static interface OnChoiceCallBack {
        public void onChoice(View view);
    }
}
