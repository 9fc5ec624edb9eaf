package com.velvoza.dalu.chart;

import android.content.Context;
import android.content.Intent;

import org.achartengine.GraphicalView;

/**
 * Defines what every <em>Demo</em> chart should be able to show as a sample.
 */
public interface IDemoChart {
	/** The key to get the chart name from the passing Intent passed parameters when creating the chart activity. */
	public static final String NAME = "name";
	/** The key to get the chart description from the passing Intent passed parameters when creating the chart activity. */
	public static final String DESC = "desc";

	/**
	 * Executes the chart demo.
	 * 
	 * @param context the context
	 * @return the built intent
	 */
	Intent execute(Context context);
	
	/**
	 * Executes the chart demo.
	 * 
	 * @param context the context
	 * @return the built chart view
	 */
	GraphicalView executeForView(Context context); 

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	String getName();

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	String getDesc();

}
