// Stands in for AChartEngine's BarChart (org.achartengine.chart, served by no registry here).
// Draws the series of an XY dataset plainly: as bars, or as lines where the types say so, with the
// axes, grid, captions, values, titles and legend the renderer asks for.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart extends AbstractChart {
	/** DEFAULT puts the bars of one x side by side; STACKED draws them over each other. */
	public enum Type { DEFAULT, STACKED }

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Type type;
	/** "Bar" or "Line" for each series; the last one also holds for the series after it. */
	private final String[] types;
	private float left, top, right, bottom;
	private double xMin, xMax, yMin, yMax;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type, String[] types) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
		this.types = types;
	}

	private boolean isBar(int series) {
		return "Bar".equalsIgnoreCase(types[Math.min(series, types.length - 1)]);
	}

	private float px(double x) {
		return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
	}

	private float py(double y) {
		return (float) Math.max(top, Math.min(bottom, bottom - (y - yMin) / (yMax - yMin) * (bottom - top)));
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = renderer;
		int n = dataset.getSeriesCount(), bars = 0, points = 0;
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTypeface(r.textTypeface);
		paint.setColor(r.marginsColor);
		canvas.drawRect(x, y, x + width, y + height, paint);

		double dataMin = 0, dataMax = 0;
		String[] titles = new String[n];
		int[] colors = new int[n];
		for (int s = 0; s < n; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			titles[s] = series.getTitle();
			colors[s] = seriesRenderer(s).color;
			if (isBar(s)) bars++;
			points = Math.max(points, series.getItemCount());
			for (int i = 0; i < series.getItemCount(); i++) {
				dataMin = Math.min(dataMin, series.getY(i));
				dataMax = Math.max(dataMax, series.getY(i));
			}
		}
		xMin = Double.isNaN(r.xAxisMin) ? 0.5 : r.xAxisMin;
		// AChartEngine takes an unset x range from the series' smallest and largest x; here it
		// assumes x runs from 1 to the longest series' length, so 3 points give 0.5 to 3.5.
		xMax = Double.isNaN(r.xAxisMax) || r.xAxisMax <= xMin ? Math.max(xMin + 1, points + 0.5) : r.xAxisMax;
		yMin = Double.isNaN(r.yAxisMin) ? dataMin : r.yAxisMin;
		yMax = Double.isNaN(r.yAxisMax) || r.yAxisMax <= yMin ? dataMax : r.yAxisMax;
		if (yMax <= yMin) yMax = yMin + 1;

		int[] m = r.margins;
		float labels = r.showLabels ? r.labelsTextSize * 1.5f : 0;
		float legendTop = y + height - m[2];
		if (r.showLegend) legendTop -= legend(canvas, titles, colors, r.legendTextSize, r.labelsColor, x + m[1], x + width - m[3], 0, paint, false);
		top = y + m[0] + (empty(r.chartTitle) ? 0 : r.chartTitleTextSize * 1.5f);
		bottom = legendTop - labels - (empty(r.xTitle) ? 0 : r.axisTitleTextSize * 1.5f);
		paint.setTextSize(r.labelsTextSize);
		float yLabelWidth = 0;
		for (int i = 0; r.showLabels && i <= r.yLabels && r.yLabels > 0; i++) {
			yLabelWidth = Math.max(yLabelWidth, paint.measureText(label(yMin + i * (yMax - yMin) / r.yLabels)) + 4);
		}
		left = x + m[1] + yLabelWidth + (empty(r.yTitle) ? 0 : r.axisTitleTextSize * 1.5f);
		right = x + width - m[3];
		if (right <= left || bottom <= top) return;

		// grid and Y labels
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= r.yLabels && r.yLabels > 0; i++) {
			double v = yMin + i * (yMax - yMin) / r.yLabels;
			if (r.showGrid) {
				paint.setColor(r.gridColor);
				canvas.drawLine(left, py(v), right, py(v), paint);
			}
			paint.setColor(r.yLabelsColor);
			if (r.showLabels) canvas.drawText(label(v), left - 4, py(v) + r.labelsTextSize / 3, paint);
		}
		// captions under the X axis
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(r.xLabelsColor);
		float shownTo = Float.NEGATIVE_INFINITY;
		// Only these text captions are drawn under the axis; AChartEngine also draws numeric x
		// labels unless xLabels is 0, and those never appear here.
		for (Map.Entry<Double, String> e : r.xTextLabels.entrySet()) {
			if (r.showLabels && e.getKey() >= xMin && e.getKey() <= xMax) {
				// A caption that would run into the one drawn before it is left out.
				float half = paint.measureText(e.getValue()) / 2 + 2;
				if (px(e.getKey()) - half < shownTo) continue;
				canvas.drawText(e.getValue(), px(e.getKey()), bottom + r.labelsTextSize * 1.2f, paint);
				shownTo = px(e.getKey()) + half;
			}
		}

		// the series
		float group = (float) ((px(xMin + 1) - px(xMin)) / (1 + r.barSpacing));
		float barWidth = type == Type.STACKED || bars == 0 ? group : group / bars;
		if (r.barWidth > 0) barWidth = Math.min(barWidth, r.barWidth);
		int bar = 0;
		for (int s = 0; s < n; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = seriesRenderer(s);
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float cx = px(series.getX(i)), cy = py(series.getY(i));
				if (isBar(s)) {
					float bl = type == Type.STACKED ? cx - barWidth / 2 : cx - barWidth * bars / 2 + bar * barWidth;
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(sr.color);
					if (sr.gradientEnabled) paint.setShader(new LinearGradient(0, py(sr.gradientStopValue), 0, py(sr.gradientStartValue),
							sr.gradientStopColor, sr.gradientStartColor, Shader.TileMode.CLAMP));
					canvas.drawRect(bl, Math.min(cy, py(0)), bl + barWidth, Math.max(cy, py(0)), paint);
					paint.setShader(null);
				} else if (i == 0) {
					line.moveTo(cx, cy);
				} else {
					line.lineTo(cx, cy);
				}
				XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
				if (xr != null && xr.displayChartValues) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(sr.color);
					paint.setTextSize(xr.chartValuesTextSize);
					float vx = isBar(s) && type != Type.STACKED ? cx - barWidth * bars / 2 + (bar + 0.5f) * barWidth : cx;
					canvas.drawText(label(series.getY(i)), vx, cy - xr.chartValuesSpacing, paint);
				}
			}
			if (isBar(s)) {
				bar++;
			} else {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(sr.color);
				paint.setStrokeWidth(sr instanceof XYSeriesRenderer ? ((XYSeriesRenderer) sr).lineWidth : 1);
				canvas.drawPath(line, paint);
				paint.setStrokeWidth(0);
			}
		}

		// axes, titles and legend
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.axesColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setColor(r.labelsColor);
		paint.setTextSize(r.chartTitleTextSize);
		canvas.drawText(r.chartTitle == null ? "" : r.chartTitle, x + width / 2f, y + m[0] + r.chartTitleTextSize, paint);
		paint.setTextSize(r.axisTitleTextSize);
		canvas.drawText(r.xTitle == null ? "" : r.xTitle, (left + right) / 2, bottom + labels + r.axisTitleTextSize * 1.2f, paint);
		canvas.save();
		canvas.rotate(-90, x + m[1] + r.axisTitleTextSize, (top + bottom) / 2);
		canvas.drawText(r.yTitle == null ? "" : r.yTitle, x + m[1] + r.axisTitleTextSize, (top + bottom) / 2, paint);
		canvas.restore();
		paint.setTextAlign(Paint.Align.LEFT);
		if (r.showLegend) legend(canvas, titles, colors, r.legendTextSize, r.labelsColor, x + m[1], x + width - m[3], legendTop, paint, true);
	}

	private SimpleSeriesRenderer seriesRenderer(int series) {
		// AChartEngine needs one renderer per series; here series past the last renderer reuse it,
		// and an empty list gives a fresh SimpleSeriesRenderer for each series.
		return renderer.seriesRenderers.isEmpty() ? new SimpleSeriesRenderer()
				: renderer.seriesRenderers.get(Math.min(series, renderer.seriesRenderers.size() - 1));
	}

	private static boolean empty(String text) {
		return text == null || text.length() == 0;
	}
}
