package com.tongxunlu;

import com.valvotra.goodcar.entity.ListInfo;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在字母之后
 */
public class PinyinComparator1 implements Comparator<ListInfo> {

	@Override
	public int compare(ListInfo o1, ListInfo o2) {
		if (o1.getIndex().equals(o2.getIndex())) {
			return 0;
		} else if (o1.getIndex().equals("#")) {
			return 1;
		} else if (o2.getIndex().equals("#")) {
			return -1;
		}
		return o1.getIndex().compareTo(o2.getIndex());
	}
}
