/*
 * Holds only an empty main method, which does nothing when run.
 */
package com.velvoza.dalu.model;

public class Snippet {

	public static void main(String[] args) {
	}
}
