/*
 * Sorts brand entries by their index letter, passing both to PinyinComparator.compareLetters so
 * "#" sorts after every letter.
 */
package com.tongxunlu;

import com.valvotra.goodcar.entity.ListInfo;
import com.valvotra.goodcar.huanxin.db.PinyinComparator;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在字母之后
 */
public class PinyinComparator1 implements Comparator<ListInfo> {

	@Override
	public int compare(ListInfo o1, ListInfo o2) {
		return PinyinComparator.compareLetters(o1.getIndex(), o2.getIndex());
	}
}
