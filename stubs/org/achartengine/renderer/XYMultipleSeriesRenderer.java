// Stands in for AChartEngine's XYMultipleSeriesRenderer (org.achartengine.renderer, served by no registry here): how an XY chart is drawn.
// Settings the plain drawing does not use are accepted and ignored.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	public enum Orientation { HORIZONTAL, VERTICAL }

	public String chartTitle = "";
	public String xTitle = "";
	public String yTitle = "";
	public float chartTitleTextSize = 15;
	public float axisTitleTextSize = 12;
	public int axesColor = Color.LTGRAY;
	public int gridColor = Color.argb(75, 200, 200, 200);
	public boolean showGrid;
	/** Fills the chart's background; 0 leaves it clear. */
	public int marginsColor;
	public int xLabelsColor = Color.LTGRAY;
	public int yLabelsColor = Color.LTGRAY;
	/** Unset (NaN) bounds follow the data. */
	public double xAxisMin = Double.NaN, xAxisMax = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
	/** How many steps the Y axis is labelled in; 0 draws no Y labels. */
	public int yLabels = 5;
	/** The gap between bar groups, as a share of a group's width. */
	public double barSpacing;
	/** The widest a bar may be, in pixels; 0 lets bars fill their group. */
	public float barWidth;
	/** Captions under the X axis, by x value. */
	public final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();

	public XYMultipleSeriesRenderer() {
	}

	/**
	 * The scale count is ignored and only one set of axis settings exists; AChartEngine keeps
	 * settings per scale.
	 */
	public XYMultipleSeriesRenderer(int scaleNumber) {
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	/**
	 * The scale index is ignored, so every call sets one shared colour; AChartEngine keeps a
	 * colour per scale.
	 */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public void setBarWidth(float width) {
		barWidth = width;
	}

	/**
	 * This setter and all after it store nothing in this stub, while AChartEngine keeps each value
	 * on the renderer.
	 */
	public void setXLabels(int count) { }

	public void setYLabelsAlign(Paint.Align align) { }

	public void setOrientation(Orientation orientation) { }

	public void setShowTickMarks(boolean show) { }

	public void setExternalZoomEnabled(boolean enabled) { }

	public void setXLabelsAngle(float angle) { }

	public void setXLabelsPadding(float padding) { }

	public void setYLabelsPadding(float padding) { }

	public void setYLabelsVerticalPadding(float padding) { }
}
