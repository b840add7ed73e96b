/*
 * Compound view that inflates the map search layout into itself and hands out its search box,
 * cancel text, progress bar and result list through getters. It holds no behavior of its own:
 * callers wire listeners, adapters and visibility on the returned widgets. Each constructor stores
 * the context and calls initView, so the widgets are looked up once at construction.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.app.component.R;

public class MapSearchListView extends LinearLayout {

    /**
     * Kept only to build the LayoutInflater in initView.
     */
    private Context context;

    private EditText editTextSearch;

    private ListView listView;

    private ProgressBar progressBar;

    private TextView tvCancelSearch;

    public MapSearchListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public MapSearchListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MapSearchListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * This four-argument LinearLayout constructor exists only from API 21.
     */
    public MapSearchListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this view and root is
        // this view itself.
        View root = inflater.inflate(R.layout.oa_navi_map_search_list, this, true);
        editTextSearch = root.findViewById(R.id.et_search);
        tvCancelSearch = root.findViewById(R.id.tv_cancel_search);
        progressBar = root.findViewById(R.id.pb_progress);
        listView = root.findViewById(R.id.lvLocation);
    }

    /**
     * Returns the same instance found in initView each time; these fields are never reassigned.
     */
    public EditText getEditTextSearch() {
        return editTextSearch;
    }

    public ListView getListView() {
        return listView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTvCancelSearch() {
        return tvCancelSearch;
    }
}
