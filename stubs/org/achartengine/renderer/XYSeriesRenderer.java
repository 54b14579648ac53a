// Stands in for AChartEngine's XYSeriesRenderer (org.achartengine.renderer, served by no registry here): how one series of an XY chart is drawn.
// Settings the plain drawing does not use are accepted and ignored.
package org.achartengine.renderer;

import android.graphics.Paint;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	public boolean displayChartValues;
	public float chartValuesTextSize = 10;
	public float chartValuesSpacing = 5;
	public float lineWidth = 1;
	private int displayChartValuesDistance = 100;

	/** Writes each value over its bar or point. */
	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	/** The gap between a value and its bar or point. */
	public void setChartValuesSpacing(float spacing) {
		chartValuesSpacing = spacing;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}

	public void setDisplayChartValuesDistance(int distance) {
		displayChartValuesDistance = distance;
	}

	/**
	 * This and the next setter store nothing here, while AChartEngine keeps the value on the
	 * renderer.
	 */
	public void setAnnotationsTextSize(float size) { }

	public void setChartValuesTextAlign(Paint.Align align) { }
}
