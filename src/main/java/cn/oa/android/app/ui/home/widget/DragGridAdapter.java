/*
 * Drag-reorder grid adapter whose items are HashMaps, with pageType choosing one of two cell
 * layouts. "AppFragment" cells show an icon resource, a label and a count badge. "NewManage" cells
 * show a label and an add/delete marker that the isShow entry toggles. hideView, swapView and
 * showHideView share one hidden position, which moves along with the dragged item. Every mutator
 * changes the list passed to the constructor and then calls notifyDataSetChanged.
 */
package cn.oa.android.app.ui.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DragGridAdapter extends BaseAdapter {

	/**
	 * Each map is read by key: "itemimage" is an Integer drawable id, "itemtext" is a String,
	 * "itemnum" is any object shown through toString, and "isShow" is compared with the String
	 * "true".
	 */
	private ArrayList<HashMap<String, Object>> dataList;
	private LayoutInflater inflater;

	private int hiddenPosition = AdapterView.INVALID_POSITION;
	private ArrayList<String> appIndex;
	/**
	 * getView compares this with "AppFragment" and "NewManage" to pick the cell layout.
	 */
	private String pageType;

	public DragGridAdapter(Context context, ArrayList<HashMap<String, Object>> list,
			String pageType) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataList = list;
		this.pageType = pageType;
	}

	public ArrayList<String> getAppindex() {
		return appIndex;
	}

	public int getCount() {
		return dataList.size();
	}

	public HashMap<String, Object> getItem(int position) {
		HashMap<String, Object> map = dataList.get(position);
		
		return map;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = getItem(position);
		
		if ("AppFragment".equals(pageType)) {
			convertView = inflater.inflate(R.layout.frame_main_app_item, null);
			ImageView imageView = convertView.findViewById(cn.oa.android.app.im.R.id.head);
			imageView.setImageResource((Integer) item.get("itemimage"));
			TextView textView = convertView.findViewById(R.id.itemtext);
			textView.setText((String) item.get("itemtext"));
			TextView countView = convertView.findViewById(R.id.num);
			// A missing or "0" count hides the badge with INVISIBLE, which keeps its space in the
			// cell, unlike GONE. For an itemnum of 5, the badge reads "5".
			String count = item.get("itemnum") != null ? item.get("itemnum").toString() : null;
			if (count == null || count.equals("0")) {
				countView.setVisibility(View.INVISIBLE);
			} else {
				countView.setVisibility(View.VISIBLE);
				countView.setText(count);
			}
		} else if ("NewManage".equals(pageType)) {
			convertView = inflater.inflate(R.layout.new_manage_gridview_item, null);
			ImageView imageView = convertView.findViewById(R.id.ivQuickItem);
			TextView textView = convertView.findViewById(R.id.tvQuickItem);
			ImageView addorDelete = convertView.findViewById(R.id.ivAddorDelete);
			textView.setText((String) item.get("itemtext"));
			addorDelete.setImageResource((Integer) item.get("itemimage"));
			// Only the String "true" shows the marker. A Boolean true fails this equals check and
			// hides it.
			if("true".equals(item.get("isShow"))){
				addorDelete.setVisibility(View.VISIBLE);
			}else{
				addorDelete.setVisibility(View.GONE);
			}
		}

		// The cell at hiddenPosition stays in the layout but is not drawn, leaving a gap where the
		// dragged item will land.
		if (position != hiddenPosition) {
			convertView.setVisibility(View.VISIBLE);
		} else {
			convertView.setVisibility(View.INVISIBLE);
		}
		convertView.setTag(item.get("itemtext"));
		

		return convertView;
	}

	/**
	 * 移除指定位置的项
	 * 
	 * @param index
	 */
	public void removeView(int index) {
		dataList.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * 交换项位置
	 * 
	 * @param startPosition
	 * @param endPosition
	 */
	public void swapView(int startPosition, int endPosition) {
		// For [A,B,C], moving 0 to 2 appends A at index 3 to give [A,B,C,A], then removes index 0
		// to give [B,C,A]. A backward move inserts first and removes the old copy one place
		// further on.
		if (startPosition < endPosition) {
			dataList.add(endPosition + 1, getItem(startPosition));
			dataList.remove(startPosition);
		} else if (startPosition > endPosition) {
			dataList.add(endPosition, getItem(startPosition));
			dataList.remove(startPosition + 1);
		}

		// The hidden slot follows the item, so the dragged cell stays invisible after the swap.
		hiddenPosition = endPosition;
		notifyDataSetChanged();
	}

	/**
	 * 隐藏选中项
	 * 
	 * @param hiddenPosition
	 */
	public void hideView(int hiddenPosition) {
		this.hiddenPosition = hiddenPosition;
		notifyDataSetChanged();
	}

	/**
	 * 显示选中项
	 */
	public void showHideView() {
		hiddenPosition = AdapterView.INVALID_POSITION;
		notifyDataSetChanged();
	}

}
