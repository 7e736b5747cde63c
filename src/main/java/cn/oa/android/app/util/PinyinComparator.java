/*
 * Orders country entries by their sort letters, placing "@" before everything and "#" after
 * everything. For example "@" vs "A" gives -1 and "#" vs "Z" gives 1.
 */
package cn.oa.android.app.util;

import cn.oa.android.api.types.CountryModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CountryModel> {
	public int compare(CountryModel o1, CountryModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@")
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
