/*
 * Shows a horizontal bar of chosen members, departments and positions (or data-source or category
 * items), with a count label, a submit button and optional select-all and clear-all buttons.
 * Callers fill it with setPelples, setNodes or setCategoryNodes. Each of these replaces the shared
 * Node list and calls refreshList, which updates the count text and the HlvAdapter that draws each
 * Node by its type. Tapping an item plays a scale-and-fade animation, then tells the
 * PeopleBarCallBack and removes the item. Button clicks go to PeopleBarCallBack or
 * PeopleBarListener, and each is null-checked, so either listener may be left unset.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.UDPUtil;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.view.CircularImageView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class SelectedPeopleBar extends RelativeLayout {
	private Button btnSubmit;
	private TextView tvSeleteNum;
	private HListView hlvSelected;
	private Button btnSelectedAll; // 全选
	private Button btnUnSelectedAll;// 取消全选
	private HlvAdapter hlvAdapter;
	private PeopleBarCallBack barCallBack;
	private PeopleBarListener barListener;
	private ArrayList<Node> list;
	/**
	 * When false, a tapped member whose combined id is in lockedIds is ignored; when true, every
	 * item can be removed and lockedIds is never consulted.
	 */
	private boolean removable = true; // 是否可删除 默认可
	/**
	 * Stays null unless the three-argument constructor gets a non-empty list, which is copied into
	 * a new list owned by this bar.
	 */
	private ArrayList<String> lockedIds;// 禁止删除的人 由userid posnid deptid组合
	private boolean categoryMode = false;// 模式是否为选项分类列表

	private Context mContext;

	public interface PeopleBarCallBack {
		// 删除people前通知外部
		public void delete(Node node);

		public void onNumTextViewClick();

		public void onSubmitClick();
	}

	public void setPeopleBarCallBack(PeopleBarCallBack callBack) {
		this.barCallBack = callBack;
	}

	public interface PeopleBarListener {
		void onSelectedAll();

		void onUnSelectedAll();
	}

	public void setPeopleBarListener(PeopleBarListener listener) {
		this.barListener = listener;
	}

	public SelectedPeopleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SelectedPeopleBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SelectedPeopleBar(Context context, ArrayList<String> lockedIds,
			boolean removable) {
		super(context);
		mContext = context;
		this.removable = removable;
		if (lockedIds != null && lockedIds.size() > 0) {
			this.lockedIds = new ArrayList<String>();
			this.lockedIds.addAll(lockedIds);
		}
		init();
	}

	/**
	 * One shared AnimationSet is reused for every tapped item; startAnima swaps in a new listener
	 * on each tap.
	 */
	private AnimationSet animationSet;

	private void initAnima() {
		animationSet = new AnimationSet(true);
		// Grows the item from 1.0 to 1.4 times its size around its centre while fading alpha from
		// 1 to 0, both over 300 ms. fillAfter keeps it in that end state until the list is
		// redrawn.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f,
				1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
		scaleAnimation.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		animationSet.addAnimation(alphaAnimation);

	}

	/**
	 * The layout must be inflated before the findViewById calls. The list and adapter are created
	 * here, so every setter can rely on them existing.
	 */
	private void init() {
		initAnima();
		LayoutInflater.from(this.mContext).inflate(
				R.layout.choose_selectedpeople_bar, this);
		btnSubmit = findViewById(R.id.btnSubmit);
		tvSeleteNum = findViewById(R.id.tvSeleteNum);
		hlvSelected = findViewById(R.id.hlvSelected);
		btnSelectedAll = findViewById(R.id.btnSelectedAll);
		btnUnSelectedAll = findViewById(R.id.btnUnSelectedAll);
		if (categoryMode) {
			hlvSelected.setVisibility(View.GONE);
			LayoutParams params = new LayoutParams(ViewUtil.dip2px(
					mContext, 86.66f), LayoutParams.MATCH_PARENT);
			params.addRule(ALIGN_PARENT_LEFT);
			tvSeleteNum.setLayoutParams(params);
		}
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (barCallBack != null) {
					barCallBack.onSubmitClick();
				}

			}
		});

		tvSeleteNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count label only forwards clicks while at least one item is shown.
				if (hlvAdapter.getCount() > 0 && barCallBack != null) {
					barCallBack.onNumTextViewClick();
				}
			}
		});

		btnSelectedAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (barListener != null) {
					barListener.onSelectedAll();
				}
			}
		});
		btnUnSelectedAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (barListener != null) {
					barListener.onUnSelectedAll();
				}
			}
		});

		// set default value
		list = new ArrayList<Node>();
		hlvAdapter = new HlvAdapter();
		hlvSelected.setAdapter(hlvAdapter);
		hlvSelected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View itemView,
					final int position, long id) {
				// 不可删除模式下, 禁止删除的人不能删
				if (!removable) {
					// The lock check rebuilds the user/position/department id with
					// UDPUtil.combineUDPids, so it can be matched against lockedIds entries built
					// the same way.
					MemberInfo member = (MemberInfo) list.get(position).data;
					String udpId = UDPUtil.combineUDPids(member.getUserid(),
							member.getPosnid(), member.getDeptid());
					if (lockedIds != null && lockedIds.contains(udpId)) {
						return;
					}
				}
				startAnima(itemView, new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Disabling the list and the item while the animation runs stops a second
						// tap from restarting the shared animation partway through.
						hlvSelected.setEnabled(false);
						itemView.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						hlvSelected.setEnabled(true);
						itemView.setEnabled(true);
						if (list != null && list.size() > 0) {

							// delete is called before the removal, so the callback still sees the
							// node in the list. The position captured at tap time is read again
							// here, after the 300 ms animation.
							if (barCallBack != null) {
								barCallBack.delete(list.get(position));
							}

							SelectedPeopleBar.this
									.removePelple(list.get(position));
						}
						hlvSelected.e(hlvAdapter
								.getCount() - 1);


					}
				});

			}
		});
		setShowSelectAllButton(false);

	}

	public void setShowSelectAllButton(boolean show) {
		btnSelectedAll.setVisibility(show ? View.VISIBLE : View.GONE);
		btnUnSelectedAll.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds nodes in a fixed order: members as type 0, then departments as type 2, then positions
	 * as type 1. A null or empty argument adds nothing. For example, 2 members, null positions and
	 * 1 department give three nodes typed 0, 0, 2, which then replace the whole bar.
	 */
	public synchronized void setPelples(ArrayList<MemberInfo> pelples,
			ArrayList<PositionInfo> postions, ArrayList<DepartmentInfo> depts) {
		if (list == null) {
			return;
		}

		ArrayList<Node> result = new ArrayList<Node>();

		if (pelples != null && pelples.size() > 0) {
			for (int i = 0; i < pelples.size(); i++) {
				Node node = new Node();
				node.data = pelples.get(i);
				node.id = pelples.get(i).getId();
				node.type = 0;
				result.add(node);
			}
		}

		if (depts != null && depts.size() > 0) {
			for (int i = 0; i < depts.size(); i++) {
				Node node = new Node();
				node.data = depts.get(i);
				node.id = depts.get(i).getDeptid();
				node.type = 2;
				result.add(node);
			}
		}

		if (postions != null && postions.size() > 0) {
			for (int i = 0; i < postions.size(); i++) {
				Node node = new Node();
				node.data = postions.get(i);
				node.id = postions.get(i).getPosnid();
				node.type = 1;
				result.add(node);
			}
		}

		list.clear();
		list.addAll(result);
		refreshList();
	}

	/**
	 * A null argument leaves the current items unchanged, while an empty list clears the bar. Each
	 * item becomes a type 100 node labelled by its form title.
	 */
	public synchronized void setNodes(ArrayList<DataSourceListDataInfo> dslist) {
		if (dslist == null) {
			return;
		}
		ArrayList<Node> result = new ArrayList<Node>();
		if (dslist != null && dslist.size() > 0) {
			for (int i = 0; i < dslist.size(); i++) {
				Node node = new Node();
				node.data = dslist.get(i);
				node.type = 100;
				node.id = dslist.get(i).getId();
				node.name = dslist.get(i).getFormtitle();
				result.add(node);
			}
		}
		list.clear();
		list.addAll(result);
		refreshList();

	}

	public HListView getHlvSelected() {
		return hlvSelected;
	}

	public TextView getTvSeleteNum() {
		return tvSeleteNum;
	}


	/**
	 * Uses List.remove(Object), so only the first element equal to node (by Node.equals) is
	 * removed. refreshList then updates the count.
	 */
	public void removePelple(Node node) {
		if (list == null) {
			return;
		}

		list.remove(node);
		refreshList();
	}

	/**
	 * Formats the choose_selectedpeoples string with the current size; with 3 items, 3 is
	 * substituted into its format. The adapter is invalidated because it reads list directly.
	 */
	private void refreshList() {
		tvSeleteNum.setText(String.format(
				mContext.getString(R.string.choose_selectedpeoples),
				list.size()));
		hlvAdapter.notifyDataSetInvalidated();
		hlvSelected.e(hlvAdapter.getCount() - 1);
	}

	private void startAnima(View v, Animation.AnimationListener listener) {
		animationSet.setAnimationListener(listener);
		v.startAnimation(animationSet);

	}

	/**
	 * Backed directly by the outer list, so every change to list must be followed by refreshList
	 * for the bar to redraw.
	 */
	class HlvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Node getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BarViewHolder holder;
			Node node = list.get(position);
			if (convertView == null) {
				holder = new BarViewHolder();
				convertView = LayoutInflater.from(SelectedPeopleBar.this.mContext).inflate(
						R.layout.choose_selectedpeople_bar_item, parent, false);
				holder.avatar = (CircularImageView) convertView
						.findViewById(R.id.circleImg);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tvhead);
				convertView.setTag(holder);
			} else {
				holder = (BarViewHolder) convertView.getTag();
			}
			Log.d("node.type = "+node.type);
			switch (node.type) {
			case 0:
				Log.d("Node.TYPE_PEOPLE");
				holder.nameText.setVisibility(View.GONE);
				holder.avatar.setVisibility(View.VISIBLE);
				// Type 0 shows only the avatar, loading the member's logo through the app's
				// FinalBitmap.
				if (!TextUtils.isEmpty(((MemberInfo) node.data).getLogo())) {
					AppContextBase
							.getInstance()
							.getFinalBitmap()
							.display(holder.avatar, ((MemberInfo) node.data).getLogo());

				} else {
					// Clearing the drawable stops a recycled item view from still showing the
					// previous member's image.
					holder.avatar.setImageDrawable(null);
				}
				break;
			case 2:
			case 1:
				// Departments (2) and positions (1) show a text badge instead of an avatar; only
				// the background drawable differs between them. The name is passed through
				// StringUtil.cutString with 1.
				holder.nameText.setVisibility(View.VISIBLE);
				holder.avatar.setVisibility(View.GONE);
				String txt = "";
				if (node.type == 2) {
					txt = ((DepartmentInfo) node.data).getDeptname();
					holder.nameText.setBackgroundResource(R.drawable.circlehead_bg);
				} else if (node.type == 1) {
					txt = ((PositionInfo) node.data).getPosnname();
					holder.nameText.setBackgroundResource(R.drawable.circlehead_green_bg);

				}
				if (!TextUtils.isEmpty(txt)) {
					txt = StringUtil.cutString(txt, 1);
				} else {
					txt = "";
				}
				holder.nameText.setText(txt);
				break;
			case 100:
				holder.nameText.setVisibility(View.VISIBLE);
				holder.avatar.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(node.name)) {
					txt = StringUtil.cutString(node.name, 1);
				} else {
					txt = "";
				}
				holder.nameText.setText(txt);
				break;
			}

			return convertView;
		}

	}

	/**
	 * Only a true value changes the views: it hides the item list and pins the count label to the
	 * left at 86.66 dp. Passing false just stores the flag.
	 */
	public void setCategoryMode(boolean categoryMode) {
		this.categoryMode = categoryMode;
		if (categoryMode) {
			hlvSelected.setVisibility(View.GONE);
			LayoutParams params = new LayoutParams(ViewUtil.dip2px(
					mContext, 86.66f), LayoutParams.MATCH_PARENT);
			params.addRule(ALIGN_PARENT_LEFT);
			tvSeleteNum.setLayoutParams(params);
		}
	}

	class BarViewHolder {
		public CircularImageView avatar;
		public TextView nameText;
	}

	/**
	 * Each ParamInfo becomes a type 101 node carrying its paramid and name. A null argument leaves
	 * the bar unchanged.
	 */
	public synchronized void setCategoryNodes(ArrayList<ParamInfo> params) {
		if (params == null)
			return;
		ArrayList<Node> result = new ArrayList<Node>();
		if (params != null && params.size() > 0) {
			for (int i = 0; i < params.size(); i++) {
				Node node = new Node();
				node.data = params.get(i);
				node.type = 101;
				node.paramId = params.get(i).getParamid();
				node.name = params.get(i).getName();
				result.add(node);
			}
		}
		list.clear();
		list.addAll(result);
		refreshList();
	}
}
