/*
 * Builds an AChartEngine bar chart like BarChartView, but from a Hashtable, with a horizontal
 * layout, fixed text sizes and padding, and colors that wrap around the palette. The first
 * getNewInstance draws STACKED bars with the default palette, while the overload that takes colors
 * draws DEFAULT side-by-side bars. Each factory sets the Activity field right after construction,
 * because setChartSettings reads display metrics through it. Dataset and renderer each list the
 * Hashtable keys afresh. That order is unspecified but stays the same while the table is
 * unchanged, so series and renderers still pair up by index.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Hashtable;
import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChartViewA {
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
	
	// Code for paint
	public final static int textSize = 10;
	  
	/**
	 * setChartSettings reuses this value for bar spacing and for x and y label padding.
	 */
	public  final static int barCodeSpacing = 20;
	public  final static int barCodeWidth   = 30;
	   
	private static final int SERIES_NR = 2;

    private String title;
    private String titleX;
    private String titleY;
	private int[] colors;
	private int lableSize;
	/**
	 * Maps a series title to its value strings. As a Hashtable, its key order, and so the series
	 * order, does not follow insertion.
	 */
	private Hashtable<String, Vector> vals;
	private Vector<String> names;
	
	static Vector<String> data = new Vector<String>();
	/**
	 * setChartSettings needs this to read display metrics. Each factory sets it; the constructors
	 * do not.
	 */
	Activity context;

	private double maxY;
	
	/**
	 * Uses the default palette and a label size of 15.
	 */
	private BarChartViewA(Vector<String> names, Hashtable<String, Vector> vals, 
			String title, String titleX, String titleY,double maxY){
		this.names = names;
		numberX = names.size();		
		
		this.vals = vals;
		this.title = title;		
        this.titleX = titleX;
        this.titleY = titleY;
        
        this.maxY = maxY;
		this.colors = BarChartViewA.COLORS;		
		lableSize = 15;
	}
	private BarChartViewA(Vector<String> names, Hashtable<String, Vector> vals, 
			String title, String titleX, String titleY,double maxY,
			int[] colors, int lableSize){
		this.names = names;
		numberX = names.size();		
		
		this.vals = vals;
		this.title = title;
        this.titleX = titleX;
        this.titleY = titleY;
        
        this.maxY = maxY;
        
		if(colors != null )
			this.colors = colors;
		else
			this.colors = BarChartViewA.COLORS;		
		
		if(lableSize > 0)
			this.lableSize = lableSize;
	}
	
	static public GraphicalView getNewInstance(Activity context, Vector<String> names,Hashtable<String, Vector> vals, 
			String title, String titleX, String titleY, double maxY){ 
		BarChartViewA pco = new BarChartViewA(names, vals, title, titleX, titleY,maxY);
		pco.context = context;		
		// STACKED draws a category's series on top of one another, so this overload differs from
		// the next in bar layout as well as colors.
		return ChartFactory.getBarChartView(context, pco.getBarDataset(), pco.getBarRenderer(), BarChart.Type.STACKED);
	}

	static public GraphicalView getNewInstance(Activity context, Vector<String> names,Hashtable<String, Vector> vals, 
			String title, String titleX, String titleY, double maxY,
			int[] colors, int lableSize){ 
		BarChartViewA pco = new BarChartViewA(names, vals, title, titleX, titleY,maxY, colors,lableSize);
		pco.context = context;
		return ChartFactory.getBarChartView(context, pco.getBarDataset(), pco.getBarRenderer(), BarChart.Type.DEFAULT);
	}
	
	
	public XYMultipleSeriesDataset getBarDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		// Builds each series the same way as BarChartView.getBarDataset: values go through
		// NumberUtils.stringToMoney, and points are numbered from 1.
		Vector<String> legendTitles = new Vector<String>(vals.keySet());

		for(int index = 0; index < legendTitles.size(); index ++) {
			String key = legendTitles.get(index);
			CategorySeries categorySeries=new CategorySeries(key);
			Vector ve = vals.get(key);
			for(int reg = 0; reg < ve.size(); reg ++) {
				String firstValue = (String) ve.get(reg);
				double var = NumberUtils.stringToMoney(firstValue);
				categorySeries.add(var);
			}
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
		
		renderer.setStartAngle(100);
		
		renderer.setTextTypeface(Typeface.DEFAULT_BOLD);
		
		renderer.setMarginsColor(Color.WHITE);
		
		renderer.setAxesColor(Color.BLACK);
		renderer.setLabelsColor(Color.RED);
		renderer.setGridColor(BarChartViewA.COLOR_1);

        renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        renderer.setShowLabels(true);
        renderer.setShowTickMarks(true);
        renderer.setShowLegend(true);

		int [] margins = new int[]{10, 10, 10, 10};
		renderer.setMargins(margins);

		// normal axis
        renderer.setXLabelsAngle(0);
        renderer.setLabelsColor(Color.RED);
        
        Vector<String> legendTitles = new Vector<String>(vals.keySet());
		
		for(int index = 0; index < legendTitles.size(); index ++) {
			
			XYSeriesRenderer r = new XYSeriesRenderer();
			
			// The gradient stop comes from a new renderer's default chart-value distance, not from
			// a fixed number.
			int prcList = r.getDisplayChartValuesDistance();
			// The modulo wraps the palette: with eight colors, series 8 reuses colors[0].
			r.setColor(colors[index % colors.length]);
			r.setGradientEnabled(true);
			r.setGradientStart(0, Color.parseColor("#D0DC64"));
			r.setGradientStop(prcList, colors[index % colors.length]);
			r.setAnnotationsTextSize(10);
			r.setDisplayChartValues(true);
			
			r.setChartValuesTextSize(10);
			r.setChartValuesTextAlign(Paint.Align.LEFT);
			r.setChartValuesSpacing(30);
			r.setColor(Color.BLACK);
			// Chart-value text ends at textSize, the same 10 set a few lines above.
			r.setChartValuesTextSize(textSize);

			renderer.addSeriesRenderer(r);
		}
		
		setChartSettings(renderer); 			
		return renderer;
	}
	
	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
        renderer.setChartTitle(title);
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(numberX+0.5);

		renderer.setYAxisMin(0);
		// Adds one tenth as headroom: a maxY of 200 gives an axis top of 220.
		renderer.setYAxisMax(maxY+(maxY/10));		
		
		// Every category keeps its name here; unlike BarChartView, there is no caption gap.
		for(int index = 0; index < names.size(); index ++){
			renderer.addXTextLabel(index+1, names.get(index));				
		}
		
		renderer.setYLabelsAlign(Paint.Align.RIGHT);   	
        renderer.setXTitle(titleX);
        renderer.setYTitle(titleY);
   
        renderer.setShowGrid(true);
        renderer.setGridColor(Color.GRAY);
        
		//Points get scaled on the screen. You can get the display size using the following code:
	
		new WindowManager.LayoutParams();
		// context must already be set, or the call to getWindowManager throws
		// NullPointerException.
		DisplayMetrics dm = new DisplayMetrics();
		(context.getWindowManager().getDefaultDisplay()).getMetrics(dm);
		int density = dm.densityDpi;
        
        renderer.setLabelsTextSize(textSize);
        renderer.setLegendTextSize(textSize);
        // Bars are spaced by 20, and their width is textSize, which is 10.
        renderer.setBarSpacing(barCodeSpacing);
        
        renderer.setBarWidth(textSize);
        renderer.setXLabelsPadding(barCodeSpacing);
        renderer.setYLabelsPadding(barCodeSpacing);
        renderer.setYLabelsVerticalPadding(barCodeSpacing);
        
        renderer.setZoomEnabled(false);
        renderer.setExternalZoomEnabled(false);
        
        renderer.setScale(1);
        
        renderer.setDisplayValues(true);
        renderer.setInScroll(true);
        renderer.setLegendHeight(10);
        renderer.setPanEnabled(false);

        // Later calls win: this label size of 20 replaces the textSize set above, and these
        // margins replace the 10-pixel ones set in getBarRenderer.
        renderer.setLabelsTextSize(20);
        int [] margins = new int[]{15, 15, 15, 15};
		renderer.setMargins(margins);

		// Approximate number of X-axis labels
        renderer.setXLabels(20);
	}
	


}
