/*
 * Shared static state: a global Activity list and a selection limit that starts at 9.
 */
package com.velvoza.dalu.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay
{

	/**
	 * A single static list shared by every caller; code elsewhere adds and removes entries.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
    //最多选择
    public static int num=9;
}
