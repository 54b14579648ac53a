/*
 * Builds an AChartEngine combined XY chart where every series is drawn as bars: a hashtable maps
 * each series name to a vector of numeric strings, and a vector of category names labels the X
 * positions. Each static getNewInstance makes a private instance, asks it for a dataset and a
 * renderer, and passes both with one "Bar" type per series to ChartFactory. getBarDataset and
 * getBarRenderer each build their key list from vals.keySet(), so series, renderers and colors are
 * paired by list index.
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

public class CombinedChartView {    
    /**
     * Passed to the multiple renderer as its scale count; only scale 0 gets a Y label color below.
     */
    private static final int SERIES_NR = 2;

    private String title;
    private String titleX;
    private String titleY;
    /**
     * Sets the top of the Y axis (plus 5%) and the gradient stop of every series.
     */
    private double maxY;
    
	private Vector<String> names;
	private int numberX;
	/**
	 * Every element of each value vector is cast to String in getBarDataset, so other element
	 * types throw ClassCastException.
	 */
	private Hashtable<String, Vector> vals;
	/**
	 * Any value other than 1 blanks each X label whose index is not a multiple of it.
	 */
	int captionGap;
	private int lableSize;
    /**
     * Indexed by series position, so it needs at least as many entries as vals has keys; COLORS
     * supplies eight.
     */
    private int colors[];
	public static final int COLOR_1 = Color.parseColor("#0202B0");
	public static final int COLOR_2 = Color.parseColor("#0030FF");
	public static final int COLOR_3 = Color.parseColor("#202040");
	public static final int COLOR_4 = Color.parseColor("#0020FF");
	public static final int COLOR_5 = Color.parseColor("#101030");
	public static final int COLOR_6 = Color.parseColor("#0010FF");
	public static final int COLOR_7 = Color.parseColor("#000020");
	public static final int COLOR_BLUE = Color.parseColor("#23bae9");
	public static final int COLORS[] = new int[]{COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7, COLOR_BLUE};

	static Vector<String> data = new Vector();
	boolean displayVals = true;

	/**
	 * Defaults: values shown, every X label shown, the built-in palette and a label size of 15.
	 */
	private CombinedChartView(Vector<String> namesList, Hashtable<String, Vector> valsList, String title, String titleX, String titleY, double mY)
	{
		names = namesList;
		numberX = names.size();		
		vals = valsList;
		this.title = title;
		this.titleX = titleX;
		this.titleY = titleY;
		this.maxY = mY;
		displayVals = true;
		captionGap = 1;
		colors = COLORS;
		lableSize = 15;
	}
	
	private CombinedChartView(Vector<String> namesList, Hashtable<String, Vector> valsList, 
				String title, String titleX, String titleY, double mY, int[] colorsList, int lSize, 
				boolean displayV, int captionG) 
	{
		names = namesList;
		numberX = names.size();
		
		vals = valsList;
		this.title = title;
		this.titleX = titleX;
		this.titleY = titleY;
		this.maxY = mY;
		this.displayVals = displayV;
		this.captionGap  = captionG;
		if(colorsList != null) {
			this.colors = colorsList;
		} else {
			this.colors = COLORS;
		}
		// When lSize is not positive, lableSize keeps the int default of 0, since nothing else
		// sets it here.
		if(lSize > 0) {
			this.lableSize = lSize;
		}
	}

	/**
	 * Always shows chart values and every X label.
	 */
	public static GraphicalView getNewInstance(Context context, Vector<String> namesList, Hashtable<String, Vector> valsList, 
			String title, String titleX, String titleY, double mY, int[] colorsList, int lSize) {
		CombinedChartView stackBarChart = new CombinedChartView(namesList, valsList, title, titleX, titleY, mY, colorsList, lSize, true, 1);

		return ChartFactory.getCombinedXYChartView(context, stackBarChart.getBarDataset(), stackBarChart.getBarRenderer(), barTypes(valsList.size()));
	}

	public static GraphicalView getNewInstance(Context context, Vector<String> namesList, Hashtable<String, Vector> valsList, 
			String title, String titleX, String titleY, double mY, int[] colorsList, int lSize, boolean displayV, int captionG) {
		CombinedChartView stackBarChart = new CombinedChartView(namesList, valsList, title, titleX, titleY, mY, colorsList, lSize, displayV, captionG);

		return ChartFactory.getCombinedXYChartView(context, stackBarChart.getBarDataset(), stackBarChart.getBarRenderer(), barTypes(valsList.size()));
	}

	/**
	 * The combined chart needs one type name per dataset series; count must equal the number of
	 * keys in vals.
	 */
	private static String[] barTypes(int count) {
		String[] types = new String[count];
		for (int i = 0; i < count; i++) {
			types[i] = "Bar";
		}
		return types;
	}

    /**
     * Returns the dataset information (one series per key).
     * 
     * @return the dataset information
     */
    public XYMultipleSeriesDataset getBarDataset() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    	// Copies the keys into a Vector for indexed access in the loop.
    	Vector<String> keys = new Vector (vals.keySet());

        for (int i = 0; i < keys.size(); i++) {
        	String key = keys.get(i);
            CategorySeries series = new CategorySeries(key);
        	Vector series_vals = (Vector) vals.get(key);
        	for(int j = 0; j < series_vals.size(); j++) {
        		String val = (String) series_vals.get(j);
        		double dval = NumberUtils.stringToMoney(val);
				series.add(dval); 
        	}
            // toXYSeries places the j-th value at x = j + 1, which lines up with the labels added
            // at 1 + i and the X range 0.5 to numberX + 0.5.
            dataset.addSeries(series.toXYSeries());			
		}
        return dataset;
    }

    /**
     * Returns the chart renderer.
     * 
     * @return the bar chart renderer
     */
    public XYMultipleSeriesRenderer getBarRenderer() {
        XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer(SERIES_NR);
        multipleRenderer.setAxisTitleTextSize(16);
        multipleRenderer.setXLabelsColor(Color.parseColor("#303050"));
        multipleRenderer.setYLabelsColor(0, Color.parseColor("#303050"));

        multipleRenderer.setChartTitleTextSize(30);
        multipleRenderer.setLabelsTextSize(25);
        multipleRenderer.setStartAngle(100);
        multipleRenderer.setTextTypeface(Typeface.DEFAULT_BOLD);
        multipleRenderer.setLegendTextSize(25);
        
        multipleRenderer.setBarWidth(40);
        multipleRenderer.setMargins(new int[] { 0, 0, 0, 0 });
        multipleRenderer.setMarginsColor(Color.WHITE);
        multipleRenderer.setAxesColor(Color.BLACK);

        int color = colors[0];
        multipleRenderer.setGridColor(color);
        multipleRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        multipleRenderer.setShowLabels(true);
        multipleRenderer.setShowTickMarks(true);
        multipleRenderer.setShowLegend (true);  
        multipleRenderer.setDisplayValues(true);
        multipleRenderer.setLegendHeight(30);
        multipleRenderer.setPanEnabled(false);
        // This later call replaces the 25 set above.
        multipleRenderer.setLabelsTextSize(20);
        multipleRenderer.setYLabelsAlign(Paint.Align.LEFT);
        // Asks for no automatic Y axis labels.
        multipleRenderer.setYLabels(0);
        
        // Replaces the zero margins set earlier.
        multipleRenderer.setMargins(new int []{10, 10, 10, 10});
    	Vector<String> keys = new Vector (vals.keySet());
    	for (int i = 0; i < keys.size(); i++) {    	        	
        	XYSeriesRenderer series = new XYSeriesRenderer();    		        
        	// The cast binds before the division, so the result truncates: maxY 95.7 becomes 95,
        	// then 47.
        	int gradientStop = (int) maxY / 2;
	        series.setColor(colors[i]);
	        series.setGradientEnabled(true);
	        series.setGradientStart(0, Color.parseColor("#D0DC64"));
	        series.setGradientStop (gradientStop, colors[i]);
	        series.setAnnotationsTextSize(20);
	        series.setDisplayChartValuesDistance(30);
	        series.setDisplayChartValues(displayVals);
	        series.setChartValuesTextSize(25);
	        series.setChartValuesTextAlign(Paint.Align.LEFT);
	        // Replaces colors[i] set above, so each series color ends black and colors[i] survives
	        // only as the gradient stop color.
	        series.setColor(Color.BLACK);
	        series.setChartValuesSpacing(10);
	        series.setLineWidth(2);
            multipleRenderer.addSeriesRenderer(series);
    	}   
        // Runs last, so its alignment and grid color override the ones set above.
        setChartSettings(multipleRenderer);    
        return multipleRenderer;        
    }

    /**
     * Sets the chart title, axis ranges, axis titles and X labels.
     *
     * @param renderer the renderer to set the properties to
     */
    private void setChartSettings(XYMultipleSeriesRenderer renderer ) {
        renderer.setChartTitle(title);
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(numberX + 0.5);
        renderer.setYAxisMin(0);
        // Adds 5% headroom over maxY, for example 200 gives a top of 210.
        renderer.setYAxisMax(maxY + maxY / 20);

        for(int i = 0; i < names.size(); i++) {
	        String name = names.get(i);
	        String show_name = name;
	        // only every captionGap-th label is shown
	        if(captionGap != 1) {
		        if(i % captionGap != 0) {
			        show_name = "";
		        }       	
	        }
        	// Labels start at x = 1 to match the x positions of the bar values.
        	renderer.addXTextLabel(1 + i, show_name);
        }
        
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setBarSpacing(0.5);
        renderer.setXTitle(titleX);
        renderer.setYTitle(titleY);
        renderer.setShowGrid(true);
        renderer.setGridColor(Color.GRAY);
        // Asks for no automatic X labels, so only the text labels added above appear.
        renderer.setXLabels(0);
    }
    
}
