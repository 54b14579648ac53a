// Stands in for AChartEngine's DefaultRenderer (org.achartengine.renderer, served by no registry here): how a chart is drawn.
// Settings the plain drawing does not use (zoom, pan, scrolling, legend fitting) are accepted and ignored.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	public final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	public int labelsColor = Color.LTGRAY;
	public float labelsTextSize = 10;
	public float legendTextSize = 12;
	public boolean showLabels = true;
	public boolean showLegend = true;
	public boolean applyBackgroundColor;
	public int backgroundColor = Color.BLACK;
	public boolean displayValues;
	/** Top, left, bottom, right. */
	public int[] margins = { 20, 30, 10, 20 };
	public float scale = 1;
	public float startAngle;
	public Typeface textTypeface;

	/** Series i, or slice i, is drawn by the i-th renderer added. */
	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/** Writes each slice's value after its label. */
	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	/** Enlarges or shrinks a pie. */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/** Where the first slice of a pie starts, in degrees clockwise from three o'clock. */
	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public void setTextTypeface(Typeface typeface) {
		textTypeface = typeface;
	}

	/**
	 * This setter and the four after it keep nothing in this stub, while AChartEngine stores each
	 * value on the renderer.
	 */
	public void setFitLegend(boolean fit) { }

	public void setInScroll(boolean inScroll) { }

	public void setLegendHeight(int height) { }

	public void setPanEnabled(boolean enabled) { }

	public void setZoomEnabled(boolean enabled) { }
}
