/*
 * Feeds a list view with CountryModel rows grouped by sort letter. getView reuses row views
 * through a ViewHolder kept in each view's tag. It shows a group header only on the first row of
 * each letter, found by comparing getSectionForPosition with getPositionForSection. The list is
 * held by reference, so updateListView swaps it and asks the view to redraw.
 */
package cn.oa.android.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.oa.android.api.types.CountryModel;
import cn.oa.android.app.v3.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Group headers land on the first row carrying each letter, so rows with the same letter are
	 * expected to sit next to each other.
	 */
	private List<CountryModel> countries = null;
	private Context context;

	public SortAdapter(Context context, List<CountryModel> countries) {
		this.context = context;
		this.countries = countries;
	}

	public void updateListView(List<CountryModel> list) {
		this.countries = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.countries.size();
	}

	public Object getItem(int position) {
		return countries.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final CountryModel country = countries.get(position);
		// Child views are inflated and looked up only for a new row; a recycled view already
		// carries its holder in its tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.country_item,
					null);
			viewHolder.titleView = view.findViewById(com.evtania.app.R.id.title);
			viewHolder.catalogView = view.findViewById(R.id.catalog);
			viewHolder.codeView = view.findViewById(R.id.code);
			viewHolder.lineView=view.findViewById(cn.oa.android.app.im.R.id.line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 每个分组的第一项显示分组字母
		int section = getSectionForPosition(position);
		// With rows A, A, B: row 1 has section 'A', whose first position is 0, so its header is
		// hidden; row 2 is the first 'B' and shows it.
		if(position==getPositionForSection(section)){
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.lineView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(country.getSortLetters());
		}else{
			viewHolder.catalogView.setVisibility(View.GONE);
			viewHolder.lineView.setVisibility(View.GONE);
		}
		viewHolder.titleView.setText(this.countries.get(position).getCountry());
		viewHolder.codeView.setText(this.countries.get(position).getAreacode()+"");
		return view;

	}

	final static class ViewHolder {
		TextView catalogView;
		TextView titleView;
		TextView codeView;
		View lineView;
	}

	/**
	 * The section is the char code of the first sort letter, e.g. "B" gives 66.
	 */
	public int getSectionForPosition(int position) {
		return countries.get(position).getSortLetters().charAt(0);
	}
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose upper-cased first letter equals the section
		// code, or -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = countries.get(i).getSortLetters().toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	public Object[] getSections() {
		return null;
	}
	@SuppressWarnings("unused")
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	
}
