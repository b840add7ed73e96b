/*
 * Builds an expression picker inside a supplied LinearLayout and uses it to edit the text of an
 * attached EditText. The constructor runs init once, which loads the recent-expression names from
 * SharedPreferences, fills the recent grid, pages the small and big expression arrays into
 * ViewFlows of GridViews and wires three tabs to their content views. Every grid cell ends in the
 * same click path, ExpressionItemClickListener. A big expression name goes to the SentListener. A
 * small one is inserted as text at the cursor and moved to the end of the recent list, which is
 * then saved and redisplayed. The delete cell removes the previous character or a whole bracketed
 * name. setContentEdit must be called before clicks can change any text.
 */
package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.event.ZoneEvent;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.view.taptwo.CircleFlowIndicator;
import cn.oa.android.support.app.view.taptwo.TabController;
import cn.oa.android.support.app.view.taptwo.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ExpressionProducer {
    /**
     * Sentinel name placed in the last cell of every small-expression page. onItemClick compares
     * against it to choose deletion over insertion, so it must never equal a real expression name.
     */
    public static final String DELETE_ICON_NAME = "icon for delete";
    /**
     * Size of the recent list. Init fills it to this length and updateRecentExpression keeps it
     * there.
     */
    private static final int RECENT_EXPRESSION_COUNT = 8;
    private static final String RECENT_EXPRESSION_KEY = "key_recent_expression";
    /**
     * saveRecentExpressionNames writes the separator after every name, the last one included, so
     * two names give "a;;;b;;;". String.split drops the trailing empty entry, and the pattern has
     * no regex metacharacters, so it splits literally.
     */
    private static final String RECENT_EXPRESSION_SEPARATOR = ";;;";

    // index of the same character when the content is reversed
    private static int getReverseIndex(int length, int index) {
        return (length - index) - 1;
    }

    public EditText getContentEdit() {
        return this.contentEdit;
    }

    public String getText() {
        return this.contentEdit.getText().toString();
    }

    public void setContentEdit(EditText contentEdit) {
        this.contentEdit = contentEdit;
    }

    /**
     * When true, every click that is not a big expression, delete included, posts a ZoneEvent with
     * code 10 and the clicked name before the EditText is touched, even when contentEdit is null.
     */
    private boolean needPostInputData = false;
    /**
     * Name and icon arrays are paired by index: ExpressionAdapter slices both with the same start
     * and count, so the name at position i is the text inserted for the icon at i. The name arrays
     * are static because the static isExpressionName reads them.
     */
    private static String[] smallExpressionNames = ExpressionData.smallExpressionNames;
    private Integer[] smallExpressionIcons = ExpressionData.smallExpressionIcons;
    private static String[] bigExpressionNames = ExpressionData.bigExpressionNames;
    private Integer[] bigExpressionIcons = ExpressionData.bigExpressionIcons;
    private boolean showSmallExpressionOnly = false;
    private Context context;
    /**
     * Receives the names of clicked big expressions. While it is null, those clicks change
     * nothing.
     */
    private ChatBottomLay.SentListener sentlistener;

    public void setSentlistener(ChatBottomLay.SentListener sentlistener) {
        this.sentlistener = sentlistener;
    }

    public void setNeedPostInputData(boolean needPostInputData) {
        this.needPostInputData = needPostInputData;
    }

    public void setListItem(List<Map<String, String>> listItems) {
        this.listItems = listItems;
    }

    /**
     * Can be called after construction and repeats the hiding done in initExpressionTabs. Passing
     * false only records the flag; it does not make hidden views visible again.
     */
    public void setShowSmallExpressionOnly(boolean showSmallExpressionOnly) {
        this.showSmallExpressionOnly = showSmallExpressionOnly;
        if (showSmallExpressionOnly) {
            // The tab strip is INVISIBLE, so it keeps its space while only the small page stays
            // usable.
            setVisibility(R.id.tab_button_recent_expression, View.GONE);
            setVisibility(R.id.expression_recent_grid_view, View.GONE);
            setVisibility(R.id.tab_button_big_expression, View.GONE);
            setVisibility(R.id.big_expression_view_flow_layout, View.GONE);
            setVisibility(R.id.tabs_layout, View.INVISIBLE);
        }
    }

    public ExpressionProducer(Context context, LinearLayout layout) {
        this(context, layout, false);
    }

    /**
     * The layout must already contain every id that init and initExpressionTabs look up, because
     * the views are found inside it and cast right away. The context is used for preferences,
     * dimensions and the views created here.
     */
    public ExpressionProducer(Context context, LinearLayout layout, boolean showSmallExpressionOnly) {
        this.context = context;
        this.layout = layout;
        this.showSmallExpressionOnly = showSmallExpressionOnly;
        init();
    }

    private View findViewById(int viewId) {
        return this.layout.findViewById(viewId);
    }

    /**
     * Builds one page of a ViewFlow. The icon and name arrays must have the same order and length,
     * because the listener maps a clicked position straight into the names. Side padding of 10dp
     * is added only when isRecentExpressionGrid is false. ExpressionAdapter passes
     * !showDeleteIcon, so big-expression pages are built with the flag set and get the larger icon
     * size with no padding.
     */
    private GridView generateExpressionGridView(Integer[] iconsDisplayed, String[] iconNamesDisplayed, int columns, boolean isRecentExpressionGrid) {
        GridView expressionGridView = new GridView(this.context);
        expressionGridView.setNumColumns(columns);
        expressionGridView.setGravity(Gravity.CENTER);
        expressionGridView.setVerticalSpacing(ViewUtil.dip2px(this.context, 3.33f));
        if (!isRecentExpressionGrid) {
            expressionGridView.setPadding(ViewUtil.dip2px(this.context, 10.0f), 0, ViewUtil.dip2px(this.context, 10.0f), 0);
        }
        expressionGridView.setAdapter(new BigExpressionAdapter(iconsDisplayed, isRecentExpressionGrid));
        expressionGridView.setOnItemClickListener(new ExpressionItemClickListener(iconNamesDisplayed));
        return expressionGridView;
    }

    /**
     * Reads exactly RECENT_EXPRESSION_COUNT entries from recentExpressions and maps each name to
     * its drawable id through ExpressionData.getIconIDByNames. Cell i of the recent grid therefore
     * shows entry i.
     */
    private Integer[] getRecentExpression() {
        Integer[] recentExpressionIcons = new Integer[RECENT_EXPRESSION_COUNT];
        for (int i = 0; i < RECENT_EXPRESSION_COUNT; i++) {
            recentExpressionIcons[i] = Integer.valueOf(ExpressionData.getIconIDByNames(this.recentExpressions.get(i)));
        }
        return recentExpressionIcons;
    }

    private String[] getRecentExpressionStrings() {
        String[] res = new String[RECENT_EXPRESSION_COUNT];
        for (int i = 0; i < RECENT_EXPRESSION_COUNT; i++) {
            res[i] = this.recentExpressions.get(i);
        }
        return res;
    }

    /**
     * Order matters here: the names must be loaded before getRecentExpression reads them, and
     * recentExpressionGridView must be found before initExpressionTabs, because
     * initRecentExpression uses it.
     */
    private void init() {
        initRecentExpressionNames();
        this.expressionLayout = (LinearLayout) findViewById(R.id.expression_layout);
        this.recentExpressionGridView = (GridView) findViewById(R.id.expression_recent_grid_view);
        this.recentExpressionGridView.setAdapter(new BigExpressionAdapter(getRecentExpression(), true));
        initExpressionTabs();
    }

    private void initExpressionTabs() {
        initRecentExpression();
        initViewFlow();
        LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.tabs_layout);
        // Each addTabAndView pairs a tab button id with the content view that TabController shows
        // inside tab_content.
        TabController tabController = new TabController(this.context, (FrameLayout) findViewById(R.id.tab_content), tabsLayout);
        tabController.addTabAndView(R.id.tab_button_recent_expression, R.id.expression_recent_grid_view);
        tabController.addTabAndView(R.id.tab_button_small_expression, R.id.view_flow_layout);
        tabController.addTabAndView(R.id.tab_button_big_expression, R.id.big_expression_view_flow_layout);
        if (this.showSmallExpressionOnly) {
            setVisibility(R.id.tab_button_recent_expression, View.GONE);
            setVisibility(R.id.expression_recent_grid_view, View.GONE);
            setVisibility(R.id.tab_button_big_expression, View.GONE);
            setVisibility(R.id.big_expression_view_flow_layout, View.GONE);
            setVisibility(R.id.tabs_layout, View.INVISIBLE);
        }
        // The small-expression tab is selected last, after any hiding, so it is the page shown on
        // open.
        tabController.setCurrentTab(R.id.tab_button_small_expression);
    }

    /**
     * Called at start-up and again after every recent-list change. It replaces the adapter and
     * listener so the icons and the name snapshot stay aligned. The listener's update flag is
     * turned off, so clicking a recent cell inserts its text but does not reorder the list.
     */
    private void initRecentExpression() {
        this.recentExpressionGridView.setAdapter(new BigExpressionAdapter(getRecentExpression(), true));
        String[] recentExpressionsDescription = getRecentExpressionStrings();
        ExpressionItemClickListener listner = new ExpressionItemClickListener(recentExpressionsDescription);
        listner.setUpdateRecentExpression(false);
        this.recentExpressionGridView.setOnItemClickListener(listner);
    }

    private void initRecentExpressionNames() {
        // The preferences file and the key share one name.
        String names = this.context.getSharedPreferences(RECENT_EXPRESSION_KEY, Context.MODE_PRIVATE).getString(RECENT_EXPRESSION_KEY, "");
        // With nothing stored, the first RECENT_EXPRESSION_COUNT small names seed the list.
        // Otherwise the first RECENT_EXPRESSION_COUNT split entries are used. Both branches
        // append, so this runs only from init.
        if (names == null || names.equals("")) {
            for (int i = 0; i < RECENT_EXPRESSION_COUNT; i++) {
                this.recentExpressions.add(smallExpressionNames[i]);
            }
            return;
        }
        String[] namesArray = names.split(RECENT_EXPRESSION_SEPARATOR);
        for (int i = 0; i < RECENT_EXPRESSION_COUNT; i++) {
            this.recentExpressions.add(namesArray[i]);
        }
    }

    private void initViewFlow() {
        ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        viewFlow.setAdapter(new ExpressionAdapter(this.smallExpressionIcons, smallExpressionNames, true));
        viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.viewflowindic));
        ViewFlow viewFlowBig = (ViewFlow) findViewById(R.id.viewflow_big);
        viewFlowBig.setAdapter(new ExpressionAdapter(this.bigExpressionIcons, bigExpressionNames, false));
        viewFlowBig.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.viewflowindic_big));
    }

    /**
     * Exact, case-sensitive match against every small and then every big name, found by a linear
     * scan. deletePreviousCharOrExpression uses it to decide whether bracketed text counts as one
     * unit.
     */
    private static boolean isExpressionName(String expression) {
        for (String expressionName : smallExpressionNames) {
            if (expressionName.equals(expression)) {
                return true;
            }
        }
        for (String expressionName : bigExpressionNames) {
            if (expressionName.equals(expression)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins recentExpressions in list order, each name followed by the separator. commit writes
     * synchronously, and its boolean result is not checked.
     */
    private void saveRecentExpressionNames() {
        SharedPreferences.Editor sp = this.context.getSharedPreferences(RECENT_EXPRESSION_KEY, Context.MODE_PRIVATE).edit();
        StringBuffer sb = new StringBuffer();
        for (String name : this.recentExpressions) {
            sb.append(name).append(RECENT_EXPRESSION_SEPARATOR);
        }
        sp.putString(RECENT_EXPRESSION_KEY, sb.toString()).commit();
    }

    /**
     * Keeps the list ordered oldest first. A name already present moves to the end; a new name
     * drops entry 0 and is appended, so the size stays the same. Example: [n1..n8] and a click on
     * n3 gives [n1,n2,n4..n8,n3]; a new x gives [n2..n8,x]. The list is then saved and the recent
     * grid rebuilt.
     */
    private void updateRecentExpression(String name) {
        if (this.recentExpressions.contains(name)) {
            this.recentExpressions.remove(name);
        } else {
            this.recentExpressions.remove(0);
        }
        this.recentExpressions.add(name);
        saveRecentExpressionNames();
        initRecentExpression();
    }

    /**
     * content is a plain-text copy of ssb. After content loses the deleted span, ssb is rebuilt
     * from its own unchanged text: the part before selectionStart+offset and the part from
     * selectionStart on, each rendered again. The negative offset returned is added to the cursor
     * by the caller. Example: "ab[x]c" with the cursor at 5, where "[x]" is a known name, gives
     * offset -3, front "ab", later "c" and a new cursor at 2.
     */
    public int deleteIconEvent(Context con, StringBuffer content, SpannableStringBuilder ssb, int selectionStart) {
        if (selectionStart == 0) {
            return 0;
        }
        int offset = -deletePreviousCharOrExpression(content, selectionStart);
        String frontStr = ssb.subSequence(0, selectionStart + offset).toString();
        String laterStr = ssb.subSequence(selectionStart, ssb.length()).toString();
        SpannableStringBuilder front = ExpressionData.Text2Expression(con, frontStr, ExpressionData.isBigExpressionName(frontStr));
        SpannableStringBuilder later = ExpressionData.Text2Expression(con, laterStr, ExpressionData.isBigExpressionName(laterStr));
        ssb.clear();
        ssb.append(front).append(later);
        return offset;
    }

    /**
     * Deletes, in place, what lies just before selectionStart and returns how many characters
     * went. That is 1 for a plain character or an unmatched ']', or the full length of "[name]"
     * when the text from the nearest '[' before the ']' through it is a known expression name.
     */
    public static int deletePreviousCharOrExpression(StringBuffer content, int selectionStart) {
        int previousIndex = selectionStart - 1;
        int length = content.length();
        int reverseIndex = getReverseIndex(length, previousIndex);
        if (content.charAt(previousIndex) != ']') {
            if (previousIndex < 0 || previousIndex >= content.length()) {
                return 0;
            }
            content.deleteCharAt(previousIndex);
            return 1;
        } else {
            // search the opening bracket backwards by looking forward in the reversed content
            content.reverse();
            String reverseContent = content.toString();
            String searchPattern = "[";
            int reverseLeftIndex = reverseContent.indexOf(searchPattern, reverseIndex);
            // Reversed back before any deletion, so the indexes below refer to the original order.
            content.reverse();
            // No '[' anywhere before the ']', so only the ']' is removed.
            if (reverseLeftIndex < 0) {
                content.deleteCharAt(previousIndex);
                return 1;
            }
            // Example: content "ab[x]" with the cursor at 5 gives previousIndex 4 and reverseIndex
            // 0. The reversed text "]x[ba" has '[' at 2, so leftIndex = 5-2-1 = 2 and expression =
            // "[x]".
            int leftIndex = getReverseIndex(length, reverseLeftIndex);
            String expression = content.substring(leftIndex, previousIndex + 1);
            // Bracketed text that is not a known name loses only its ']'.
            if (!isExpressionName(expression)) {
                content.deleteCharAt(previousIndex);
                return 1;
            }
            // The end of the range is exclusive, so previousIndex+1 removes the ']' as well.
            content.delete(leftIndex, previousIndex + 1);
            return expression.length();
        }
    }

    /**
     * Root passed to the constructor; every findViewById here searches inside it.
     */
    private LinearLayout layout;

    private LinearLayout expressionLayout;

    private EditText contentEdit;

    private List<Map<String, String>> listItems;

    private GridView recentExpressionGridView;

    /**
     * Ordered oldest first, with the most recently used name last. Position i here is cell i of
     * the recent grid and of its listener's name array.
     */
    private List<String> recentExpressions = new ArrayList();

    public void setText(CharSequence textToSend) {
        this.contentEdit.setText(textToSend);
    }

    /**
     * Shows or hides the whole picker layout; the overload below targets a single child by id.
     */
    public void setVisibility(int visibility) {
        this.layout.setVisibility(visibility);
    }

    public void setVisibility(int resid, int visibility) {
        findViewById(resid).setVisibility(visibility);
    }

    /**
     * One cell per icon. getItem returns null, so a click is resolved by position into the name
     * array held by the grid's ExpressionItemClickListener.
     */
    private class BigExpressionAdapter extends BaseAdapter {
        private int iconWidth;
        private boolean isRecentGrid = false;
        private Integer[] icons;

        public long getItemId(int position) {
            return 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public int getCount() {
            return this.icons.length;
        }

        /**
         * Icon size comes from one of two dimension resources: big_expression_width when
         * isRecentGrid is true, expression_width otherwise.
         */
        public BigExpressionAdapter(Integer[] iconsDisplayed, boolean isRecentGrid) {
            this.icons = iconsDisplayed;
            this.isRecentGrid = isRecentGrid;
            if (isRecentGrid) {
                this.iconWidth = ExpressionProducer.this.context.getResources().getDimensionPixelSize(R.dimen.big_expression_width);
            } else {
                this.iconWidth = ExpressionProducer.this.context.getResources().getDimensionPixelSize(R.dimen.expression_width);
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                return convertView;
            }
            RelativeLayout bigExpressionGridItem = new RelativeLayout(ExpressionProducer.this.context);
            convertView = bigExpressionGridItem;
            bigExpressionGridItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            GifImageView imageView = new GifImageView(ExpressionProducer.this.context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.iconWidth, this.iconWidth);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Cells on small pages get a 10dp top margin, 10.83dp side margins and 10dp bottom
            // padding around the icon; the other cells get none.
            if (!this.isRecentGrid) {
                int paddingInPx = ViewUtil.dip2px(ExpressionProducer.this.context, 10.0f);
                int marginInPx = ViewUtil.dip2px(ExpressionProducer.this.context, 10.83f);
                bigExpressionGridItem.setPadding(0, 0, 0, paddingInPx);
                lp.setMargins(marginInPx, paddingInPx, marginInPx, 0);
            }
            imageView.setLayoutParams(lp);
            imageView.setImageResource(this.icons[position].intValue());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            bigExpressionGridItem.addView(imageView);
            return convertView;
        }
    }

    /**
     * Splits one expression set into ViewFlow pages, each a GridView. The small set gets 20 icons
     * per page in 7 columns plus a delete cell, so 21 cells fill 3 rows. The big set gets 8 icons
     * per page in 4 columns and no delete cell.
     */
    class ExpressionAdapter extends BaseAdapter {
        private static final int LARGE_PAGE_COLUMNS = 4;
        private static final int LARGE_PAGE_SIZE = 8;
        private static final int SMALL_PAGE_COLUMNS = 7;
        private static final int SMALL_PAGE_SIZE = 20;
        private int columns;
        private int deleteIconOffset;
        private Integer[] icons;
        private String[] iconNames;
        private int pageSize;
        private boolean showDeleteIcon;

        public long getItemId(int position) {
            return position;
        }

        public Object getItem(int position) {
            return null;
        }

        /**
         * Rounded-up division. Example: 45 icons with a page size of 20 give 2 full pages plus 1
         * more, so 3 pages.
         */
        public int getCount() {
            int pageCount = this.icons.length / this.pageSize;
            if (this.icons.length % this.pageSize != 0) {
                return pageCount + 1;
            }
            return pageCount;
        }

        public ExpressionAdapter(Integer[] iconsToShow, String[] iconNamesToShow, boolean showDeleteIcon) {
            this.icons = iconsToShow;
            this.iconNames = iconNamesToShow;
            this.showDeleteIcon = showDeleteIcon;
            if (showDeleteIcon) {
                this.pageSize = SMALL_PAGE_SIZE;
                this.columns = SMALL_PAGE_COLUMNS;
                this.deleteIconOffset = 1;
                return;
            }
            this.pageSize = LARGE_PAGE_SIZE;
            this.columns = LARGE_PAGE_COLUMNS;
            this.deleteIconOffset = 0;
        }

        /**
         * Only the last page can be short. Example: with 45 icons the last page holds 45 % 20 = 5;
         * with 40 icons the remainder is 0, so it holds a full 20.
         */
        private int getExpressionCountOfTheView(int position) {
            int lastPage = getCount() - 1;
            if (position == lastPage) {
                int remainder = this.icons.length % this.pageSize;
                return remainder == 0 ? this.pageSize : remainder;
            }
            return this.pageSize;
        }

        /**
         * Copies this page's slice of icons and, when deleteIconOffset is 1, puts the delete
         * drawable in the extra last slot. Example: page 2 of 45 small icons gives 6 cells, icons
         * 40 to 44, then delete.
         */
        private Integer[] getIconsOfTheView(int position) {
            int startIndex = this.pageSize * position;
            Integer[] iconsToReturn = new Integer[(getExpressionCountOfTheView(position) + this.deleteIconOffset)];
            int count = 0;
            while (true) {
                int i = count;
                if (i >= (iconsToReturn.length - this.deleteIconOffset)) {
                    break;
                }
                iconsToReturn[i] = this.icons[startIndex + i];
                count = i + 1;
            }
            if (this.deleteIconOffset != 0) {
                iconsToReturn[iconsToReturn.length - 1] = Integer.valueOf(R.drawable.expression_delete_icon);
            }
            return iconsToReturn;
        }

        /**
         * Mirrors getIconsOfTheView exactly, so cell i's name matches cell i's icon and the delete
         * cell gets DELETE_ICON_NAME.
         */
        private String[] getIconNamesOfTheView(int position) {
            int startIndex = this.pageSize * position;
            String[] iconNamesToReturn = new String[(getExpressionCountOfTheView(position) + this.deleteIconOffset)];
            int count = 0;
            while (true) {
                int i = count;
                if (i >= (iconNamesToReturn.length - this.deleteIconOffset)) {
                    break;
                }
                iconNamesToReturn[i] = this.iconNames[startIndex + i];
                count = i + 1;
            }
            if (this.deleteIconOffset != 0) {
                iconNamesToReturn[iconNamesToReturn.length - 1] = ExpressionProducer.DELETE_ICON_NAME;
            }
            return iconNamesToReturn;
        }

        /**
         * A recycled GridView gets a new adapter and listener for this page; anything else leads
         * to a new grid. Passing !showDeleteIcon gives big-expression pages the larger icon size.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView instanceof GridView) {
                GridView grid = (GridView) convertView;
                grid.setAdapter(new BigExpressionAdapter(getIconsOfTheView(position), !this.showDeleteIcon));
                grid.setOnItemClickListener(new ExpressionItemClickListener(getIconNamesOfTheView(position)));
                return grid;
            }
            return ExpressionProducer.this.generateExpressionGridView(getIconsOfTheView(position), getIconNamesOfTheView(position), this.columns, !this.showDeleteIcon);
        }
    }

    private class ExpressionItemClickListener implements AdapterView.OnItemClickListener {
        private String[] expressionNames;
        private boolean updateRecentExpression = true;

        public void setUpdateRecentExpression(boolean updateRecentExpression) {
            this.updateRecentExpression = updateRecentExpression;
        }

        public ExpressionItemClickListener(String[] expressionNames) {
            this.expressionNames = expressionNames;
        }

        /**
         * A name containing any big-expression name is handed to the SentListener, and nothing is
         * inserted or posted. Any other click may post the event and then edits contentEdit.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String name = this.expressionNames[position];
            boolean isBigExpression = false;
            for (String expressionName : ExpressionProducer.bigExpressionNames) {
                if (name.indexOf(expressionName) >= 0) {
                    isBigExpression = true;
                }
            }
            if (isBigExpression) {
                if (ExpressionProducer.this.sentlistener != null) {
                    ExpressionProducer.this.sentlistener.sent(this.expressionNames[position]);
                }
                return;
            }
            if (ExpressionProducer.this.needPostInputData) {
                ZoneEvent event = new ZoneEvent(10, name);
                AppContextBase.getInstance().getEventBus().post(event);
            }
            if (ExpressionProducer.this.contentEdit == null) {
                Logger logger = Logger.getLogger();
                StringBuilder message = new StringBuilder().append("contentEdit is null,");
                String eventNote = "and event didn't post";
                if (ExpressionProducer.this.needPostInputData) {
                    eventNote = "but posted event";
                }
                logger.w(message.append(eventNote).toString());
            } else {
                // start is the current text length, used only for the 250-character check; pos is
                // the cursor, where text is inserted or deleted.
                int start = ExpressionProducer.this.contentEdit.getText().toString().length();
                int pos = ExpressionProducer.this.contentEdit.getSelectionStart();
                int offset = 0;
                // Nothing is inserted if the result could pass 250 chars; a delete always goes
                // through. Example: 245 chars plus a 6-char name makes 251 and is ignored.
                if (name.equals(ExpressionProducer.DELETE_ICON_NAME) || start + name.length() <= 250) {
                    String beforeStr = ExpressionProducer.this.contentEdit.getText().toString();
                    StringBuffer insertStr = new StringBuffer(beforeStr);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(insertStr.toString());
                    if (!name.equals(ExpressionProducer.DELETE_ICON_NAME)) {
                        // The text around the cursor and the new name are converted separately and
                        // then joined, and the cursor advances by the name's length. Example: "hi"
                        // with the cursor at 1 and name "[x]" gives "h[x]i" with the cursor at 4.
                        String frontStr = ssb.subSequence(0, pos).toString();
                        String laterStr = ssb.subSequence(pos, ssb.length()).toString();
                        SpannableStringBuilder front = ExpressionData.Text2Expression(ExpressionProducer.this.context, ExpressionProducer.this.contentEdit, frontStr);
                        SpannableStringBuilder later = ExpressionData.Text2Expression(ExpressionProducer.this.context, ExpressionProducer.this.contentEdit, laterStr);
                        ssb.clear();
                        ssb.append(front).append(ExpressionData.Text2Expression(ExpressionProducer.this.context, ExpressionProducer.this.contentEdit, name)).append(later);
                        offset = name.length();
                        if (this.updateRecentExpression) {
                            ExpressionProducer.this.updateRecentExpression(name);
                        }
                    } else if (pos != 0) {
                        offset = ExpressionProducer.this.deleteIconEvent(ExpressionProducer.this.context, insertStr, ssb, pos);
                    }
                    // The whole text is replaced, so the cursor has to be set again afterwards,
                    // from the old position plus the offset.
                    ExpressionProducer.this.contentEdit.setText(ssb);
                    ExpressionProducer.this.contentEdit.setSelection(pos + offset);
                }
            }
        }
    }
}
