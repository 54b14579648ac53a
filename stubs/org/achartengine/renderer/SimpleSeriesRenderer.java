// Stands in for AChartEngine's SimpleSeriesRenderer (org.achartengine.renderer, served by no registry here): how one series or slice is drawn.
// Settings the plain drawing does not use are accepted and ignored.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
	public int color = Color.BLUE;
	public boolean gradientEnabled;
	public double gradientStartValue;
	public int gradientStartColor;
	public double gradientStopValue;
	public int gradientStopColor;
	public boolean showLegendItem = true;

	public void setColor(int color) {
		this.color = color;
	}

	/** Bars shade from the start colour at the start value to the stop colour at the stop value. */
	public void setGradientEnabled(boolean enabled) {
		gradientEnabled = enabled;
	}

	public void setGradientStart(double value, int color) {
		gradientStartValue = value;
		gradientStartColor = color;
	}

	public void setGradientStop(double value, int color) {
		gradientStopValue = value;
		gradientStopColor = color;
	}

	public void setShowLegendItem(boolean show) {
		showLegendItem = show;
	}

	/**
	 * The flag is dropped here, while AChartEngine stores it on the renderer.
	 */
	public void setHighlighted(boolean highlighted) { }
}
