// Part of the stand-in for AChartEngine (org.achartengine), which no registry serves: a doughnut, one ring per
// category, each value a slice in its series renderer's colour (by index, repeating), from the start angle.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class DoughnutChart extends AbstractChart {

    private final MultipleCategorySeries dataset;
    private final DefaultRenderer renderer;

    public DoughnutChart(MultipleCategorySeries dataset, DefaultRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * No legend is drawn, even with isShowLegend true, unlike AChartEngine's DoughnutChart.
     */
    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] m = renderer.getMargins();
        if (renderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        float left = x + m[1];
        float top = y + m[0];
        float right = x + width - m[3];
        float bottom = y + height - m[2];
        float radius = Math.min(right - left, bottom - top) / 2f;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        int categories = dataset.getCategoriesCount();
        int colors = renderer.getSeriesRendererCount();
        if (categories == 0 || radius <= 0) {
            return;
        }
        float ring = radius / 2f / categories;
        paint.setTextSize(renderer.getLabelsTextSize());
        for (int c = 0; c < categories; c++) {
            double[] values = dataset.getValues(c);
            String[] titles = dataset.getTitles(c);
            double total = 0;
            for (double v : values) {
                total += v;
            }
            float r = radius - c * ring - ring / 2f;
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            float angle = renderer.getStartAngle();
            for (int i = 0; i < values.length; i++) {
                float sweep = total > 0 ? (float) (values[i] / total * 360) : 0;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ring);
                paint.setColor(colors == 0 ? renderer.getLabelsColor()
                        : renderer.getSeriesRendererAt(i % colors).getColor());
                canvas.drawArc(oval, angle, sweep, false, paint);
                if ((renderer.isShowLabels() || renderer.isDisplayValues()) && sweep > 0) {
                    double mid = Math.toRadians(angle + sweep / 2);
                    String text = renderer.isShowLabels() && i < titles.length ? String.valueOf(titles[i]) : "";
                    if (renderer.isDisplayValues()) {
                        text = (text.isEmpty() ? "" : text + " ") + values[i];
                    }
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(renderer.getLabelsColor());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, cx + (float) Math.cos(mid) * r, cy + (float) Math.sin(mid) * r, paint);
                }
                angle += sweep;
            }
        }
    }
}
