/*
 * Wraps the list of hot search words.
 */
package com.velvoza.dalu.bean;

import java.util.List;

public class HotSearchList {
	private List<HotSearchWord> words;

	public List<HotSearchWord> getWords() {
		return words;
	}

	public void setWords(List<HotSearchWord> words) {
		this.words = words;
	}
}
