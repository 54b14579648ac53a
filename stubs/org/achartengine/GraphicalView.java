// Stands in for AChartEngine's GraphicalView (org.achartengine, served by no registry here): the view a chart draws itself in.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/**
 * No zoom, pan or touch handling, unlike AChartEngine's GraphicalView.
 */
public class GraphicalView extends View {
	private final AbstractChart chart;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}
}
