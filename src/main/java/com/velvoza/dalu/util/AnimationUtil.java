package com.velvoza.dalu.util;

public class AnimationUtil {
	public static int ANIM_IN = 0;
	public static int ANIM_OUT = 0;
	
	/**
	 * 设置切换动画
	 * 
	 * @param in
	 *            切换进入的动画
	 * @param out
	 *            切换退出的动画
	 */
	public static void setLayout(int in, int out) {
		ANIM_IN = in;
		ANIM_OUT = out;
	}
	
	/**
	 * Restores both transition ids to their initial value of 0.
	 */
	public static void clear() {
		ANIM_IN = 0;
		ANIM_OUT = 0;
	}
}
