/*
 * Builds initials from Chinese text with pinyin4j, in lowercase and without tone marks.
 */
package com.velvoza.dalu.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PingYinUtil {

	/**
	 * 每个汉字取其拼音的首字母（小写），其他字符照原样："张三abc" 得 "zsabc"
	 */
	public static String converterToFirstSpell(String chines) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder pinyinName = new StringBuilder();
		for (char c : chines.toCharArray()) {
			// Characters at or below 128 are kept unchanged; other characters that pinyin4j cannot
			// convert come back null and are kept as well.
			String[] spell = c > 128 ? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
			// For a character with several readings, only the first letter of the first listed
			// reading is used.
			pinyinName.append(spell != null && spell.length > 0 ? spell[0].charAt(0) : c);
		}
		return pinyinName.toString();
	}
}
