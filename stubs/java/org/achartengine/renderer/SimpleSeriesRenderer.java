// Stand-in for AChartEngine's SimpleSeriesRenderer (org.achartengine.renderer), which no registry serves:
// how one series (or one doughnut slice) is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

    private int color = Color.BLUE;
    private float chartValuesTextSize = 10;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    /** Kept for the callers; values are drawn at a fixed distance. */
    public void setChartValuesSpacing(float spacing) {
    }
}
