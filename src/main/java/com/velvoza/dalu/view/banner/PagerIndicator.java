package com.velvoza.dalu.view.banner;

/**
 * Indicator made of a settable number of marks, one of which is selected by index.
 */
public interface PagerIndicator {

	/**
	 * 选中当前指示器,  默认以第一个开始
	 * @param index 
	 */
	public void setSelected(int index);
	
	/**
	 * 获取当前的index
	 */
	public int getCurrentIndex();
	
	/**
	 * 设置指示器的个数
	 * @param number
	 */
	public void setNum(int number);
	
	
	/**
	 * 获取指示器的个数
	 * @return
	 */
	public int getTotal();
}
