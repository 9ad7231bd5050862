/*
 * Converts text to pinyin one char at a time through a single shared instance. Its output format
 * is lower case, has no tone marks and writes ü as v.
 */
package com.valvotra.goodcar.huanxin.db;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into its lower-case pinyin spelling, e.g. "张三" -> "zhangsan".
 * Other characters are kept, lower-cased.
 */
public class CharacterParser {

	private static CharacterParser instance = new CharacterParser();

	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Null or empty means that the char has no pinyin, which includes the exception case
			// where pinyins stays null. The char is then kept lower-cased, so "A1" gives "a1".
			if (pinyins != null && pinyins.length > 0) {
				// A char with several readings yields several spellings, and only the first is
				// used.
				buffer.append(pinyins[0]);
			} else {
				buffer.append(Character.toLowerCase(c));
			}
		}
		return buffer.toString();
	}
}
