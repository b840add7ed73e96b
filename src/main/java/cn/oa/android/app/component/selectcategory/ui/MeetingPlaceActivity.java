/*
 * Shows the venue list for a meeting time and returns the tapped venue to the caller as a one-item
 * list. onPreLoad reads module, form, item name and meet time, plus two flags from the item_detail
 * JSON. refreshList fetches the rows through AppClient in a task and swaps them into paramInfos on
 * update. Rows marked taken show a state badge, and when noreselect is 1 they are greyed and
 * ignore taps. When canenter is 1, the title bar's add button opens a dialog that posts a new
 * venue through ApiClient and reloads the list on success.
 */
package cn.oa.android.app.component.selectcategory.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.AddVenueInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.job.event.FetchParamEvent;

import java.util.ArrayList;
import java.util.List;

public class MeetingPlaceActivity extends ActivityBase {
    private ListView listView;
    private ArrayList<ParamInfo> paramInfos;
    private MyCommonAdapter<ParamInfo> venueAdapter;
    private String viewTag = "";
    private long moduleId = 0, formId = 0;
    private String itemName = "", meetTime = "";
    private int maxSelectCount = 1;
    /**
     * noReselect blocks picking taken venues, and canEnter shows the add button. Both come from
     * item_detail flags that count only when equal to 1, with 0 given as the default.
     */
    private boolean noReselect = false, canEnter = false;
    private Button addButton, syncButton, searchButton;

    @Override
    public void onPreLoad() {
        viewTag = getIntent().getStringExtra("formitem");

        maxSelectCount = getIntent().getIntExtra("max_select_count", 1);
        moduleId = getIntent().getLongExtra("moduleid", 0);
        // This screen reads the form id from "form_id", unlike the category screen's "formid".
        formId = getIntent().getLongExtra("form_id", 0);
        itemName = getIntent().getStringExtra("itemname");
        meetTime = getIntent().getStringExtra("meet_time");
        noReselect = JSONUtils.getInt(getIntent().getStringExtra("item_detail"), "noreselect", 0) == 1;
        canEnter = JSONUtils.getInt(getIntent().getStringExtra("item_detail"), "canenter", 0) == 1;

        paramInfos = new ArrayList<ParamInfo>();
        getTitleBar().setTitleText("选择会议地点");
    }

    @Override
    public void onPostLoad() {
        refreshList();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_meetting_place_activity);

