/*
 * Lists phone contacts as rows with an avatar, a name, a phone number and an initiator mark. The
 * adapter is built once around the view's own Group, and setData refills that same Group in place
 * and then notifies the adapter. Replacing the Group instead would leave the adapter showing the
 * old list.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.PhoneInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;

public class TeleDetailListView extends LinearLayout {

	private Context context;
	private MyListAdapter adapter;
	private Group<BaseInfo> dataList;
	private String initiatorName;

	/**
	 * The name given here decides which row is marked as initiator; the AttributeSet constructor
	 * leaves it null, so no row is marked.
	 */
	public TeleDetailListView(Context context, String initiatorName) {
		super(context);
		this.context = context;
		this.initiatorName = initiatorName;
		initView();
	}

	private void initView() {
		dataList = new Group<BaseInfo>();
		View view = LayoutInflater.from(context).inflate(
				R.layout.tele_detail_listiew, this, true);
		NestListView listView = view.findViewById(R.id.listview);

		setAdapter(listView);

	}

	private void setAdapter(NestListView listView) {
		adapter = new MyListAdapter(context, R.layout.tele_home_list_item,
				dataList, 0) {

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				PhoneInfo info = (PhoneInfo) item;
				CircularImageView ivHead = (CircularImageView) helper
						.getView(R.id.ivHead);
				TextView tvTitle = (TextView) helper.getView(R.id.tvTitle);
				TextView tvTime = (TextView) helper.getView(R.id.tvTime);

				TextView tvInitiator = (TextView) helper.getView(R.id.tvInitiator);
				
				// The phone number goes into the view named tvTime, reusing the home list item
				// layout.
				tvTitle.setText(info.getUsername());
				tvTime.setText(info.getPhone());

				// Matching is by exact user name, so every contact with that name gets the
				// initiator label; other rows are cleared because list rows get recycled.
				if (initiatorName != null && initiatorName.equals(info.getUsername())) {
					tvInitiator.setText(R.string.initiator);
				} else {
					tvInitiator.setText("");
				}

				String userid = info.getUserid();
				// A non-empty userid must be numeric text, because it is parsed as a long to load
				// the user's logo; an empty one shows the default thumbnail.
				if (!StringUtil.isEmpty(userid)) {
					helper.setUserLogo(R.id.ivHead, Long.parseLong(userid));
				} else {
					ivHead.setImageResource(R.drawable.thumb_1_0);
				}

				// Sets a 15dp left and 10dp right avatar margin on every bind.
				ViewUtils.setMargins(ivHead, ViewUtil.dip2px(context, 15), 0,ViewUtil.dip2px(context, 10), 0);

			}

		};
		listView.setAdapter(adapter);
	}

	public void setData(ArrayList<PhoneInfo> dataList) {
		this.dataList.clear();
		this.dataList.addAll(dataList);
		adapter.notifyDataSetChanged();
	}

	public TeleDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

}
