// Stands in for AChartEngine's AbstractChart (org.achartengine.chart, served by no registry here): a chart that draws itself on a Canvas.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/** A value as the chart writes it: 1234.5 as "1,234.5". */
	protected static String label(double value) {
		return new DecimalFormat("#,##0.##").format(value);
	}

	/**
	 * Lays the legend out from left to right in rows starting at top, a colour box and a title an
	 * entry, and draws it when draw is set. Returns the height it takes.
	 */
	protected static float legend(Canvas canvas, String[] titles, int[] colors, float textSize, int textColor,
			float left, float right, float top, Paint paint, boolean draw) {
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		float line = textSize * 1.4f, box = textSize * 0.8f, x = left, y = top;
		for (int i = 0; i < titles.length; i++) {
			float w = box + textSize * 1.4f + paint.measureText(titles[i]);
			if (x > left && x + w > right) {
				x = left;
				y += line;
			}
			if (draw) {
				paint.setColor(colors[i]);
				canvas.drawRect(x, y + (line - box) / 2, x + box, y + (line + box) / 2, paint);
				paint.setColor(textColor);
				canvas.drawText(titles[i], x + box + textSize * 0.4f, y + line / 2 + textSize / 3, paint);
			}
			x += w;
		}
		return titles.length == 0 ? 0 : y - top + line;
	}
}
