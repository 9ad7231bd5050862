/*
 * Compares contacts by sort letter through compareLetters, which PinyinComparator1 reuses for
 * brands.
 */
package com.valvotra.goodcar.huanxin.db;

import com.valvotra.goodcar.huanxin.bean.HuanxinUserInfo;

import java.util.Comparator;

/**
 * Orders contacts by sort letter, A to Z, with "#" after the letters.
 */
public class PinyinComparator implements Comparator<HuanxinUserInfo> {

	@Override
	public int compare(HuanxinUserInfo o1, HuanxinUserInfo o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	public static int compareLetters(String letter1, String letter2) {
		boolean other1 = letter1.equals("#");
		boolean other2 = letter2.equals("#");
		if (other1 || other2) {
			// When a "#" is involved, "#" against "B" gives 1, "B" against "#" gives -1, and two
			// "#" give 0.
			return (other1 ? 1 : 0) - (other2 ? 1 : 0);
		}
		return letter1.compareTo(letter2);
	}
}
