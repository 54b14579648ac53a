// Stands in for AChartEngine's PieChart and DoughnutChart (org.achartengine.chart, served by no registry here).
// Draws named values as the slices of a pie, or of a ring, with the labels and legend the renderer asks for.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends AbstractChart {
	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final boolean doughnut;

	public PieChart(CategorySeries series, DefaultRenderer renderer, boolean doughnut) {
		this.series = series;
		this.renderer = renderer;
		this.doughnut = doughnut;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		DefaultRenderer r = renderer;
		int n = series.getItemCount(), shown = 0;
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTypeface(r.textTypeface);
		if (r.applyBackgroundColor) {
			paint.setColor(r.backgroundColor);
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		// slice i takes the colour of renderer i
		int[] colors = new int[n];
		double total = 0;
		for (int i = 0; i < n; i++) {
			// AChartEngine's getPieChartView throws IllegalArgumentException unless there is one
			// renderer per value; here colours cycle instead, so 5 values over 2 renderers take
			// colours 0, 1, 0, 1, 0, and no renderers give grey.
			colors[i] = r.seriesRenderers.isEmpty() ? Color.GRAY : r.seriesRenderers.get(i % r.seriesRenderers.size()).color;
			total += Math.max(0, series.getValue(i));
			if (showInLegend(i)) shown++;
		}
		String[] titles = new String[shown];
		int[] legendColors = new int[shown];
		for (int i = 0, j = 0; i < n; i++) {
			if (!showInLegend(i)) continue;
			titles[j] = series.getCategory(i);
			legendColors[j++] = colors[i];
		}
		int[] m = r.margins;
		float bottom = y + height - m[2];
		if (r.showLegend) {
			bottom -= legend(canvas, titles, legendColors, r.legendTextSize, r.labelsColor, x + m[1], x + width - m[3], 0, paint, false);
			legend(canvas, titles, legendColors, r.legendTextSize, r.labelsColor, x + m[1], x + width - m[3], bottom, paint, true);
		}
		float left = x + m[1], top = y + m[0], right = x + width - m[3];
		float radius = Math.min(right - left, bottom - top) * 0.35f * r.scale, cx = (left + right) / 2, cy = (top + bottom) / 2;
		if (total <= 0 || radius <= 0) return;

		float ring = doughnut ? radius * 0.4f : 0, inset = ring / 2;
		RectF oval = new RectF(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
		paint.setStyle(doughnut ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(ring);
		float angle = r.startAngle;
		for (int i = 0; i < n; i++) {
			float sweep = (float) (Math.max(0, series.getValue(i)) / total * 360);
			paint.setColor(colors[i]);
			canvas.drawArc(oval, angle, sweep, !doughnut, paint);
			if (r.showLabels) {
				double mid = Math.toRadians(angle + sweep / 2);
				float lx = cx + (float) Math.cos(mid) * radius * 1.1f, ly = cy + (float) Math.sin(mid) * radius * 1.1f;
				String text = series.getCategory(i) + (r.displayValues ? " " + label(series.getValue(i)) : "");
				Paint labelPaint = new Paint(paint);
				labelPaint.setStyle(Paint.Style.FILL);
				labelPaint.setColor(r.labelsColor);
				labelPaint.setTextSize(r.labelsTextSize);
				labelPaint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(text, lx, ly + r.labelsTextSize / 3, labelPaint);
			}
			angle += sweep;
		}
	}

	private boolean showInLegend(int slice) {
		return renderer.seriesRenderers.isEmpty() || renderer.seriesRenderers.get(slice % renderer.seriesRenderers.size()).showLegendItem;
	}
}
