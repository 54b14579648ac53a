/*
 * Builds an achartengine pie chart view from parallel vectors of labels and numeric strings.
 * getDataSet fills the series and records each kept value in the static data vector. getRenderer
 * then creates one randomly coloured renderer per entry of that vector, so every slice gets its
 * own renderer.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.graphics.Color;

import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartView extends GraphicalView {

	private PieChartView(Context context, AbstractChart chart) {
		super(context, chart);
	}


	public static GraphicalView getNewInstance(Context context, Vector<String> labels, Vector<String> values) {
		// Java evaluates arguments left to right, so getDataSet fills data before getRenderer
		// reads its size.
		return  ChartFactory.getPieChartView(context, getDataSet(context, labels, values), getRenderer());
	}
	
	private static DefaultRenderer getRenderer() {

		DefaultRenderer mRenderer = new DefaultRenderer();

		for (int i = 0; i < data.size(); i++) {
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			renderer.setColor(NumberUtils.getRandomColor());
			mRenderer.addSeriesRenderer(renderer);

		}

		mRenderer.setShowLabels(false);
		mRenderer.setShowLegend(true);
		mRenderer.setLegendTextSize(30);
		mRenderer.setLabelsColor(Color.BLACK);

		return mRenderer;
	}

	public static final int COLOR_1 = Color.parseColor("#303050");
	public static final int COLOR_2 = Color.parseColor("#0030FF");
	public static final int COLOR_3 = Color.parseColor("#3030FF");
	public static final int COLOR_4 = Color.parseColor("#6060FF");
	public static final int COLOR_5 = Color.parseColor("#9090FF");
	public static final int COLOR_6 = Color.parseColor("#B0B0FF");
	public static final int COLOR_7 = Color.parseColor("#000020");
	public static final int COLOR_BLUE = Color.parseColor("#23bae9");
	public static final int[] colors = {COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7, COLOR_BLUE};

	/**
	 * Shared by all calls; getDataSet clears it at the start of each build.
	 */
	static Vector<String> data = new Vector<String>();

	private static CategorySeries getDataSet(Context context, Vector<String> labels, Vector<String> values) {
		String l = "";
		data.clear();
		// Applied to labels and values before they are read, so the pair at each index is read
		// after sorting.
		NumberUtils.sortNameValues(labels, values, false);
		
		CategorySeries mDataset = new CategorySeries("Chart");
		for (int i = 0; i < values.size(); i++) {
			l = values.elementAt(i);
			l = labels.get(i) + " "
					+ l + "   ";
			
			double dv = NumberUtils.stringToMoney(values.elementAt(i));
			// Values below 0.001, including negatives, are left out of both the series and data,
			// which keeps their counts equal.
			if(dv < 0.001)
				continue;
			data.add(values.elementAt(i));
			// The slice size is truncated to an int. Example: "12.7" gives a slice of 12, while
			// the label still shows 12.7.
			mDataset.add(l, (int)dv);
		}
		return mDataset;
	}
}
