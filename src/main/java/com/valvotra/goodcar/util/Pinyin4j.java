package com.valvotra.goodcar.util;

import com.valvotra.goodcar.huanxin.db.CharacterParser;

/**
 * Pinyin spelling of Chinese text.
 */
public class Pinyin4j {

	/** Lower-case spelling, e.g. "宝马" -> "baoma"; other characters are kept, lower-cased. */
	public static String getHanyuPinyin(String text) {
		return CharacterParser.getInstance().getSelling(text);
	}
}
