// Stand-in for AChartEngine's XYMultipleSeriesDataset (org.achartengine.model), which no registry serves.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    /**
     * Only TimeSeries are held here; AChartEngine's dataset takes any XYSeries.
     */
    private final List<TimeSeries> series = new ArrayList<TimeSeries>();

    public synchronized void addSeries(TimeSeries s) {
        series.add(s);
    }

    public synchronized void removeSeries(TimeSeries s) {
        series.remove(s);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized TimeSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
