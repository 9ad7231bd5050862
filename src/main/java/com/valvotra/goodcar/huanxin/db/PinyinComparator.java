package com.valvotra.goodcar.huanxin.db;

import com.valvotra.goodcar.huanxin.bean.HuanxinUserInfo;

import java.util.Comparator;

/**
 * Orders contacts by sort letter, A to Z, with "#" after the letters.
 */
public class PinyinComparator implements Comparator<HuanxinUserInfo> {

	@Override
	public int compare(HuanxinUserInfo o1, HuanxinUserInfo o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 || other2) {
			return (other1 ? 1 : 0) - (other2 ? 1 : 0);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
