/*
 * Bottom bar for an editing screen with two buttons, each toggling a panel: a tool grid run by
 * ToolkitProducer and an expression picker run by ExpressionProducer. Every constructor stores its
 * flags first and then calls init, because init reads those flags when it builds the producers and
 * decides which buttons to show. A button tap hides the soft keyboard and opens one panel while
 * closing the other, so the two toggle paths never leave both panels open. Callers can later
 * change the buttons, the divider and the target edit box, or set a callback that replaces the
 * default tool navigation.
 */
package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;

/**
 * 可添加回复，投票编辑的工具按钮view
 */
public class ToolkitLay extends RelativeLayout implements View.OnClickListener {
    protected LinearLayout toolkitLayout;
    protected LinearLayout expressionLayout;
    public ToolkitProducer toolkitProducer;
    public ExpressionProducer expressionProducer;
    protected TextView  toolkitButton;
    protected TextView  expressionButton;
    private View        dividerView;
    private boolean canExpression = false;
    private boolean needToolkit = true;
    private boolean showSmallExpressionOnly = false;
    private Context context;
    
    public ToolkitLay(Context context) {
        // Defaults to both buttons shown and the full expression set (not only the small
        // expressions).
        this(context, true, true, false);
    }
    
    // 设置是否显示表情和工具包按钮
    public ToolkitLay(Context context, boolean canExpression, boolean needToolkit) {
        // showSmallExpressionOnly keeps its default false on this path.
        super(context);
        this.canExpression = canExpression;
        this.needToolkit = needToolkit;
        init(context);
    }
    
    /**
     * 设置是否显示表情和工具包按钮，以及是否只显示普通表情
     */
    public ToolkitLay(Context context, boolean canExpression, boolean needToolkit, boolean showSmallExpressionOnly) {
        super(context);
        this.canExpression = canExpression;
        this.needToolkit = needToolkit;
        this.showSmallExpressionOnly = showSmallExpressionOnly;
        init(context);
    }
    
