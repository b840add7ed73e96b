/*
 * Builds a bordered card that lists the rows of a detail table under a title, with a summary block
 * of sums or averages below the rows. The card first shows at most three rows, plus a row that
 * appends the rest when tapped. summaryConfig drives both parts: each DetailItem uses it to choose
 * which fields to print, looking each one up in cmptInfoMap for its type and label, and the
 * summary loop uses it to choose which fields to total. All building happens in the constructor,
 * and if detailItems is null or empty the whole view is hidden.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailTableView_Detail extends LinearLayout {
	
	/**
	 * Each entry is a JSONObject read for "cmptid", an optional "count" mode ("sum" or "avg") and
	 * a display "name".
	 */
	JSONArray summaryConfig;
	/**
	 * Maps a component id to a JSONObject whose "cmptname" is the field type and whose "name" is
	 * the row label; values are cast to JSONObject when read.
	 */
	HashMap<String,Object> cmptInfoMap;
	Context context;
	private String title = "";
	private JSONArray detailItems;
	
	/**
	 * Gets one id for each summary entry that has a count mode and a non-empty cmptid; only
	 * whether it is empty matters, and that decides whether the summary block is attached.
	 */
	private ArrayList<String> countCmptIds=new ArrayList<String>();
	
	public DetailTableView_Detail(Context context,JSONArray summaryConfig, HashMap<String, Object> cmptInfoMap,String title,JSONArray detailItems) {
		super(context);
		this.context = context;
		this.summaryConfig = summaryConfig;
		this.cmptInfoMap = cmptInfoMap;
		this.title = title;
		this.detailItems = detailItems;
		initView();
	}
	
	private void initView(){
		this.setOrientation(LinearLayout.VERTICAL);
		int leftPadding = ViewUtil.dip2px(context, 15);
		int topPadding = ViewUtil.dip2px(context, 18);
		this.setPadding(leftPadding, topPadding, leftPadding, topPadding);
		
		TextView tvTitle = new TextView(context);
		tvTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		tvTitle.setTextSize(15);
		tvTitle.setTextColor(getResources().getColor(R.color.text_3));
		tvTitle.setText(title);
		addView(tvTitle);
		
		final LinearLayout layDetail = new LinearLayout(context);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		int topMargin = ViewUtil.dip2px(context, 9);
		layParams.setMargins(0, topMargin, 0, 0);
		layDetail.setLayoutParams(layParams);
		layDetail.setOrientation(LinearLayout.VERTICAL);
		layDetail.setPadding(1, 1, 1, 1);
		layDetail.setBackgroundResource(R.drawable.boreder_shape_stroke_1px);
		addView(layDetail);
		
		final LinearLayout layItems = new LinearLayout(context);
		layItems.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		layItems.setOrientation(LinearLayout.VERTICAL);
		// A null or empty detailItems skips everything below and hides this view in the else
		// branch.
		if(detailItems != null && detailItems.length() > 0 ){
			// Caps the first render at three rows: five items show 3, two items show 2.
			int showCount = 3;
			if(detailItems.length() > showCount)
				showCount = 3;
			else
				showCount = detailItems.length();
			 
			 //添加明细数据
			for(int i = 0; i < showCount; i++){
				// A row that is not a JSONObject is skipped while the others still render; i+1
				// keeps each row numbered by its position in the array.
				try {
					DetailItem detailItem = new DetailItem(context, detailItems.getJSONObject(i)
								.toString(), i+1);				
					layItems.addView(detailItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			layDetail.addView(layItems);
			//添加分割线
			final View divider = ViewUtils.getDivider(context, 0, 0, 0, 0);
			//添加全部加载控件
			if(detailItems.length() > 3) {
				final View itemCount = LayoutInflater.from(context).inflate(R.layout.detailform_detail_table_count_item, null);
				itemCount.setMinimumHeight(ViewUtil.dip2px(context, 44));
				TextView tvNumber = itemCount.findViewById(R.id.tvNumber);
				// The number bubble stays blank and gets its own background, which sets it apart
				// from the numbered data rows.
				tvNumber.setText("");
				tvNumber.setBackgroundResource(R.drawable.detail_table_item_number_bg_loadall);
				TextView tvLabel = itemCount.findViewById(R.id.tvLabel);
				tvLabel.setText(String.format(context.getString(R.string.click_load_all), detailItems.length()));
				tvLabel.setTextColor(getResources().getColor(R.color.text_576b95));
				
				
				itemCount.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Starts at 3 so only the rows not yet shown are appended, numbered 4 to
						// n; the row and divider are then hidden, so the user cannot tap it a
						// second time.
						for(int i = 3; i < detailItems.length(); i++){
							try {
								DetailItem detailItem = new DetailItem(context, detailItems.getJSONObject(i)
											.toString(), i+1);				
								layItems.addView(detailItem);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
						itemCount.setVisibility(View.GONE);
						divider.setVisibility(View.GONE);
					}
				});
				
				layDetail.addView(itemCount);
				layDetail.addView(divider);
			}
			
			//汇总行
			final LinearLayout  summaryLayout = new LinearLayout(context);
			summaryLayout.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			summaryLayout.setOrientation(LinearLayout.VERTICAL);
			int summaryPadding = ViewUtil.dip2px(context, 13);
			int summaryPaddingMin = ViewUtil.dip2px(context, 4);
			summaryLayout.setPadding(0, summaryPadding, 0, summaryPadding);
			// summaryConfig is read without a null check, unlike detailItems.
			for(int i = 0; i < summaryConfig.length(); i++){
				try {
					JSONObject summary = summaryConfig.getJSONObject(i);
					String mode = JSONUtils.getString(summary, "count",
							null);
					String id = JSONUtils.getString(summary, "cmptid",
							null);
					// Entries with no count mode produce no summary row and add nothing to
					// countCmptIds.
					if (TextUtils.isEmpty(mode)) 
						continue;
					
					View summaryItem = LayoutInflater.from(context).inflate(R.layout.detailform_detail_table_count_item, null);					
					summaryItem.setPadding(0, summaryPaddingMin, 0, summaryPaddingMin);
					TextView tvNumber = summaryItem.findViewById(R.id.tvNumber);
					tvNumber.setTextSize(11);
					if (!TextUtils.isEmpty(id)) {
						countCmptIds.add(id);
					}
					//设置背景
					if(mode.equals("sum")){
						tvNumber.setBackgroundResource(R.drawable.detail_table_item_number_bg_count);
						tvNumber.setText("合");
					}
					else if(mode.equals("avg")){
						tvNumber.setBackgroundResource(R.drawable.detail_table_item_number_bg_avg);
						tvNumber.setText("均");
					}					
					TextView tvLabel = summaryItem.findViewById(R.id.tvLabel);
					float value = 0;
					// Totals across every row in detailItems, not only the visible ones; empty
					// values are skipped, and a non-numeric value throws into the outer catch,
					// which drops this whole summary row.
					for (int j = 0; j < detailItems.length(); j++) {
						String rawValue = JSONUtils.getString(detailItems.getJSONObject(j), id, "");
						if (!TextUtils.isEmpty(rawValue)) {
							value += Float.valueOf(rawValue);
						}
					}
					//均值
					if (mode.equals("avg")) {
						// The divisor counts every row, including rows with an empty value: values
						// "2", "4" and "" give 6 / 3 = 2.0.
						value = value / Float.valueOf(detailItems.length());
					}
					// The float is joined by string concatenation, so a sum of 6 shows as
					// "name:6.0".
					tvLabel.setText(JSONUtils.getString(summary, "name",  "") + ":" + value);
					summaryLayout.addView(summaryItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The summary block is attached only if at least one count entry named a component id.
			if(countCmptIds.size() > 0 )
				layDetail.addView(summaryLayout);
			else
				layDetail.removeView(divider);
		}
		else
			this.setVisibility(View.GONE);
	}
	
	class DetailItem extends LinearLayout{

		public DetailItem(Context context,String detailItem,int index) {
			super(context);
			// Inflating into this view lets the findViewById calls below find tvNumber and itemLay
			// inside this row.
			LayoutInflater.from(context).inflate(R.layout.detailform_detail_table_item, this);
			initView(detailItem,index);
		}
		
		//初始话界面
		private void initView(String detailItem,int index){
			int textColor = getResources().getColor(R.color.text_1);
			int margin = ViewUtil.dip2px(context, 3);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.setMargins(0, margin, 0, margin);
			// Adds one TextView for each summary entry whose component id is in cmptInfoMap and
			// has a non-empty type; other entries leave no line.
			for(int i = 0; i < summaryConfig.length() ; i++){
				try {
					
					JSONObject summary = summaryConfig.getJSONObject(i);
					String id = JSONUtils.getString(summary, "cmptid",null);
					if(TextUtils.isEmpty(id) || !cmptInfoMap.containsKey(id))
						continue;
					JSONObject cmpt = (JSONObject) cmptInfoMap.get(id);
					String type = JSONUtils.getString(cmpt, "cmptname", null);
					if(TextUtils.isEmpty(type))
						continue;
					
					// The index badge is written again on each pass with the same value.
					TextView tvNumber = findViewById(R.id.tvNumber);
					tvNumber.setText(index + "");
					LinearLayout itemLayout = findViewById(R.id.itemLay);
					TextView textViewName = new TextView(context);
					textViewName.setTextColor(textColor);
					textViewName.setTextSize(15);
					textViewName.setLayoutParams(params);
					StringBuilder sb = new StringBuilder();
					String name = JSONUtils.getString(cmpt, "name",  "");
					sb.append(TextUtils.isEmpty(name)? "" :name + ":");
					
					if(type.equals("category")){
						// A category value is a JSON array string of objects that each have a
						// "name".
						String category = JSONUtils.getString(detailItem, id, null);
						if (!TextUtils.isEmpty(category)) {
							JSONArray array;
							try {
								// A value that does not parse becomes an empty array, so only the
								// label is shown.
								array = new JSONArray(category);
							} catch (JSONException e) {
								array = new JSONArray();
							}
							if (array.length() > 0) {
								// Lists at most three names: five entries A to E give "A、B、C"
								// followed by the 等5项 suffix with the full count.
								int count = array.length() > 3 ? 3 : array.length();
								for (int j = 0; j < count; j++) {
									sb.append(JSONUtils.getString( array.getJSONObject(j), "name", ""));
									if (j < count - 1) {
										sb.append("、");
									}
								}
								if (array.length() > 3) {
									sb.append("等").append(array.length()).append("项");
								}
							}
						}
					}
					else
						sb.append(Html.fromHtml(TextUtils.isEmpty(detailItem) ? "" 
								: JSONUtils.getString(detailItem,id, "")));
					textViewName.setText(sb);
					itemLayout.addView(textViewName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

}
