/*
 * Replaces each ${word} in the template with its map value, and any key missing from the map with
 * "".
 */
package com.velvoza.dalu.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用 map 中的值替换模板里的 ${key}
 */
public class RegularUtil {

	public static String renderString(String content, Map<String, String> map) {
		Matcher matcher = Pattern.compile("\\$\\{(\\w+)\\}").matcher(content);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String value = map.get(matcher.group(1));
			// quoteReplacement keeps $ and \ in values literal, so they are not read as group
			// references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
