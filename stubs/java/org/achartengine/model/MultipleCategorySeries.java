// Stand-in for AChartEngine's MultipleCategorySeries (org.achartengine.model), which no registry serves:
// categories (one ring of a doughnut each), each with named values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {

    private final String title;
    private final List<String[]> titles = new ArrayList<String[]>();
    private final List<double[]> values = new ArrayList<double[]>();

    public MultipleCategorySeries(String title) {
        this.title = title;
    }

    public void add(String[] titles, double[] values) {
        this.titles.add(titles);
        this.values.add(values);
    }

    public int getCategoriesCount() {
        return values.size();
    }

    public String[] getTitles(int category) {
        return titles.get(category);
    }

    public double[] getValues(int category) {
        return values.get(category);
    }
}
