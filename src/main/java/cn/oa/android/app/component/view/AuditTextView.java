/*
 * Shows a list of audit entries in a NestListView. Each row has the user's name and the operation
 * state, with the opinion appended when there is one. setData adds CheckInfo items to the group
 * the adapter was built with and then notifies the adapter. Row text colour depends on the entry's
 * state code.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.CheckInfo;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;

import java.util.ArrayList;

/**
 * 
 * 审核信息
 */
public class AuditTextView extends LinearLayout {

	private MyListAdapter listAdapter;
	/**
	 * The same group is handed to the adapter in initView. setData changes it in place rather than
	 * replacing it.
	 */
	private Group<BaseInfo> infos;
	public AuditTextView(Context context) {
		this(context, null);
	}

	public AuditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@SuppressLint("NewApi")
	public AuditTextView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(final Context context){

		infos = new Group<BaseInfo>();
		
		View view= LayoutInflater.from(context).inflate(R.layout.detailfrom_item_audit, this,true);
		NestListView listView = view.findViewById(R.id.lvAudotText);
		listAdapter=new MyListAdapter(context,R.layout.audit_textview_item,infos,R.color.transparent){

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				// The cast relies on every item being a CheckInfo, which holds because setData
				// only adds CheckInfo objects.
				final CheckInfo checkInfo=(CheckInfo) item;
				TextView tvName=(TextView) helper.getView(R.id.tvName);
				TextView tvValue=(TextView) helper.getView(R.id.tvValue);
				tvName.setText(checkInfo.getUsername());
				// With no opinion, only the state name is shown. Otherwise state and opinion are
				// joined, so "Passed" and "ok" give "Passed : ok".
				tvValue.setText(StringUtil.isEmpty(checkInfo.getOpinion()) ? checkInfo.getOpstate_name() :
					(checkInfo.getOpstate_name() + " : " + checkInfo.getOpinion()));
				
				// Two specific state codes get their own colours, and any other state uses text_1.
				// Each branch sets both views, so a reused row never keeps an earlier item's
				// colour.
				if("10004046".equals(checkInfo.getOpstate())){
					tvName.setTextColor(context.getResources().getColor(R.color.main_1));
					tvValue.setTextColor(context.getResources().getColor(R.color.main_1));
				}else if ("10004045".equals(checkInfo.getOpstate())){
					tvName.setTextColor(context.getResources().getColor(R.color.main_2));
					tvValue.setTextColor(context.getResources().getColor(R.color.main_2));
				}else {
					tvName.setTextColor(context.getResources().getColor(R.color.text_1));
					tvValue.setTextColor(context.getResources().getColor(R.color.text_1));
				}
			}
		};
		listView.setAdapter(listAdapter);
		
		
	}
	
	public void setData(ArrayList<CheckInfo> infoList){
		// Items are appended, not replaced, so calling setData twice with the same list shows each
		// entry twice.
		infos.addAll(infoList);
		listAdapter.notifyDataSetChanged();
	}

}
