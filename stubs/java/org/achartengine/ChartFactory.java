// Stand-in for AChartEngine's ChartFactory (org.achartengine), which no registry serves: the chart views called.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.DoughnutChart;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    /**
     * No checks are made here, unlike AChartEngine's ChartFactory, which throws
     * IllegalArgumentException when the dataset or renderer is null or their series counts differ.
     */
    public static GraphicalView getDoughnutChartView(Context context, MultipleCategorySeries dataset,
                                                     DefaultRenderer renderer) {
        return new GraphicalView(context, new DoughnutChart(dataset, renderer));
    }

    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer, String format) {
        return new GraphicalView(context, new TimeChart(dataset, renderer, format));
    }
}
