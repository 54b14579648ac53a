/*
 * Builds an achartengine line chart view from a table that maps series names to vectors of numeric
 * strings. A static getNewInstance creates the instance, asks it for a renderer and a dataset, and
 * passes both to ChartFactory. Each key of vals becomes one series, with each string parsed by
 * NumberUtils.stringToMoney. The names vector supplies the x-axis text labels at positions 1 to n.
 * Each series renderer takes its gradient colour from colors by series index.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Hashtable;
import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChartView {

	public static final int COLOR_1 = Color.parseColor("#204099");
	public static final int COLOR_2 = Color.parseColor("#0030FF");
	public static final int COLOR_3 = Color.parseColor("#202040");
	public static final int COLOR_4 = Color.parseColor("#0020FF");
	public static final int COLOR_5 = Color.parseColor("#101030");
	public static final int COLOR_6 = Color.parseColor("#0010FF");
	public static final int COLOR_7 = Color.parseColor("#000020");
	public static final int COLOR_BLUE = Color.parseColor("#23bae9");
	/**
	 * Default palette with eight entries, used when no colors array is given.
	 */
	public static final int[] COLORS = {COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7, COLOR_BLUE};

	/**
	 * Text labels for the x axis; its size also sets the axis range through numberX.
	 */
	private Vector<String> names;
	private int numberX;
	private Hashtable<String, Vector> vals;
	private String title;
	private String titleX;
	private String titleY;
	private double maxY;
	private int[] colors;
	private int lableSize;

	private static final int SERIES_NR = 2;
	/**
	 * Uses the default palette and a label size of 15.
	 */
	private LineChartView(Vector<String> names,Hashtable<String, Vector> vals,
			String title, String titleX, String titleY, double maxY){
		this.names = names;
		this.numberX = names.size();
		this.vals = vals;
		this.title = title;
		this.titleX = titleX;
		this.titleY = titleY;
		this.maxY = maxY;
		this.colors = COLORS;
		this.lableSize = 15;
		
	}
	
	/**
	 * A null colors falls back to COLORS. A lableSize of zero or less leaves the field at its
	 * default of 0.
	 */
	private LineChartView(Vector<String> names,Hashtable<String, Vector> vals,
			String title, String titleX, String titleY, double maxY
			,int[] colors, int lableSize){
		this.names = names;
		this.numberX = names.size();
		this.vals = vals;
		this.title = title;
		this.titleX = titleX;
		this.titleY = titleY;
		this.maxY = maxY;
		if(colors != null)
			this.colors = colors;
		else
			this.colors = COLORS;
		if(lableSize > 0)
			this.lableSize = lableSize;
	}

	public static GraphicalView getNewInstance(Context context, Vector<String> names,
			Hashtable<String, Vector> vals, String title, String titleX, String titleY, double maxY, int[] colors, int lableSize) {
		LineChartView mChartView = new LineChartView(names, vals, title, titleX, titleY, maxY, colors, lableSize);
		XYMultipleSeriesRenderer renderer = mChartView.getBarRenderer();
		XYMultipleSeriesDataset dataset = mChartView.getBarDataset();
		return  ChartFactory.getLineChartView(context, dataset, renderer); 

	}
	/**
	 * Defaults to 1, so the factory without a showValues argument shows values on points.
	 */
	private int showValues = 1;
	public static GraphicalView getNewInstance(Context context, Vector<String> names,
			Hashtable<String, Vector> vals, String title, String titleX, String titleY, double maxY, int[] colors, int lableSize, int showValues) {
		LineChartView mChartView = new LineChartView(names, vals, title, titleX, titleY, maxY, colors, lableSize);
		// Must be set before getBarRenderer runs, because that method reads it.
		mChartView.showValues = showValues;
		XYMultipleSeriesRenderer renderer = mChartView.getBarRenderer();
		XYMultipleSeriesDataset dataset = mChartView.getBarDataset();
		return  ChartFactory.getLineChartView(context, dataset, renderer); 

	}
	
	static Vector<String> data = new Vector<String>();

	public XYMultipleSeriesDataset getBarDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		CategorySeries series;
		// Hashtable key order is not defined. The i-th renderer matches the i-th series only
		// because getBarRenderer builds its list from the same unchanged table.
		Vector<String> names = new Vector<String>(vals.keySet()); 
		for(int i = 0; i < names.size(); i++){
			String name = names.get(i);
			series = new CategorySeries(name);
			Vector v = vals.get(name);
			for(int j = 0; j < v.size(); j++){
				String value = (String)v.get(j);
				// Points keep the order of the value vector. Each value is parsed with
				// NumberUtils.stringToMoney.
				series.add(NumberUtils.stringToMoney(value));
			}
			dataset.addSeries(series.toXYSeries());
		}

		return dataset;
	}


	public XYMultipleSeriesRenderer getBarRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setXLabelsColor(Color.parseColor("#303050"));
		renderer.setYLabelsColor(0, Color.parseColor("#303050"));
		
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(25);

		renderer.setStartAngle(100);
		renderer.setTextTypeface(Typeface.DEFAULT_BOLD);
		renderer.setLegendTextSize(25);
		renderer.setBarSpacing(10);
		renderer.setBarWidth(40);
		renderer.setMargins(new int[] { 0, 45, 15, 15 });
		renderer.setMarginsColor(Color.WHITE);
		renderer.setAxesColor(Color.BLACK);
		renderer.setLabelsColor(Color.RED);
		renderer.setGridColor(COLOR_1);
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		renderer.setShowLabels(true);
		renderer.setShowTickMarks(true);
		renderer.setShowLegend(true);
		renderer.setDisplayValues(true);
		renderer.setLegendHeight(30);
		renderer.setPanEnabled(false);
		// This later call replaces the earlier size of 25, so labels are drawn at 20.
		renderer.setLabelsTextSize(20);
		renderer.setLabelsColor(Color.RED);

		Vector<String> names = new Vector<String>(vals.keySet()); 

		for(int i = 0; i < names.size(); i++){
			XYSeriesRenderer yellowRenderer = new XYSeriesRenderer();
			// colors needs at least as many entries as vals has keys, or this throws
			// ArrayIndexOutOfBoundsException. With the default palette, that limit is eight.
			yellowRenderer.setColor(colors[i]); 
			yellowRenderer.setGradientEnabled(true);
			yellowRenderer.setGradientStart(0, Color.rgb(192, 192, 192));
			yellowRenderer.setGradientStop(25, colors[i]);
			yellowRenderer.setAnnotationsTextSize(20);  
			yellowRenderer.setDisplayChartValuesDistance(30);
			// Any positive showValues turns value annotations on; zero or less turns them off.
			if(showValues > 0)
				yellowRenderer.setDisplayChartValues(true);
			else
				yellowRenderer.setDisplayChartValues(false);
			yellowRenderer.setChartValuesTextSize(25);
			yellowRenderer.setChartValuesTextAlign(Paint.Align.LEFT);
			yellowRenderer.setColor(Color.parseColor("#303050"));
			yellowRenderer.setLineWidth(6.5f);
			yellowRenderer.setChartValuesSpacing(10);
			renderer.addSeriesRenderer(yellowRenderer);
		}

		setChartSettings(renderer);
		return renderer;
	}

	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
		renderer.setChartTitle(title);
		renderer.setXAxisMin(0.5);
		// Pads half a unit on each side. Example: three names give an axis from 0.5 to 3.5, with
		// labels at 1, 2 and 3.
		renderer.setXAxisMax(numberX + 0.5);
		renderer.setYAxisMin(0);
		// Adds 10% headroom above maxY. Example: a maxY of 200 gives a top of 220.
		renderer.setYAxisMax(maxY + maxY / 10);
		for (int i = 0; i < names.size(); i++) {
			renderer.addXTextLabel(i + 1, names.get(i));
		}
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setBarSpacing(0.5);
		renderer.setXTitle(titleX);
		renderer.setYTitle(titleY);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.GRAY);
		// Hides the numeric x labels, so only the text labels added above are shown.
		renderer.setXLabels(0);
	}

}
