// Part of the stand-in for AChartEngine (org.achartengine), which no registry serves: a line chart with dates on
// the x axis. Axes, evenly spaced labels (dates in the given format), each series as a line with its points.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeChart extends AbstractChart {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final String format;

    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.format = format;
    }

    /**
     * No legend is drawn, even with isShowLegend true, unlike AChartEngine's TimeChart.
     */
    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] m = renderer.getMargins();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, y + height, paint);
        float left = x + m[1];
        float top = y + m[0];
        float right = x + width - m[3];
        float bottom = y + height - m[2] - renderer.getLabelsTextSize();
        paint.setColor(renderer.getBackgroundColor());
        canvas.drawRect(left, top, right, bottom, paint);

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            TimeSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        boolean empty = minX > maxX;
        if (empty) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }

        paint.setTextSize(renderer.getChartTitleTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(renderer.getLabelsColor());
        canvas.drawText(renderer.getChartTitle(), x + width / 2f, y + renderer.getChartTitleTextSize(), paint);

        paint.setColor(renderer.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setColor(renderer.getLabelsColor());
        // A null format throws NullPointerException here, unlike AChartEngine's TimeChart, which
        // then picks a date format to suit the time range.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        int xLabels = Math.max(1, renderer.getXLabels());
        paint.setTextAlign(renderer.getXLabelsAlign());
        for (int i = 0; i <= xLabels && !empty; i++) {
            double value = minX + (maxX - minX) * i / xLabels;
            canvas.drawText(dateFormat.format(new Date((long) value)), left + (right - left) * i / xLabels,
                    bottom + renderer.getLabelsTextSize(), paint);
        }
        int yLabels = Math.max(1, renderer.getYLabels());
        paint.setTextAlign(renderer.getYLabelsAlign());
        for (int i = 0; i <= yLabels; i++) {
            double value = minY + (maxY - minY) * i / yLabels;
            canvas.drawText(String.valueOf(Math.round(value * 100) / 100.0), left - 4,
                    bottom - (bottom - top) * i / yLabels, paint);
        }

        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            TimeSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(
                    s % Math.max(1, renderer.getSeriesRendererCount()));
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r.getLineWidth());
            float lastX = 0, lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = left + (float) ((series.getX(i) - minX) / (maxX - minX)) * (right - left);
                float py = bottom - (float) ((series.getY(i) - minY) / (maxY - minY)) * (bottom - top);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, px, py, paint);
                }
                if (r.getPointStyle() == PointStyle.CIRCLE) {
                    paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(px, py, renderer.getPointSize(), paint);
                    paint.setStyle(Paint.Style.FILL);
                }
                lastX = px;
                lastY = py;
            }
        }
    }
}
