/*
 * Provides the comment input bar: a text field with a send button, a voice-record button, an
 * expression panel and a toolkit panel, each panel filled by its producer. Button clicks go
 * through onClick, which keeps the flags expressionShown and toolkitShown, the panel visibilities
 * and the soft keyboard in step; opening a panel hides the keyboard and reveals the panel 200 ms
 * later, and closing one reopens the keyboard. setType picks which button groups show, and sent
 * text goes to SentListener. It also builds CommentInfo records with state POST_UNSTART for quick
 * comments.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.toolkit.ExpressionProducer;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.util.StringUtil;

public class ChatBottomLay extends RelativeLayout implements View.OnClickListener {
    /**
     * 布局模式，通过 setType 传入
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * MODE_SECOND and MODE_THIRD have no case in setType, so with them the bar keeps the layout as
     * inflated.
     */
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;
    public static final int MODE_FOURTH = 3;
    public static final int MODE_FIFTH = 4;
    public static final int MODE_SIXTH = 5;
    /**
     * 输入框
     */
    public CommentEditText inputEdit;
    /**
     * 发表
     */
    public Button sentButton;
    /**
     * 工具箱
     */
    private TextView toolkitButton;
    /**
     * 键盘和录音切换
     */
    private TextView switchToButton;
    /**
     * 表情
     */
    public Button expressionButton;
    /**
     * 按住录音
     */
    public Button voiceButton;
    /**
     * 隐藏键盘
     */
    private TextView hideKeyboardButton;
    /**
     * 下划线
     */
    private View inputUnderline;
    /**
     * Holds the resolved skin_1 resource, used as the underline colour while the input has focus.
     */
    private TypedValue resourceTypedValue;
    private Context context;
    private InputMethodManager inputMethodManager;
    /**
     * 整体布局
     */
    private RelativeLayout parentLay;
    /**
     * 前置转换按钮的布局
     */
    private RelativeLayout frontSwitchLay;
    /**
     * 有"隐藏键盘"按钮的布局
     */
    private RelativeLayout hideKeyboardLay;
    /**
     * 语音布局
     */
    private View voiceLayout;
    /**
     * 文本布局
     */
    private View inputLayout;
    /**
     * 表示是否只有小表情
     */
    private boolean onlySmallExpression = false;
    // 工具箱布局
    private LinearLayout toolkitLayout;
    // 表情布局
    private LinearLayout expressionLayout;
    // 工具箱父布局
    private LinearLayout toolkitContentLay;
    // 表情父布局
    private LinearLayout expressionContentLay;
    // 点击了工具箱按钮之后，工具箱是否显示
    private boolean toolkitShown = false;
    // 点击了表情按钮之后，表情布局是否显示
    private boolean expressionShown = false;
    // 布局模式，根据需传入的数值来设置
    private int mode = 0;
    /**
     * Not set by any constructor; until setSentListener is called, pressing send with text does
     * nothing and the text stays in the field.
     */
    private SentListener sentListener;
    private ExLayoutStateChangeListener layoutChangeListener;
    /**
     * Only stored when mode is MODE_SIXTH, so setType(MODE_SIXTH) must come before
     * setBtnHideKeyboardAnimationFinishListener.
     */
    private BtnHideKeyboardAnimationFinishListener hideKeyboardFinishListener;
    public ExpressionProducer expressionProducer;
    public ToolkitProducer toolkitProducer;
    /**
     * Created on the constructing thread, whose looper runs the delayed panel reveals.
     */
    private Handler handler = new Handler();

    public ChatBottomLay(Context context) {
        this(context, false);
    }

    public ChatBottomLay(Context context, boolean onlySmallExpression) {
        super(context);
        this.onlySmallExpression = onlySmallExpression;
        init(context);
    }

    /**
     * Inflation path: onlySmallExpression comes from the chatlay styleable and defaults to false.
     */
    public ChatBottomLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.chatlay);
        onlySmallExpression = a.getBoolean(R.styleable.chatlay_onlySmallExpression, false);
        a.recycle();
        init(context);
    }

    /**
     * 快速评论
     */
    public static CommentInfo getPostParentCommentInfo(long moduleId, long objectIdString, String content, String canViewId) {
        // Builds a top-level comment by the current user: commentid -1, parentid 0, type 1 and
        // state POST_UNSTART; the object id goes to objid and canViewId to attid.
        CommentInfo reply = new CommentInfo();
        reply.setModuleid(moduleId);
        reply.setObjid(objectIdString);
        reply.setAttid(canViewId);
        reply.setContent(content);
        reply.setCommentid(-1L);
        // A null logo is stored as an empty avatar string.
        String avatar = (AppContextBase.getInstance().getCurrUserInfo().getLogo() != null ? AppContextBase.getInstance().getCurrUserInfo().getLogo() : "");
        reply.setAvatar(avatar);
        reply.setType(1);
        reply.setParentid(0L);
        String name = AppContextBase.getInstance().getCurrUserInfo().getProfname();
        reply.setUsername(name);
        reply.setState(AppData.Status.POST_UNSTART.value());

        long cid = StringUtil.getLongUUID();
        reply.setCid(cid);
        // Creation time is in seconds, e.g. 1234567890123 ms becomes 1234567890, and the update
        // time starts equal to it.
        reply.setCrtime(System.currentTimeMillis() / 1000);
        reply.setUptime(reply.getCrtime());
        reply.setUserid(AppContextBase.getInstance().getUserNo());
        reply.setEntid(AppContextBase.getInstance().getEnterpriseNo());
        return reply;
    }

    private void init(Context context) {
        this.context = context;
        resourceTypedValue = new TypedValue();
        // Resolves the skin_1 theme attribute once; its resource id colours the focused underline.
        context.getTheme().resolveAttribute(R.attr.skin_1, resourceTypedValue, true);
        LayoutInflater.from(context).inflate(R.layout.comment_sent_bottom_lay, this);
        parentLay = findViewById(R.id.parent);
        // 前置转换按钮的父布局
        frontSwitchLay = findViewById(R.id.front_switch_lay);
        hideKeyboardLay = findViewById(R.id.hide_keyboard_lay);
        toolkitButton = findViewById(R.id.btnToolkit);
        sentButton = findViewById(R.id.btnSent);

        switchToButton = findViewById(R.id.btnSwitchTo);
        hideKeyboardButton = findViewById(R.id.btnHideKeyboard);
        voiceButton = findViewById(R.id.btnVoice);
        expressionButton = findViewById(R.id.btnExpression);
        // 语音布局
        voiceLayout = findViewById(R.id.voice_layout);

        inputLayout = findViewById(R.id.input_layout);

        inputEdit = findViewById(R.id.etInput);
        inputUnderline = findViewById(R.id.etInput_underline);
        inputEdit.setOnClickListener(new EditTextOnClickListener());
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus swaps the underline between the themed colour and line_1;
                    // showExpression later overrides it with text_69.
                    inputUnderline.setBackgroundResource(resourceTypedValue.resourceId);
                } else {
                    inputUnderline.setBackgroundResource(R.color.line_1);
                }
            }
        });

        inputEdit.addTextChangedListener(new EditTextWatcher());
        sentButton.setOnClickListener(this);
        switchToButton.setOnClickListener(this);
        hideKeyboardButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        toolkitButton.setOnClickListener(this);

        toolkitContentLay = findViewById(R.id.laycontenttoolkit);
        expressionContentLay = findViewById(R.id.laycontentexpression);

        // Each page is inflated into its container first, because toolkit_layout and
        // expression_layout only exist after that inflation.
        LayoutInflater.from(context).inflate(R.layout.toolkit_page, toolkitContentLay);
        toolkitLayout = findViewById(R.id.toolkit_layout);
        this.toolkitProducer = new ToolkitProducer(context, toolkitLayout);

        LayoutInflater.from(context).inflate(R.layout.expression_page, expressionContentLay);
        expressionLayout = findViewById(R.id.expression_layout);
        this.expressionProducer = new ExpressionProducer(context, expressionLayout, onlySmallExpression);
        expressionProducer.setContentEdit(inputEdit);
        // sentListener is still null here; setSentListener passes the real one to the producer
        // later.
        expressionProducer.setSentlistener(sentListener);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * true shows the text input and gives the switch button its record icon; false shows the voice
     * layout and a keyboard icon.
     */
    private void showOrHiddenInput(boolean isShow) {
        if (isShow) {// 显示输入框 隐藏voice按钮
            voiceLayout.setVisibility(GONE);
            inputLayout.setVisibility(VISIBLE);
            switchToButton.setBackgroundResource(R.drawable.comment_record_selector);
        } else {// 隐藏输入框 显示voice按钮
            voiceLayout.setVisibility(VISIBLE);
            inputLayout.setVisibility(GONE);
            switchToButton.setBackgroundResource(R.drawable.comment_keyboard_selector);
        }
    }

    public CommentEditText getEtInput() {
        return this.inputEdit;
    }

    public SentListener getSentListener() {
        return sentListener;
    }

    /**
     * Fetches the InputMethodManager if it is missing. Showing makes the field focusable in touch
     * mode and asks for the keyboard implicitly; hiding clears focus, turns touch-mode focus off
     * so a touch cannot give focus back on its own, and hides the keyboard through this view's
     * window token.
     */
    public void hideOrShowkeyboard(boolean show) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (show) {
            inputEdit.setFocusableInTouchMode(true);
            ViewUtil.editActive(inputEdit);
            inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
        } else {
            inputEdit.clearFocus();
            inputEdit.setFocusableInTouchMode(false);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * The flags are set at once, so this turns true immediately even though the panel itself
     * appears 200 ms later.
     */
    public boolean isExpanded() {
        return expressionShown || toolkitShown;
    }

    /**
     * Collapses both panels, hides the keyboard and deselects the expression button without
     * changing the text or the voice/text mode.
     */
    public void justLeaveInput() {
        expressionShown = false;
        toolkitShown = false;

        expressionContentLay.setVisibility(View.GONE);
        toolkitContentLay.setVisibility(View.GONE);
        this.hideOrShowkeyboard(false);
        this.expressionButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSent) { // 发表
            // An empty field shows a toast and reopens the keyboard instead of sending.
            if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                Toast.makeText(context, "说两句吧", Toast.LENGTH_LONG).show();
                hideOrShowkeyboard(true);
                return;
            }

            if (sentListener != null) {
                String content = inputEdit.getText().toString();
                // The field is cleared before the callback runs, so the listener gets the only
                // copy of the text.
                inputEdit.setText("");
                sentListener.sent(content);
            }

        } else if (v.getId() == R.id.btnToolkit) {// 开启 工具箱功能
            // Opening the toolkit first forces text mode; each toggle is bracketed by beforeChange
            // and afterChange with the new open state.
            if (!toolkitShown) {
                if (layoutChangeListener != null) {
                    layoutChangeListener.beforeChange(true);
                }
                showOrHiddenInput(true);
                showToolkit(true);
                if (layoutChangeListener != null) {
                    layoutChangeListener.afterChange(true);
                }
            } else {
                if (layoutChangeListener != null) {
                    layoutChangeListener.beforeChange(false);
                }
                showToolkit(false);
                showOrHiddenInput(true);
                if (layoutChangeListener != null) {
                    layoutChangeListener.afterChange(false);
                }
            }

        } else if (v.getId() == R.id.btnExpression) { // 开启表情功能
            // The expression toggle keeps the current voice/text mode; showExpression also clears
            // the toolkit flag.
            if (!expressionShown) {
                if (layoutChangeListener != null) {
                    layoutChangeListener.beforeChange(true);
                }
                showExpression(true);
                if (layoutChangeListener != null) {
                    layoutChangeListener.afterChange(true);
                }
            } else {
                if (layoutChangeListener != null) {
                    layoutChangeListener.beforeChange(false);
                }
                showExpression(false);
                if (layoutChangeListener != null) {
                    layoutChangeListener.afterChange(false);
                }
            }

        } else if (v.getId() == R.id.btnSwitchTo) { // 切换语音和文本输入布局
            // isShow is true when the voice layout is visible, so a tap flips to the other mode;
            // e.g. with voice visible, isShow is true, the text input is shown and the keyboard
            // opens.
            boolean isShow = voiceLayout.getVisibility() == View.VISIBLE;
            showOrHiddenInput(isShow);
            // Entering voice mode closes both panels and shows the send button in place of the
            // toolkit button.
            if (!isShow) {

                if (expressionShown) {
                    expressionShown = false;
                }

                if (toolkitShown) {
                    toolkitShown = false;
                }

                expressionContentLay.setVisibility(View.GONE);
                toolkitContentLay.setVisibility(View.GONE);

                sentButton.setVisibility(View.VISIBLE);
                toolkitButton.setVisibility(View.GONE);
            } else {
                // Back in text mode the buttons follow the same rule as EditTextWatcher: send when
                // there is text, toolkit when empty.
                boolean noText = TextUtils.isEmpty(inputEdit.getText());
                sentButton.setVisibility(noText ? View.GONE : View.VISIBLE);
                toolkitButton.setVisibility(noText ? View.VISIBLE : View.GONE);
            }
            hideOrShowkeyboard(isShow);
        } else if (v.getId() == R.id.btnHideKeyboard) {// 隐藏键盘
            justLeaveInput();
            // Slides the whole bar down by its measured height over 300 ms after collapsing it;
            // the finish listener runs when the slide ends.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, getMeasuredHeight());
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hideKeyboardFinishListener != null) {
                        hideKeyboardFinishListener.onFinish();
                    }
                }
            });
            this.startAnimation(anim);

        }
    }

    public void setBtnHideKeyboardAnimationFinishListener(BtnHideKeyboardAnimationFinishListener listener) {
        // In any other mode the listener is dropped, and a later setType does not bring it back.
        if (mode == MODE_SIXTH) {
            hideKeyboardFinishListener = listener;
        }
    }

    public void setOnExlayChangeListener(ExLayoutStateChangeListener exLayoutStateChangeListener) {
        layoutChangeListener = exLayoutStateChangeListener;
    }

    /**
     * Also hands the listener to expressionProducer, which init created with a null one.
     */
    public void setSentListener(SentListener sentListener) {
        this.sentListener = sentListener;
        expressionProducer.setSentlistener(sentListener);
    }

    public void setToolkitOnClickCallback(ToolkitProducer.ToolkitOnItemClickCallback callback) {
        if (toolkitProducer != null) {
            toolkitProducer.setCallback(callback);
        }
    }

    /**
     * Only MODE_DEFAULT, MODE_FOURTH, MODE_FIFTH and MODE_SIXTH change visibility; other values
     * just set mode. Modes are not undone, e.g. MODE_FOURTH then MODE_DEFAULT leaves the switch
     * and hide-keyboard groups hidden.
     */
    public void setType(int type) {
        this.mode = type;
        switch (this.mode) {
            case MODE_DEFAULT:// 显示工具箱和表情按钮
                toolkitButton.setVisibility(View.VISIBLE);
                expressionButton.setVisibility(View.VISIBLE);
                break;
            // Voice-only layout: both button groups hidden and the record button shown.
            case MODE_FOURTH:// 隐藏两种按钮的Layout，显示语音布局
                hideKeyboardLay.setVisibility(View.GONE);
                frontSwitchLay.setVisibility(View.GONE);
                showOrHiddenInput(false);
                break;

            // Like MODE_FIFTH but keeps the hide-keyboard group, whose button drives the
            // slide-down animation and its finish listener.
            case MODE_SIXTH:
                hideKeyboardLay.setVisibility(VISIBLE);
                frontSwitchLay.setVisibility(View.GONE);
                showOrHiddenInput(true);
                break;

            case MODE_FIFTH:
                hideKeyboardLay.setVisibility(View.GONE);
                frontSwitchLay.setVisibility(View.GONE);
                showOrHiddenInput(true);
                break;
        }

    }

    public void setVoiceOnTouchListener(View.OnTouchListener listener) {
        if (voiceButton != null) {
            voiceButton.setOnTouchListener(listener);
        }
    }

    public void showExpression(boolean isShow) {
        expressionShown = isShow;
        toolkitShown = false;
        // Opening hides the keyboard at once and reveals the panel 200 ms later through handler;
        // closing hides both panels and reopens the keyboard, so toggling the expression button
        // off returns focus to the text field.
        if (isShow) {
            this.hideOrShowkeyboard(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expressionContentLay.setVisibility(View.VISIBLE);
                }
            }, 200);

        } else {
            expressionContentLay.setVisibility(View.GONE);
            toolkitContentLay.setVisibility(View.GONE);
            this.hideOrShowkeyboard(true);

        }
        // Runs on both paths: the button's selected state mirrors isShow, and the underline is set
        // to text_69 regardless of focus.
        expressionButton.setSelected(isShow);
        inputUnderline.setBackgroundResource(R.color.text_69);
    }

    /**
     * Mirrors showExpression: opening clears the expression flag and selection, hides the keyboard
     * and, 200 ms later, shows the toolkit and hides the expression panel; closing hides both and
     * reopens the keyboard.
     */
    public void showToolkit(boolean isShow) {
        toolkitShown = isShow;
        expressionShown = false;
        expressionButton.setSelected(false);
        if (isShow) {
            hideOrShowkeyboard(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolkitContentLay.setVisibility(View.VISIBLE);
                    expressionContentLay.setVisibility(View.GONE);
                }
            }, 200);
        } else {
            toolkitContentLay.setVisibility(View.GONE);
            expressionContentLay.setVisibility(View.GONE);
            hideOrShowkeyboard(true);
        }
    }

    /**
     * Tapping the text field returns to plain typing: keyboard up, both panels closed and their
     * flags cleared.
     */
    private class EditTextOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideOrShowkeyboard(true);
            expressionButton.setSelected(false);
            expressionShown = false;
            toolkitShown = false;
            expressionContentLay.setVisibility(View.GONE);
            toolkitContentLay.setVisibility(View.GONE);
        }
    }

    /**
     * onClick calls this around toolkit and expression toggles, passing the state the panel is
     * moving to.
     */
    public interface ExLayoutStateChangeListener {
        void afterChange(boolean isShow);

        void beforeChange(boolean isShow);
    }

    public interface SentListener {
        /**
         * 当点击"发表"按钮的时候，调用此方法
         *
         * @param content 用户输入的内容
         */
        void sent(String content);

    }

    public interface BtnHideKeyboardAnimationFinishListener {
        void onFinish();
    }

    private class EditTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.getLogger().d("onTextChanged_chatBottomLay" + s.toString());
            // Swaps the send and toolkit buttons on every edit: empty text shows the toolkit
            // button, any text shows the send button.
            if (TextUtils.isEmpty(s)) {
                sentButton.setVisibility(View.GONE);
                toolkitButton.setVisibility(View.VISIBLE);
            } else {
                sentButton.setVisibility(View.VISIBLE);
                toolkitButton.setVisibility(View.GONE);
            }
        }
    }

}