        getTitleBar().addRightView(R.layout.view_titlebar_add);
    }

    @Override
    public void onFindViews() {
        // Only the add button of the inflated title-bar view is used. Sync and search are hidden
        // here, and add is shown or hidden in onSetListensers according to canEnter.
        syncButton = (Button) getTitleBar().findViewById(R.id.btnRightSync);
        addButton = (Button) getTitleBar().findViewById(R.id.btnRightAdd);
        searchButton = (Button) getTitleBar().findViewById(R.id.btnRightSearch);
        syncButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);
        TypedValue defaultSelector = new TypedValue();
        // Both selectors are resolved from theme attributes. bottomSelector is final because the
        // adapter's convert uses it for the badge of taken venues that may still be picked.
        getTheme().resolveAttribute(R.attr.oaListItemSelectorDefault, defaultSelector, true);
        final TypedValue bottomSelector = new TypedValue();
        getTheme().resolveAttribute(R.attr.oaBottomGreenButtonSelector, bottomSelector, true);

        listView.setSelector(defaultSelector.resourceId);
        venueAdapter = new MyCommonAdapter<ParamInfo>(MeetingPlaceActivity.this,
                R.layout.metting_place_list_item, paramInfos, 0) {

            @Override
            protected void convert(BaseAdapterHelper helper, ParamInfo info, int position) {
                // Three cases: taken with noReselect gets colour text_204 and the cannot-select
                // badge; taken otherwise gets text_88 and the themed button badge; free gets
                // text_88 with the badge hidden.
                if (info.getIstaken() == 1) {
                    if (noReselect) {
                        ((TextView) helper.getView(R.id.tvMettingPlace)).setTextColor(MeetingPlaceActivity.this
                                .getResources().getColor(R.color.text_204));
                        helper.getView(R.id.tvState).setBackgroundResource(R.drawable.circle_button_cannot_select);
                    } else {
                        ((TextView) helper.getView(R.id.tvMettingPlace)).setTextColor(MeetingPlaceActivity.this
                                .getResources().getColor(R.color.text_88));
                        helper.getView(R.id.tvState).setBackgroundResource(bottomSelector.resourceId);
                    }
                } else {
                    ((TextView) helper.getView(R.id.tvMettingPlace)).setTextColor(MeetingPlaceActivity.this
                            .getResources().getColor(R.color.text_88));
                }
                helper.setText(R.id.tvMettingPlace, info.getName());
                helper.setVisible(R.id.tvState, info.getIstaken() == 1 ? true : false);
            }
        };
        listView.setAdapter(venueAdapter);
    }

    @Override
    public void onSetListensers() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A new list is built per tap; its name shadows the field, hence
                // MeetingPlaceActivity.this.paramInfos.
                ArrayList<ParamInfo> paramInfos = new ArrayList<ParamInfo>();
                if (noReselect && MeetingPlaceActivity.this.paramInfos.get(position).getIstaken() == 1) { // 如果是不能重选就不让继续操作直接返回
                    return;
                }
                paramInfos.add(MeetingPlaceActivity.this.paramInfos.get(position));

                Intent intent = new Intent();
                // Result keys match CategoryActivity's: the pick goes under "paramInfos", and
                // formitem is echoed back.
                intent.putExtra("paramInfos", paramInfos);
                intent.putExtra("formitem", viewTag);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        if (canEnter) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showInputDialog();
                }
            });
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    private void showInputDialog() {
        // In the inflated layout, etTitle supplies the venue name and etPhone the phone.
        View emailAcountView = inflater.inflate(R.layout.add_venve_view, null);
        final EditText emailAcount = (EditText) emailAcountView
                .findViewById(R.id.etTitle);
        final EditText emailPassWord = (EditText) emailAcountView
                .findViewById(R.id.etPhone);

        showDialog(getString(R.string.add_venue), emailAcountView,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phone = emailPassWord.getText().toString().trim();
                        String venue = emailAcount.getText().toString().trim();
                        // Only the venue is required; an empty phone is still sent, trimmed.
                        if (StringUtil.isEmpty(venue)) {
                            showToast(R.string.venue_not_empty);
                            return;
                        }

                        ApiClient.getInstance().addVenue(venue, phone, new HttpCallBack() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Object object) {
                                AddVenueInfo addVenueInfo = (AddVenueInfo) object;
                                // Only a successful add reloads the list. A rejected add shows the
                                // server message, and onFailure shows the error message.
                                if (addVenueInfo.getResultInfo().isSuccess()) {
                                    refreshList();
                                } else {
                                    showToast(addVenueInfo.getResultInfo().getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                String message = t.getMessage();
                                // Falls back to the throwable's toString when it has no message,
                                // so the toast always shows some text.
                                showToast(StringUtil.isEmpty(message) ? t.toString() : message);
                            }
                        });
                    }
                });
    }

    public void refreshList() {
        MyTaskItem task = new MyTaskItem();
        task.listener = new MyTaskListener() {
            List<ParamInfo> loadedParamInfos = new ArrayList<ParamInfo>();

            @Override
            public void get() {
                // Any Throwable from the fetch is printed and swallowed, leaving loadedParamInfos
                // empty so that update() changes nothing.
                try {
                    @SuppressWarnings("unchecked")
                    List<ParamInfo> list = (List<ParamInfo>) AppClient.getInstance()
                            .fetchParamList(0, moduleId, formId, itemName, meetTime);

                    if (list != null && list.size() > 0) {
                        loadedParamInfos.addAll(list);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void update() {

                // Rows are replaced only when the fetch returned some, so an empty or failed fetch
                // keeps the rows already shown. The list is cleared and refilled in place instead
                // of reassigned.
                if (loadedParamInfos != null && loadedParamInfos.size() > 0) {

                    if (paramInfos == null) {
                        paramInfos = new ArrayList<ParamInfo>();
                    }

                    paramInfos.clear();
                    paramInfos.addAll(loadedParamInfos);

                    if (paramInfos.size() > 0) {
                        venueAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        new MyTask().execute(task);
    }

    public void setParamInfos(ArrayList<ParamInfo> paramInfos) {
        this.paramInfos = paramInfos;
    }

    public ArrayList<ParamInfo> getParamInfos() {

        return paramInfos;
    }

    public String getViewTag() {
        return viewTag;
    }

    public void onEventMainThread(FetchParamEvent event) {

        // Unlike the category screen, 2 only hides the dialog and does not reload.
        switch (event.what) {
        case 1:
            showLoadDialog(0);
            break;
        case 2:
            dismissLoadDialog();
            break;
        case 3:
            dismissLoadDialog();
            break;
        default:
            break;
        }
    }

    public static final int venueRequestCode = 100;

}
