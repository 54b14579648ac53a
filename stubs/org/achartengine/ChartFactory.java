// Stands in for AChartEngine's ChartFactory (org.achartengine, served by no registry here): the views of the charts.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		// AChartEngine throws IllegalArgumentException when the dataset or renderer is null or
		// their series counts differ; no such check is made here.
		return new GraphicalView(context, new BarChart(dataset, renderer, type, new String[] { "Bar" }));
	}

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, new BarChart(dataset, renderer, BarChart.Type.DEFAULT, new String[] { "Line" }));
	}

	/** Series i is drawn as types[i] says ("Bar" or a line). */
	public static GraphicalView getCombinedXYChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String[] types) {
		return new GraphicalView(context, new BarChart(dataset, renderer, BarChart.Type.DEFAULT, types));
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		return new GraphicalView(context, new PieChart(series, renderer, false));
	}

	/** The values of all the groups are the slices of one ring. */
	public static GraphicalView getDoughnutChartView(Context context, MultipleCategorySeries series, DefaultRenderer renderer) {
		return new GraphicalView(context, new PieChart(series.toCategorySeries(), renderer, true));
	}
}
