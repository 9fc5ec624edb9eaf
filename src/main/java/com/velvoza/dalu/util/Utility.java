/*
 * Resizes a ListView or GridView by measuring its adapter's item views and writing the total into
 * the view's own LayoutParams; setGridViewHeightBasedOnChildren2 sets the width as well. Every
 * method is static and keeps no state: it returns early when there is no adapter, measures items
 * with an unspecified spec, adds caller-supplied padding and calls setLayoutParams.
 * getLayoutParams() must return non-null params. The first two methods catch and print any
 * exception, while the last two let exceptions reach the caller.
 */
package com.velvoza.dalu.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

	/**
	 * Assumes every row is as tall as row 0, so height = firstHeight × count + (paddingHigh +
	 * divider) × (count − 1); e.g. rows of 50, count 4, padding 10 and divider 2 give 200 + 12 × 3
	 * = 236.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,int paddingHigh) {
		try {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
		return;
		}
		int totalHeight = 0;
		
		// 以第一个item的高度估算全部item的高度
		View listItem = listAdapter.getView(0, null, listView);
		// A spec of 0 is UNSPECIFIED mode with size 0, so the item reports its natural size.
		listItem.measure(0, 0);
		totalHeight += listItem.getMeasuredHeight()*listAdapter.getCount();

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (paddingHigh + listView.getDividerHeight())*(listAdapter.getCount()-1);
		listView.setLayoutParams(params);
		} catch (Exception e) {
		e.printStackTrace();
		}
		}
	/**
	 *  自定义GridView高
	 * @param listView
	 * @param paddingHigh : 每个item附加的高度
	 * @param size ：总共item的个数
	 */
	public static void setGridViewHeightBasedOnChildren1(GridView listView,int paddingHigh,int size) {
		try {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			int num = 0;
			// Row count is size divided by a fixed 6 columns, rounded up: 13 items give 2 + 1 = 3
			// rows, and 12 give 2.
			if (size%6 >0) {
				num = size/6 + 1;
			}else {
				num = size/6 ;
			}
			
			// Item i stands in for row i, so only the first num items are measured and their
			// heights summed.
			for (int i = 0; i < num; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// By precedence this is sum + (paddingHigh × size) − 1, with the padding counted per
			// item rather than per row; e.g. 3 rows of 40, padding 5 and 13 items give 120 + 65 −
			// 1 = 184.
			params.height = totalHeight + paddingHigh*size-1;
			listView.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 自定义GridView高
	 * @param listView
	 * @param paddingHigh ：每个item附加的高度
	 * @param size ；总共item的个数
	 * @param columns ： 每行的个数
	 */
	public static void setGridViewHeightBasedOnChildren1(GridView listView,int paddingHigh,int size,int columns) {
		
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			int num = 0;
			// Same as the six-column version, with the column count passed in; columns of 0 throws
			// ArithmeticException, and nothing here catches it.
			if (size%columns >0) {
				num = size/columns + 1;
			}else {
				num = size/columns ;
			}
			
			for (int i = 0; i < num; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + paddingHigh*size-1;
			listView.setLayoutParams(params);
	}
	/**
	 * 自定义GridView高
	 * @param listView
	 * @param paddingHigh：每个item附加的高度
	 * @param paddingWidth：每个item附加的宽度
	 * @param size：总共item的个数
	 * @param columns：每行的个数
	 */
	public static void setGridViewHeightBasedOnChildren2(GridView listView,int paddingHigh,int paddingWidth,int size,int columns) {
			// Null item views are skipped, and the width is taken from the last item measured.
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			
			int totalHeight = 0;
			int totalWidth = 0;
			int itemWidth = 0;
			int num = 0;
			if (size%columns >0) {
				num = size/columns + 1;
			}else {
				num = size/columns ;
			}
			
			for (int i = 0; i < num; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				if (listItem!=null) {
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
					itemWidth = listItem.getMeasuredWidth();
				}
			}
			// The width covers min(size, columns) items of itemWidth + paddingWidth each; e.g.
			// itemWidth 80, padding 10, 4 columns and 3 items give 270. With size 0 no item is
			// measured, so the width is 0 and the height is −1, the value of MATCH_PARENT.
			if (size >= columns)
				totalWidth = itemWidth * columns + paddingWidth*columns;
			else
				totalWidth = itemWidth * size + paddingWidth*size;

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + paddingHigh*size-1;
			params.width =  totalWidth;
			listView.setLayoutParams(params);

	}
}
