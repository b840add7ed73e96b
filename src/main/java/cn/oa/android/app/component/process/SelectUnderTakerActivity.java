/*
 * Lets the user pick undertakers from the list passed in the intent, or only view them when
 * "key_can_select" is false. onFindViews needs bottomBar, which onSetContentView inflates;
 * onPostLoad and onSetListensers read the flags loaded in onPreLoad. allTakers is the full list
 * and holds each person's select flag. shownTakers is the subset matching the search box and backs
 * the adapter; both lists share the same UnderTaker objects, so a flag changed through a filtered
 * row is also seen in allTakers. Confirm returns allTakers along with the echoed id and node
 * index.
 */
package cn.oa.android.app.component.process;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;

import java.util.ArrayList;

/*
 * 承办人员选择页面，不可选择时仅用于查看承办人员
 */
public class SelectUnderTakerActivity extends ActivityBase {

	private Drawable searchIcon;
	private int dividerMargin;
	private int itemPadding;
	private RelativeLayout searchLayout;
	private LinearLayout hintLayout;
	private EditText searchEdit;
	/**
	 * The master list. onPreLoad replaces this reference with the intent's list, and its select
	 * flags are what confirm sends back.
	 */
	private ArrayList<UnderTaker> allTakers = new ArrayList<UnderTaker>();
	/**
	 * The adapter's backing list. It is only cleared and refilled in place, so the adapter keeps
	 * pointing at the same object.
	 */
	private ArrayList<UnderTaker> shownTakers = new ArrayList<UnderTaker>();
	private LinearLayout bottomBar;
	private Button selectAllButton;
	private Button unselectAllButton;
	private TextView selectedText;
	private MyCommonAdapter<UnderTaker> adapter;
	private ListView listView;
	/**
	 * Echoed back unchanged with the result.
	 */
	private String itemId = "";
	/**
	 * Also echoed back unchanged; -1 when the caller sent none.
	 */
	private int nodeIndex = -1;
	/**
	 * Single-choice mode; defaults to true when the extra is absent.
	 */
	boolean justOne;
	/**
	 * Selection is enabled by default; false makes the page view-only.
	 */
	boolean canSelect;

	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.lvTaker);
		listView.setDividerHeight(0);
		hintLayout = (LinearLayout) findViewById(R.id.layHint);
		searchLayout = (RelativeLayout) findViewById(R.id.laySearch);
		searchEdit = (EditText) findViewById(R.id.etSearch);
		// Relies on bottomBar having been inflated in onSetContentView.
		selectAllButton = (Button) bottomBar.findViewById(R.id.btnSelectedAll);
		unselectAllButton = (Button) bottomBar
				.findViewById(R.id.btnUnSelectedAll);
		selectedText = (TextView) bottomBar.findViewById(R.id.tvSelected);
	}

	@Override
	public void onPostLoad() {
		int backgroundResId;
		String title;

		// Selectable rows get a pressed-state background. View-only rows are transparent, and the
		// list gets a header explaining the page is read-only.
		if (canSelect) {
			backgroundResId = R.drawable.oa_item_selector;
			title = "选择承办人员";
		} else {
			backgroundResId = R.color.transparent;
			TextView headView = new TextView(this);
			headView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			int padding = ViewUtil.dip2px(this, 10);
			headView.setPadding(padding, padding, padding, padding);
			headView.setBackgroundResource(R.color.bg_main2);
			headView.setTextColor(getResources().getColor(R.color.text_2));
			headView.setTextSize(14);
			headView.setText(getResources().getString(
					R.string.transacation_read_only_tips));
			// The header exists only in view-only mode, where no item click listener is set, so
			// click positions never need offsetting for it.
			listView.addHeaderView(headView);
			title = "查看承办人员";
		}

		adapter = new MyCommonAdapter<UnderTaker>(this,
				R.layout.select_people_listitem, shownTakers, backgroundResId) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					final UnderTaker item, int position) {
				CheckBox cb = (CheckBox) helper.getView(R.id.cbMultiChecked);
				CheckBox cbSingle = (CheckBox) helper.getView(R.id.cbSingleChecked);
				helper.setText(R.id.tvName, item.getUname());
				helper.setText(R.id.tvDepPosn, item.getDname() + "-"
						+ item.getPname());
				cb.setTag(item);
				cbSingle.setTag(item);

				helper.setImageUrl(R.id.ivHead, item.getLogo());
				// Single-choice mode shows cbSingle and multi-choice mode shows cb. View-only mode
				// shows neither.
				if (canSelect) {
					if (justOne) {
						cb.setVisibility(View.GONE);
						cbSingle.setVisibility(View.VISIBLE);
					} else {
						cb.setVisibility(View.VISIBLE);
						cbSingle.setVisibility(View.GONE);
					}
				} else {
					cb.setVisibility(View.GONE);
					cbSingle.setVisibility(View.GONE);
				}

				// Both boxes follow the flag even when hidden, so a recycled row never shows a
				// stale state if the mode differs.
				cbSingle.setChecked(item.getSelect() == 1);
				cb.setChecked(item.getSelect() == 1);
				// View-only rows get a 10dp left inset, and their divider lines up with it.
				// Selectable rows get no inset and a 50dp divider margin, both worked out in
				// onPreLoad.
				helper.getView(R.id.contentLay).setPadding(
						canSelect ? 0 : itemPadding, 0, 0, 0);
				RelativeLayout.LayoutParams dividerParam = (RelativeLayout.LayoutParams) helper
						.getView(R.id.divider).getLayoutParams();
				dividerParam.leftMargin = canSelect ? dividerMargin
						: itemPadding;
			}
		};

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		getTitleBar().setTitleText(title);
		refreshSelectedText();
	}

	@Override
	public void onPreLoad() {
		// Takes the caller's list as the master list and copies its references into shownTakers,
		// so both lists start with the same objects.
		allTakers = (ArrayList<UnderTaker>) getIntent().getSerializableExtra(
				"key_under_taker_all");
		shownTakers.addAll(allTakers);

		canSelect = getIntent().getBooleanExtra(
				"key_can_select", true);
		justOne = getIntent().getBooleanExtra(
				"key_just_one", true);
		itemId = getIntent().getStringExtra(
				"id");
		nodeIndex = getIntent().getIntExtra("node_index", -1);
		// dp values turned into pixels for the current screen: 10dp for the inset and 50dp for the
		// divider margin.
		itemPadding = ViewUtil.dip2px(this, 10);
		dividerMargin = ViewUtil.dip2px(this, 50);
		searchIcon = ContextCompat.getDrawable(this,
				R.drawable.search_dialog_icon2);
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are fixed to
		// the icon's intrinsic size here.
		searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(),
				searchIcon.getIntrinsicHeight());
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.choose_undertaker);
		// inflate with a non-null root attaches the layout and returns the root itself. So
		// bottomBar is the base bottom bar container, and findViewById on it reaches the inflated
		// buttons.
		bottomBar = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.choose_undertaker_bottombar, this.getAbBottomBar());
	}

	@Override
	public void onSetListensers() {
		// Hidden by default and shown again below only in selectable mode.
		bottomBar.setVisibility(View.GONE);
		if (canSelect) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Single choice clears every taker in allTakers, including those hidden by the
					// filter, then selects the tapped one. Multi choice flips the tapped flag
					// between 1 and 0. position indexes shownTakers directly because there is no
					// header in this mode.
					if (justOne) {
						for (UnderTaker undertaker : allTakers) {
							undertaker.setSelect(0);
						}
						shownTakers.get(position).setSelect(1);
					} else {
						shownTakers.get(position).setSelect(
								shownTakers.get(position).getSelect() == 1 ? 0
										: 1);
					}
					adapter.notifyDataSetChanged();
					refreshSelectedText();
				}
			});

			searchLayout.setVisibility(View.VISIBLE);
			searchEdit
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							// The hint shows only when the box is unfocused and empty. The search
							// icon shows in exactly the opposite case, when it is focused or has
							// text.
							boolean shown = !hasFocus
									&& TextUtils.isEmpty(searchEdit.getText()
											.toString());
							hintLayout.setVisibility(shown ? View.VISIBLE
									: View.GONE);
							shown = hasFocus
									|| !TextUtils.isEmpty(searchEdit.getText()
											.toString());
							searchEdit.setCompoundDrawables(shown ? searchIcon
									: null, null, null, null);
						}
					});

			searchEdit.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Hides the keyboard on Enter. Returning false lets the edit text still handle
					// the key.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						ViewUtil.hideInputMethod(SelectUnderTakerActivity.this);
					}
					return false;
				}
			});
			searchEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Rebuilds the filtered list in place. Selections are untouched because the
					// flags live on the shared objects.
					if (shownTakers == null)
						shownTakers = new ArrayList<UnderTaker>();
					shownTakers.clear();

					if (!TextUtils.isEmpty(s)) {
						String uname, dname, pname;
						for (UnderTaker item : allTakers) {
							uname = item.getUname();
							// Name, department and position each go through StringUtils.qj2bj when
							// StringUtils.containSBCcase reports a match, and the typed query is
							// compared without that step. A taker is shown when any of the three
							// fields contains the query as a case-sensitive substring.
							uname = StringUtils.containSBCcase(uname) ? StringUtils
									.qj2bj(uname) : uname;
							dname = item.getDname();
							dname = StringUtils.containSBCcase(dname) ? StringUtils
									.qj2bj(dname) : dname;
							pname = item.getPname();
							pname = StringUtils.containSBCcase(pname) ? StringUtils
									.qj2bj(pname) : pname;
							if (uname.contains(s) || dname.contains(s)
									|| pname.contains(s)) {
								shownTakers.add(item);
							}
						}
					} else {
						// An empty query shows every taker again.
						shownTakers.addAll(allTakers);
					}
					adapter.notifyDataSetChanged();
				}
			});
			bottomBar.setVisibility(View.VISIBLE);
			selectAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Applies to all of allTakers, including rows hidden by the filter, and also
					// runs in single-choice mode.
					for (UnderTaker taker : allTakers) {
						taker.setSelect(1);
					}

					adapter.notifyDataSetChanged();
					refreshSelectedText();
				}
			});
			unselectAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					for (UnderTaker taker : allTakers) {
						taker.setSelect(0);
					}

					adapter.notifyDataSetChanged();
					refreshSelectedText();
				}
			});
		}

		// In view-only mode the page closes without setting a result.
		this.setRightViewForNewButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (canSelect) {
					Intent data = new Intent();
					data.putExtra("key_under_taker_all", allTakers);
					data.putExtra("id", itemId);
					data.putExtra("node_index", nodeIndex);
					setResult(RESULT_OK, data);
				}
				SelectUnderTakerActivity.this.finish();
			}
		});
	}

	/**
	 * Counts and totals over allTakers, so the search filter does not change the numbers. Example:
	 * 2 of 5 selected gives the format the values 2 and 5. It returns without updating if
	 * selectedText has not been found yet.
	 */
	public void refreshSelectedText() {
		int selectedNum = 0;
		for (UnderTaker taker : allTakers) {
			if (taker.getSelect() == 1) {
				selectedNum++;
			}
		}

		if (selectedText == null)
			return;
		selectedText.setText(String.format(getString(R.string.selected_format),
				selectedNum, allTakers.size()));
	}
}
