// Stand-in for AChartEngine's XYMultipleSeriesRenderer (org.achartengine.renderer), which no registry serves:
// the settings of a chart with x and y axes.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private int marginsColor = Color.TRANSPARENT;
    private int xLabels = 5;
    private int yLabels = 5;
    private float pointSize = 3;
    private double yAxisMin = Double.NaN;
    private Align xLabelsAlign = Align.CENTER;
    private Align yLabelsAlign = Align.CENTER;

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setXLabelsAlign(Align align) {
        xLabelsAlign = align;
    }

    public Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setYLabelsAlign(Align align) {
        yLabelsAlign = align;
    }

    public Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    /** The plain chart draws no grid and takes no touches: kept for the callers. */
    public void setGridColor(int color) {
    }

    /**
     * Like setGridColor, these three ignore their arguments and have no getters here, whereas
     * AChartEngine keeps the zoom flags and the pan and zoom limits for its chart's zoom and pan
     * tools.
     */
    public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
    }

    public void setPanLimits(double[] limits) {
    }

    public void setZoomLimits(double[] limits) {
    }
}
