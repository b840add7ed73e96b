/*
 * Wraps a ChatBottomLay in a bottom-anchored, title-less dialog for posting a quick comment on one
 * object of one module. By default a sent text becomes a CommentInfo that is passed to
 * CommentInfoModel's insertOrReplace and addReplyJob with canViewUserId, after which the dialog
 * may dismiss itself. Toolkit items open the comment-reply screen with the same ids. The show
 * methods set the object id and choose between the expression panel with the keyboard hidden and a
 * visible keyboard; the Context must be an Activity for those paths and for toolkit clicks.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

public class BottomCommentDialog extends Dialog {

    /**
     * Passes objId 0, dismisses after sending and disallows nesting; every shorter constructor
     * ends in the full one below.
     */
    public BottomCommentDialog(int type, Context context, long modelid, long userId) {
        this(context, 0, modelid, type, true, false, userId);
    }

    public BottomCommentDialog(Context context, long modelid, long userId) {
        this(context, 0, modelid, userId);
    }

    public BottomCommentDialog(Context content, long objid, long modelid, long userId) {
        this(content, objid, modelid, 0, true, false, userId);
    }

    public BottomCommentDialog(Context content, long objid, long modelid, boolean dismissAfterSent, long userId) {
        this(content, objid, modelid, 0, dismissAfterSent, false, userId);
    }

    long objId = 0;

    long moduleId = 0;

    long canViewUserId = 0;

    long ownerId = 0;

    ChatBottomLay chatLay;

    boolean dismissAfterSent = true;

    boolean allowNested = false;

    /**
     * allowNested is passed to ChatBottomLay as its onlySmallExpression flag; setType runs after
     * init because it forwards to chatLay, which init creates.
     */
    public BottomCommentDialog(Context context, long objId, long moduleId, int type, boolean dismissAfterSend, boolean allowNested, long userId) {
        super(context, resolveDialogTheme(context, 0));
        this.objId = objId;
        this.moduleId = moduleId;
        this.dismissAfterSent = dismissAfterSend;
        this.ownerId = userId;
        this.allowNested = allowNested;
        init(context);
        this.setType(type);
    }

    public void setType(int type) {
        chatLay.setType(type);
    }

    LayoutInflater inflater;

    Context context;

    private void init(Context context) {
        this.context = context;
        chatLay = new ChatBottomLay(context, allowNested);
        inflater = LayoutInflater.from(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(chatLay);
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        chatLay.setSentListener(new ChatBottomLay.SentListener() {
            @Override
            public void sent(String content) {
                // Uses the objId current at send time, so a later show(objId, ...) retargets the
                // next comment; canViewId is passed empty.
                CommentInfo commentInfo = ChatBottomLay.getPostParentCommentInfo(moduleId, objId, content, "");
                CommentInfoModel.getInstance().insertOrReplace(commentInfo);
                // canViewUserId is 0 unless setCanViewUserId was called before sending.
                CommentInfoModel.getInstance().addReplyJob(commentInfo, null, canViewUserId);
                if (BottomCommentDialog.this.dismissAfterSent) {
                    BottomCommentDialog.this.dismiss();
                }
            }
        });
        chatLay.setToolkitOnClickCallback(new ToolkitProducer.ToolkitOnItemClickCallback() {
            @Override
            public void onToolkitItemClick(ToolkitBean toolkitBean) {
                UIHelper.startCommentReplyActivity((Activity) context, null, moduleId, objId, canViewUserId, toolkitBean, ownerId,-1);
                // After opening the reply screen the panels are collapsed and the keyboard hidden.
                chatLay.justLeaveInput();
            }
        });
    }

    /**
     * Returns resid unchanged when it is at least 0x1000000; otherwise it resolves
     * oaDialogQuickCommentStyle from the theme. The constructor passes 0, so the themed style is
     * always used.
     */
    static int resolveDialogTheme(Context context, int resid) {
        if (resid >= 0x1000000) {
            return resid;
        } else {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.oaDialogQuickCommentStyle, outValue, true);
            return outValue.resourceId;
        }
    }

    @Override
    public void dismiss() {
        // Collapses the panels and hides the keyboard before the window goes away, while the
        // layout still has its window token.
        this.chatLay.justLeaveInput();
        super.dismiss();
    }

    public void editTextRequestFocus() {
        // Focusability is restored first because hiding the keyboard in ChatBottomLay turns off
        // focus in touch mode.
        this.chatLay.inputEdit.setFocusable(true);
        this.chatLay.inputEdit.setFocusableInTouchMode(true);
        this.chatLay.inputEdit.requestFocus();
    }

    public long getCanViewUserId() {
        return canViewUserId;
    }

    public void initTools(ArrayList<ToolkitBean> toolkitBean) {
        chatLay.toolkitProducer.initTools(toolkitBean);
    }

    /**
     * @param canViewUserId the canViewUserId to set
     */
    public void setCanViewUserId(long canViewUserId) {
        this.canViewUserId = canViewUserId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Replaces the default listener set in init, so the local insert, reply job and auto-dismiss
     * no longer run.
     */
    public void setSendListener(ChatBottomLay.SentListener sentListener) {
        chatLay.setSentListener(sentListener);
    }

    public void setToolkitOnClickCallback(ToolkitProducer.ToolkitOnItemClickCallback callback) {
        chatLay.setToolkitOnClickCallback(callback);
    }

    public void setToolkitOnClickListener(ToolkitProducer.ToolkitOnItemClickCallback callback) {
        chatLay.setToolkitOnClickCallback(callback);
    }

    public void show(long objId, boolean willShowTextLay) {
        this.objId = objId;

        // With willShowTextLay the keyboard is hidden and the expression panel opened; otherwise
        // FLAG_ALT_FOCUSABLE_IM is cleared, the soft input is asked to open, both panels close and
        // the keyboard is shown.
        if (willShowTextLay) {
            ViewUtil.hideInputMethod((Activity) this.context);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        this.chatLay.showExpression(willShowTextLay);

        this.chatLay.hideOrShowkeyboard(!willShowTextLay);

        super.show();
    }

    public void show(boolean willShowTextLay) {
        show(this.objId, willShowTextLay);
    }

}
