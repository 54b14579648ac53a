/*
 * Builds an AChartEngine bar chart view from category names and named series of value strings.
 * Each getNewInstance creates a private settings object and passes the results of its
 * getBarDataset and getBarRenderer to ChartFactory with the DEFAULT bar type, so series are drawn
 * side by side. Dataset and renderer both walk legendTitles, which is filled lazily from the
 * LinkedHashMap keys in insertion order, so series i, its renderer and colors[i] stay matched.
 * Categories sit at x = 1..n with their names as text labels, and the y axis runs from 0 to
 * slightly above maxY.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChartView {
	/**
	 * Number of categories; it fixes the x-axis range in setChartSettings.
	 */
	private int numberX;
	public static final int COLOR_1 = Color.parseColor("#204099");
	public static final int COLOR_2 = Color.parseColor("#0030FF");
	public static final int COLOR_3 = Color.parseColor("#202040");
	public static final int COLOR_4= Color.parseColor("#0020FF");
	public static final int COLOR_5 = Color.parseColor("#101030");
	public static final int COLOR_6 = Color.parseColor("#0010FF");
	public static final int COLOR_7 = Color.parseColor("#000020");
	public static final int COLOR_BLUE = Color.parseColor("#23bae9");
	
	public static final int[] COLORS = {COLOR_1, COLOR_2, COLOR_3, COLOR_4,COLOR_5,COLOR_6,COLOR_7,COLOR_BLUE};
	    
	private static final int SERIES_NR = 2;
    private String title;
    private String titleX;
    private String titleY;
	/**
	 * getBarRenderer indexes this array by series without wrapping, so it must hold at least as
	 * many colors as there are series.
	 */
	private int[] colors;
	private int lableSize;
	/**
	 * Maps a series title to its value strings, one per category, in the same order as names.
	 */
	private LinkedHashMap<String, Vector> vals;
	private Vector<String> names;
	
	static Vector<String> data = new Vector<String>();

	private double maxY;
	/**
	 * Whether each bar shows its value; every series renderer receives this flag.
	 */
	boolean displayVals = false;
	/**
	 * Shows every captionGap-th x-axis caption; 1 shows all of them.
	 */
	int captionGap = 1;
	
	/*
	 * Series keys, in legend order
	 */
	Vector<String> legendTitles = null;

	private BarChartView(Vector<String> names, LinkedHashMap<String, Vector> vals, 
			String title, String titleX, String titleY,double maxY, 
			boolean displayVals, int captionGap){
		this.names = names;
		numberX = names.size();		
		
		this.vals = vals;
		this.title = title;		
        this.titleX = titleX;
        this.titleY = titleY;
        
        this.maxY = maxY;
        
        this.displayVals = displayVals;
        this.captionGap = captionGap;
        
		this.colors = BarChartView.COLORS;		
		lableSize = 15;
	}
	/**
	 * A null colors array falls back to the default eight-color palette.
	 */
	private BarChartView(Vector<String> names, LinkedHashMap<String, Vector> vals, 
			String title, String titleX, String titleY,double maxY,
			int[] colors, int lableSize,
			boolean displayVals, int captionGap){
		this.names = names;
		numberX = names.size();		
		
		this.vals = vals;
		this.title = title;
        this.titleX = titleX;
        this.titleY = titleY;
        
        this.maxY = maxY;
        
        this.displayVals = displayVals;
        this.captionGap = captionGap;
        
        
		if(colors != null )
			this.colors = colors;
		else
			this.colors = BarChartView.COLORS;		
		
		if(lableSize > 0)
			this.lableSize = lableSize;
	}
	
	static public GraphicalView getNewInstance(Context context, Vector<String> names,LinkedHashMap<String, Vector> vals, 
			String title, String titleX, String titleY, double maxY){ 
		// This overload and the next fix displayVals to false and captionGap to 1.
		BarChartView pco = new BarChartView(names, vals, title, titleX, titleY,maxY, false, 1);
		return ChartFactory.getBarChartView(context, pco.getBarDataset(), pco.getBarRenderer(), BarChart.Type.DEFAULT);
	}

	static public GraphicalView getNewInstance(Context context, Vector<String> names,LinkedHashMap<String, Vector> vals, 
			String title, String titleX, String titleY, double maxY,
			int[] colors, int lableSize){ 
		BarChartView pco = new BarChartView(names, vals, title, titleX, titleY,maxY, colors,lableSize, false, 1);
		return ChartFactory.getBarChartView(context, pco.getBarDataset(), pco.getBarRenderer(), BarChart.Type.DEFAULT);
	}

	static public GraphicalView getNewInstance(Context context, Vector<String> names,LinkedHashMap<String, Vector> vals, 
			String title, String titleX, String titleY, double maxY,
			int[] colors, int lableSize, boolean displayVals, int captionGap){ 
		BarChartView pco = new BarChartView(
				names, vals, title, titleX, titleY,maxY, colors,lableSize, displayVals, captionGap);
		
		return ChartFactory.getBarChartView(context, pco.getBarDataset(), pco.getBarRenderer(), BarChart.Type.DEFAULT);
	}
	
	
	public XYMultipleSeriesDataset getBarDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		if(legendTitles == null)
			legendTitles = new Vector<String>(vals.keySet());

		for(int index = 0; index < legendTitles.size(); index ++) {
			String key = legendTitles.get(index);
			CategorySeries categorySeries=new CategorySeries(key);
			Vector ve = vals.get(key);
			// Each element is cast to String and converted by NumberUtils.stringToMoney; an
			// element that is not a String throws ClassCastException.
			for(int reg = 0; reg < ve.size(); reg ++) {
				String firstValue = (String) ve.get(reg);
				double var = NumberUtils.stringToMoney(firstValue);
				categorySeries.add(var);
			}
			// toXYSeries numbers points from 1, matching the text labels placed at index + 1 in
			// setChartSettings.
			XYSeries series = categorySeries.toXYSeries();
			dataset.addSeries(series);
		}
		
		return dataset;
	}
	
	public XYMultipleSeriesRenderer getBarRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setXLabelsColor(Color.parseColor("#303050"));
		renderer.setYLabelsColor(0, Color.parseColor("#303050"));
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(lableSize);
		renderer.setLegendTextSize(25);
		// setChartSettings runs last and replaces the bar spacing and grid color set here.
		renderer.setBarSpacing(1);
		
		// The order of margins are: top, left, bottom, right
		int [] margins = new int[]{30, 40, 15, 0};
		renderer.setMargins(margins);
		renderer.setMarginsColor(Color.WHITE);
		
		renderer.setAxesColor(Color.BLACK);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setGridColor(BarChartView.COLOR_1);
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
		renderer.setExternalZoomEnabled(false);
		
		if(legendTitles == null)
			legendTitles = new Vector<String>(vals.keySet());
		
		for(int index = 0; index < legendTitles.size(); index ++) {
			
			XYSeriesRenderer r = new XYSeriesRenderer();			
			r.setColor(colors[index]);
			r.setGradientEnabled(true);
			r.setDisplayChartValues(displayVals);
			// Each bar shades from light grey at value 0 to its series color at value 25.
			r.setGradientStart(0, Color.rgb(192, 192, 192));
			r.setGradientStop(25, colors[index]);
			renderer.addSeriesRenderer(r);
		}
		setChartSettings(renderer); 			
		return renderer;
	}
	
	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
        renderer.setChartTitle(title);
		// A half-unit margin on each side centres the bars at 1..n; with 12 names the axis runs
		// from 0.5 to 12.5.
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(numberX+0.5);

		renderer.setYAxisMin(0);
		// Adds one twentieth as headroom: a maxY of 200 gives an axis top of 210.
		renderer.setYAxisMax(maxY+(maxY/20));		
		
		// Only every captionGap-th caption is shown
		for(int index = 0; index < names.size(); index ++){
			String gap = "";
			// Example: captionGap 3 over seven names labels indices 0, 3 and 6 and leaves the rest
			// blank. Blank labels are still added, so every caption keeps its position.
			if(captionGap==1 || index%captionGap == 0) {
				gap = names.get(index);
			}
			renderer.addXTextLabel(index+1, gap);				
		}
		
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setBarSpacing(.5);
		
        renderer.setXTitle(titleX);
        renderer.setYTitle(titleY);
        renderer.setShowGrid(true);
        renderer.setGridColor(Color.GRAY);
        int labelCount = 0;
        
        // Setting zero numeric x labels leaves only the text labels added above.
        renderer.setXLabels(labelCount);
	}
}