    public ToolkitLay(Context context, AttributeSet attrs) {
        // Only canExpression comes from XML attributes, and it defaults to false; needToolkit
        // stays true and showSmallExpressionOnly stays false.
        super(context, attrs);
        this.context = context;
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.toolkit, 0, 0);
        boolean hasExpression = array.getBoolean(R.styleable.toolkit_canExpression, false);
        this.canExpression = hasExpression;
        // The TypedArray is recycled once its one value has been read.
        array.recycle();
        init(context);
    }
    
    private void init(Context context) {
        // Stored here because switchView later needs it for the input method service.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.toolkit_lay, this);
        dividerView = findViewById(R.id.linetop);
        toolkitButton = findViewById(R.id.ibtnToolkit);
        expressionButton = findViewById(R.id.ibtnExpression);
        
        // 初始化工具包布局
        LayoutInflater.from(context).inflate(R.layout.toolkit_page,
                                             (LinearLayout) findViewById(R.id.laycontenttoolkit));
        toolkitLayout = findViewById(R.id.toolkit_layout);
        toolkitProducer = new ToolkitProducer(context, toolkitLayout);
        toolkitLayout.setVisibility(View.GONE);
        
        // 初始化表情选项布局
        LayoutInflater.from(context).inflate(R.layout.expression_page,
                                             (LinearLayout) findViewById(R.id.laycontentexpression));
        expressionLayout = findViewById(R.id.expression_layout);
        // The producer receives the flag's value at build time, so later changes must go through
        // setShowSmallExpressionOnly.
        expressionProducer = new ExpressionProducer(context, expressionLayout, showSmallExpressionOnly);
        expressionProducer.setNeedPostInputData(false);
        expressionLayout.setVisibility(View.GONE);
        if (canExpression) {
            expressionButton.setVisibility(View.VISIBLE);
        } else {
            expressionButton.setVisibility(View.GONE);
        }
        if (needToolkit) {
            toolkitButton.setVisibility(View.VISIBLE);
        } else {
            toolkitButton.setVisibility(View.GONE);
        }
        this.toolkitButton.setOnClickListener(this);
        this.expressionButton.setOnClickListener(this);
    }
    
    /**
     * Toggles the chosen panel and always closes the other one. For example, with the toolkit
     * open, an expression tap shows the expressions and hides the toolkit. When canExpression is
     * false, the expression branch does nothing except close the toolkit.
     */
    private void switchView(boolean isToolkit) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindowToken(), 2);
        if (isToolkit) {
            if (toolkitLayout.getVisibility() == View.GONE) {
                // 显示工具包
                toolkitLayout.setVisibility(View.VISIBLE);
            } else {
                // 隐藏工具包
                toolkitLayout.setVisibility(View.GONE);
            }
            if (canExpression && expressionLayout != null) {
                // 隐藏表情包
                expressionLayout.setVisibility(View.GONE);
            }
        } else {
            if (canExpression && expressionLayout != null) {
                if (expressionLayout.getVisibility() == View.GONE) {
                    // 显示表情包
                    expressionLayout.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏表情包
                    expressionLayout.setVisibility(View.GONE);
                }
            }
            // 隐藏工具包
            toolkitLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 同时设置工具包和表情布局的可见性
     * 
     * @param toDo
     *        View 的可见性值
     */
    public void changeLayStatue(int toDo) {
        if (toolkitLayout != null) {
            toolkitLayout.setVisibility(toDo);
        }
        if (expressionLayout != null) {
            expressionLayout.setVisibility(toDo);
        }
    }
    
    /**
     * True if at least one of the two panels is currently VISIBLE.
     */
    public boolean isExtraViewShow() {
        boolean show = toolkitLayout != null && toolkitLayout.getVisibility() == View.VISIBLE;
        if (expressionLayout != null) {
            return show || expressionLayout.getVisibility() == View.VISIBLE;
        }
        return show;
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtnToolkit) {
            switchView(true);
        } else if (id == R.id.ibtnExpression) {
            switchView(false);
        }
    }
    
    /**
     * 设置是否允许表情显示
     */
    public void setCanExpression(boolean canExpression) {
        // Only the button's visibility changes. A panel that is already open stays as it is.
        this.canExpression = canExpression;
        if (canExpression) {
            expressionButton.setVisibility(View.VISIBLE);
        } else {
            expressionButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置这个view的顶部分割线是否展示
     */
    public void setDividerVisibility(boolean visibility) {
        if (visibility) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置表情选项选中编辑框
     */
    public void setExpressionEditText(EditText selectEdit) {
        // The edit box is handed over only if expressions are enabled at the time of this call, so
        // call setCanExpression(true) first.
        if (canExpression && expressionProducer != null) {
            expressionProducer.setContentEdit(selectEdit);
        }
    }
    
    /**
     * 设置是否显示工具包按钮
     */
    public void setNeedToolKit(boolean needToolKit) {
        this.needToolkit = needToolKit;
        if (needToolkit) {
            toolkitButton.setVisibility(View.VISIBLE);
        } else {
            toolkitButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置如果有表情显示，是否只显示普通表情
     */
    public void setShowSmallExpressionOnly(boolean showSmallExpressionOnly) {
        this.showSmallExpressionOnly = showSmallExpressionOnly;
        // The new value is forwarded so the already built expression producer uses it.
        expressionProducer.setShowSmallExpressionOnly(showSmallExpressionOnly);
    }
    
    /**
     * 设置是否显示工具包的按钮
     */
    public void setToolKitLayVisibility(boolean visibility) {
        // Same effect on the button as setNeedToolKit, but the stored needToolkit flag is left
        // unchanged.
        if (visibility) {
            toolkitButton.setVisibility(View.VISIBLE);
        } else {
            toolkitButton.setVisibility(View.GONE);
        }
    }
    
    public void setToolkitOnClickCallback(ToolkitProducer.ToolkitOnItemClickCallback callback) {
        // Once a callback is set, tool taps go to it instead of the built-in
        // ToolkitProducer.gotoTool navigation.
        toolkitProducer.setCallback(callback);
    }
}
