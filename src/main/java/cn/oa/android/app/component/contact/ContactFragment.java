/*
 * Shows the contacts as a checkable list for the people picker, with an alphabet side bar and a
 * floating letter overlay. Contacts load through ContactModel on the task queue. update() then
 * refreshes the adapter and calls InitUI, which rebuilds the letter-to-position map and re-adds
 * the overlay to the window. ContactActivity owns the selection: rows read its phone-id list to
 * set their checkboxes, and ExecutivecheckChange writes changes back through its setters. A
 * maxSelectNum of 1 switches every row to a single-choice checkbox, with extra logic that keeps
 * one person selected.
 */
package cn.oa.android.app.component.contact;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.job.event.SyncContactsLocalEvent;
import cn.oa.android.support.app.model.ContactModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactFragment extends FragmentBase {

    private List<ContactInfo> contacts;
    private ContactModel contactModel;

    private MyCommonAdapter<ContactInfo> adapter;

    private ListView listView;
    private View emptyView;

    /**
     * Maps each uppercase pinyin initial to the first list index that has it, plus "#" for the end
     * of the list; filled in InitUI.
     */
    private Map<String, Integer> letterPositions = new HashMap<String, Integer>();
    // 敏感字母
    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#", "#"};

    private List<String> letterList;

    private SideBar sideBar;
    private TextView overlayText;

    private WindowManager windowManager;

    /**
     * Last scroll state reported by the list; DisapearThread hides the overlay only while this is
     * idle.
     */
    private int scrollState;
    /**
     * Set when a row click unchecks the selected person in single-choice mode, so the next uncheck
     * callback may remove them; cleared after that one use.
     */
    private boolean singleSelectPending;
    private DisapearThread disappearTask;
    /**
     * Used only in single-choice mode, to uncheck the previous box when another one is checked.
     */
    private CompoundButton lastCheckedBox; // 最后点击的按钮

    private Handler handler = new Handler();
    /**
     * Stays 0 until onPostLoad copies the activity's limit; only the value 1 changes row behaviour
     * here.
     */
    private int maxSelectNum = 0;

    private ArrayList<String> checkedMemberIds;
    /**
     * Phone of the person chosen in single-choice mode; compared on uncheck to keep that person
     * selected.
     */
    private String selectedPhone = "";

    private int pageNo = 1;
    /**
     * One page of the largest possible size, so every matching contact loads at once.
     */
    private int pageSize = Integer.MAX_VALUE;
    private String keyword = "";

    HashMap<Integer, String> tagCache = new HashMap<Integer, String>();

    /**
     * Lets onResume trigger the first load only once.
     */
    private boolean firstLoad = true;

    private void InitUI() {
        sideBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    float y = event.getY();
                    int sectionPosition = 0;
                    // Maps the finger's height to an index. With a 540-pixel bar, y = 270 gives
                    // 270 * 27 / 540 = 13, the letter "N"; y above the bar gives 0 ("A"), and y
                    // below it gives the last entry "#". A letter with no contact leaves the list
                    // where it is.
                    if (y < 0)
                        sectionPosition = 0;
                    else if (y > sideBar.getHeight())
                        sectionPosition = letters.length - 1;
                    else
                        sectionPosition = Math.min((int) (y * 27
                                / sideBar.getHeight()), letters.length - 1);
                    String s = letters[sectionPosition];
                    if (letterPositions.containsKey(s)) {
                        int position = letterPositions.get(s);
                        listView.setSelection(position);
                        overlayText.setText(s);
                        overlayText.setVisibility(View.VISIBLE);
                        // Each jump shows the letter and restarts a 1.5-second hide timer, so the
                        // overlay stays up while the finger keeps moving.
                        handler.removeCallbacks(disappearTask);
                        handler.postDelayed(disappearTask, 1500);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.colleague_list_tag_overlay_bg);
                } else if (action == MotionEvent.ACTION_UP) {
                    v.setBackgroundDrawable(null);
                }

                // Consumes every event so the side bar receives the whole gesture.
                return true;
            }
        });

        // 记录每个首字母在列表中第一次出现的位置
        if (contacts != null) {
            // Only the first occurrence of each initial is recorded. For example, pinyin "an",
            // "bo", "bai" give A to 0 and B to 1, and "#" maps to 3, the contact count.
            letterPositions.clear();
            int i = 0;
            for (ContactInfo ein : contacts) {
                String cr = ein.getPinyin()
                        .substring(0, 1).toUpperCase();

                if (!letterPositions.containsKey(cr)) {
                    letterPositions.put(cr, i);
                }
                i++;
            }
            letterPositions.put("#", contacts.size());

        }

        // 重新加载时先移除上一次添加的浮层
        if (null != windowManager && null != overlayText) {
            // InitUI runs after every load, so the previous overlay is removed before a new one is
            // added; otherwise each reload would stack another view in the window.
            windowManager.removeViewImmediate(overlayText);
        }

        overlayText = (TextView) getInflater().inflate(
                R.layout.oa_select_user_list_tag_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // The overlay is neither touchable nor focusable, so it never takes input away from the
        // list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);

        windowManager.addView(overlayText, lp);

        disappearTask = new DisapearThread();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ContactFragment.this.scrollState = scrollState;
                // Going idle schedules the hide after 1.5 seconds; any other state shows the
                // overlay at once.
                if (ContactFragment.this.scrollState == SCROLL_STATE_IDLE) {
                    handler.removeCallbacks(disappearTask);
                    handler.postDelayed(disappearTask, 1500);
                } else {
                    overlayText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The overlay text follows the initial of the first visible row.
                ContactInfo ein = (ContactInfo) ((MyCommonAdapter<ContactInfo>) adapter)
                        .getItem(firstVisibleItem);
                if (ein != null) {
                    overlayText.setText(String.valueOf(ein.getPinyin().substring(0, 1).toUpperCase()));
                }
            }
        });

    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The overlay is attached to the window, not to the fragment's view, so it has to be
        // removed here explicitly.
        if (null != windowManager && null != overlayText) {
            windowManager.removeViewImmediate(overlayText);
        }
    }

    public void onEventMainThread(SyncContactsLocalEvent event) {

        // Case 1 shows the loading dialog only when nothing has loaded yet; case 2 reloads from
        // the model without another update check; case 3 closes the dialog.
        switch (event.what) {
            case 1:
                if (contacts.size() <= 0)
                    showLoadDialog(0);
                break;
            case 2:
                onLoadData(false);
                break;
            case 3:
                dismissLoadDialog();
                break;
        }

    }

    @Override
    public void onFindViews() {
        listView = (ListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setVisibility(View.VISIBLE);

        emptyView = findViewById(R.id.nothing);
        TextView tvEmpty = emptyView.findViewById(R.id.txt_nodata);
        tvEmpty.setText(getResources().getString(R.string.oa_empty_contact));

        sideBar.setInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The overlay lives in the window, so hiding the fragment does not hide it on its own.
        if (hidden && overlayText != null) {
            overlayText.setVisibility(View.INVISIBLE);
        }
    }

    protected void onLoadData(final boolean checkUpdate) {

        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {

            public void get() {

                // contacts is the adapter's backing list, passed to it in onSetListensers, so it
                // is cleared and refilled in place rather than replaced.
                List<ContactInfo> list = contactModel.loadContacts(
                        keyword, pageNo, pageSize);

                // Only the first visible load passes true, so the update job is requested once per
                // fragment instance.
                if (checkUpdate)
                    contactModel
                            .checkContactsUpdateJob();
                contacts.clear();
                tagCache.clear();

                if (list != null && list.size() > 0)
                    contacts.addAll(list);

            }

            // Runs after get(): it toggles the empty view, re-binds the rows, then rebuilds the
            // side-bar map and overlay for the new contents.
            public void update() {
                dismissLoadDialog();
                showEmptyView(contacts.size() == 0);
                adapter.notifyDataSetChanged();

                InitUI();

            }
        };

        getMyTaskQueue().execute(item);
    }

    @Override
    public void onPostLoad() {
        // Copies the limit and the id list reference from the activity; onResume fetches the
        // reference again because the activity's setters can replace it.
        maxSelectNum = ((ContactActivity) getActivity()).getMaxSelectNum();
        checkedMemberIds = ((ContactActivity) getActivity())
                .getCheckMemberIds();
    }

    @Override
    public void onPreLoad() {

        letterList = Arrays.asList(letters);
        contacts = new ArrayList<ContactInfo>();
        contactModel = ContactModel.getInstance();

    }

    @Override
    public void onResume() {
        super.onResume();
        checkedMemberIds = ((ContactActivity) getActivity())
                .getCheckMemberIds();

        // Loads only on the first resume while the page is visible; later resumes just refresh the
        // id reference.
        if (getUserVisibleHint() && firstLoad) {
            firstLoad = false;

            onLoadData(true);

        }
    }

    public void onSearch(String keyword) {
        this.keyword = keyword;
        // A new keyword restarts from the first page before reloading.
        pageNo = 1;
        onLoadData(false);

        if (null != adapter)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_people_fragment);

    }

    @Override
    public void onSetListensers() {
        adapter = new MyCommonAdapter<ContactInfo>(getActivity(),
                R.layout.choose_people_listitem, contacts, 0) {

            @Override
            protected void convert(BaseAdapterHelper helper,
                                   ContactInfo item, int position) {
                helper.setText(R.id.tvDepPosn, item.getPhone());
                helper.setText(R.id.tvName, item.getName());
                // A maxSelectNum of 1 shows the single-choice box, and any other value shows the
                // multi-choice box; only the shown box gets a listener and a state.
                helper.setVisible(R.id.cbMultiChecked,
                        maxSelectNum == 1 ? false : true);
                helper.setVisible(R.id.cbSingleChecked,
                        maxSelectNum == 1 ? true : false);
                CheckBox checkBox = (CheckBox) helper.getView(maxSelectNum == 1 ? R.id.cbSingleChecked
                        : R.id.cbMultiChecked);
                // The new listener is attached before setChecked, so restoring the state fires
                // onCheckedChanged for this item whenever a recycled box held a different state;
                // the add and remove steps there skip duplicates and absent items.
                checkBox.setOnCheckedChangeListener(new ExecutivecheckChange(item));
                if (checkedMemberIds.contains(item.getPhone())) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // A row click toggles its visible box. In single-choice mode, unchecking first
                // sets singleSelectPending, so the listener lets the currently selected person be
                // removed.
                CheckBox checkBox = itemView.findViewById(maxSelectNum == 1 ? R.id.cbSingleChecked
                        : R.id.cbMultiChecked);
                if (checkBox.isChecked()) {
                    if (maxSelectNum == 1) {
                        singleSelectPending = true;
                    }
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });

    }

    /**
     * has is true when there are no contacts to show.
     */
    public void showEmptyView(Boolean has) {
        if (has) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    // 联系人勾选状态变化事件
    class ExecutivecheckChange implements CompoundButton.OnCheckedChangeListener {
        private ContactInfo contactInfo;

        public ExecutivecheckChange(ContactInfo contactInfo) {
            this.contactInfo = contactInfo;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

            // Works on the activity's lists, except that a check in single-choice mode starts
            // fresh lists so the result holds only this person.
            ArrayList<ContactInfo> list = ((ContactActivity) getActivity())
                    .getCheckMemberlist();
            ArrayList<String> listId = ((ContactActivity) getActivity())
                    .getCheckMemberIds();
            if (isChecked) {
                if (maxSelectNum == 1) {
                    // selectedPhone is updated before the previous box is unchecked, so that
                    // nested callback sees a different phone and removes the previous person.
                    // Example: A is selected and B gets checked; selectedPhone becomes B, A's box
                    // unchecks and A is removed, then the lists become [B].
                    selectedPhone = contactInfo.getPhone();
                    if (lastCheckedBox != null && lastCheckedBox != buttonView) {
                        lastCheckedBox.setChecked(false);
                    }
                    lastCheckedBox = buttonView;
                    list = new ArrayList<ContactInfo>();
                    listId = new ArrayList<String>();
                }
                // ContactInfo lists are matched by object equality, and the id lists by phone
                // string.
                if (!list.contains(contactInfo)) {
                    list.add(contactInfo);
                }

                if (!listId.contains(contactInfo.getPhone())) {
                    listId.add(contactInfo.getPhone());
                }

            } else {
                // In single-choice mode the selected person is kept unless the uncheck came from a
                // row click; an uncheck from any other source returns here and leaves both lists
                // unchanged.
                if (maxSelectNum == 1) {
                    if (selectedPhone.equals(contactInfo.getPhone())) {
                        if (singleSelectPending) {
                            singleSelectPending = false;
                        } else {
                            return;
                        }

                    }
                }
                list.remove(contactInfo);
                listId.remove(contactInfo.getPhone());
            }
            ((ContactActivity) getActivity()).setCheckMemberlist(list);
            ((ContactActivity) getActivity()).setSelectedUsers(listId);
        }
    }

    /**
     * Posted with a delay; if scrolling has resumed by the time it runs, the overlay stays
     * visible.
     */
    private class DisapearThread implements Runnable {

        public void run() {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                overlayText.setVisibility(View.INVISIBLE);
            }
        }

    }

}
