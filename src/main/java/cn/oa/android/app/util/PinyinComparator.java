/*
 * Orders CountryModel items by sort letters. Equal letters tie, "@" comes before everything and
 * "#" after everything, and any other pair follows String.compareTo, so "A" sorts before "B".
 */
package cn.oa.android.app.util;

import cn.oa.android.api.types.CountryModel;

import java.util.Comparator;

/**
 * 拼音比较器类
 *
 */
public class PinyinComparator implements Comparator<CountryModel> {

	@Override
	public int compare(CountryModel o1, CountryModel o2) {
		// 按英文字母的首字母来排列
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
