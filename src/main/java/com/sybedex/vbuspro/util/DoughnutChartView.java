/*
 * Builds doughnut chart views with AChartEngine in three ways: getNewInstance from parallel name
 * and amount vectors, execute with a two-value array, and execute with category and amount
 * vectors. getNewInstance passes getDataSet before getRenderer. Java evaluates call arguments left
 * to right, so getDataSet fills the static data vector first, and getRenderer sizes its renderers
 * from that vector. Both execute variants style a renderer made by buildCategoryRenderer, add one
 * category series and hand both to ChartFactory. The static data vector is shared by every caller
 * and is cleared on each getNewInstance call.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.graphics.Color;

import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class DoughnutChartView extends GraphicalView {
	public static final int COLOR_1 = Color.parseColor("#FF3050");	
	
	public static final int COLOR_2 = Color.parseColor("#00FFFF");
	public static final int COLOR_3 = Color.parseColor("#3030FF");
	public static final int COLOR_4 = Color.parseColor("#6060FF");
	public static final int COLOR_5 = Color.parseColor("#9090FF");
	public static final int COLOR_6 = Color.parseColor("#B0B0FF");
	public static final int COLOR_7 = Color.parseColor("#000020");
	public static final int COLOR_BLUE = Color.parseColor("#23bae9");
	
	
	/**
	 * Eight chart colours. execute(Context, Vector, Vector) does not use them; it gives each
	 * slice one of its own two colours in turn.
	 */
	public static final int[] colors = {COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7, COLOR_BLUE};
	private DoughnutChartView( Context context, AbstractChart chart) {
		super(context, chart);
		
	}
	public static GraphicalView getNewInstance(Context context, Vector<String> companies, Vector<String> amounts) {
	    return ChartFactory.getDoughnutChartView(context, getDataSet(context,companies,amounts), getRenderer());
	  }
	
    /**
     * Adds one randomly coloured series renderer per entry in data, so it must run after
     * getDataSet has filled data. For amounts "10", "0", "5", getDataSet keeps two slices and this
     * makes two renderers. Labels are hidden and the names appear in the legend instead.
     */
    private static DefaultRenderer getRenderer() {

        DefaultRenderer renderer = new DefaultRenderer();

        for (int i = 0; i < data.size(); i++) {

            SimpleSeriesRenderer rendererone = new SimpleSeriesRenderer();
            
            rendererone.setColor(NumberUtils.getRandomColor());
            
            
            renderer.addSeriesRenderer(rendererone);
        }

        renderer.setShowLabels(false);
        renderer.setShowLegend(true);
        renderer.setLegendTextSize(30);
        renderer.setLabelsColor(Color.BLACK);

        return renderer;
    }
	
    /**
     * Amount strings of the slices kept by the last getDataSet call; its size tells getRenderer
     * how many slice colours to create.
     */
    static Vector<String> data = new Vector<String>();
    
    /**
     * Sorts the two parallel vectors together in place through NumberUtils. It then adds one slice
     * per pair whose parsed amount is at least 0.001, so zero and negative amounts leave neither a
     * slice nor a data entry. companies needs at least as many entries as amounts. The caption
     * joins name and amount, so "Rent" with "120" gives the legend text "Rent 120   ".
     */
    private static MultipleCategorySeries getDataSet(Context context, Vector<String> companies, Vector<String> amounts) {

        data.clear();
    	boolean mode = false;
    
    	NumberUtils.sortNameValues(companies, amounts, mode);
        MultipleCategorySeries mSeries = new MultipleCategorySeries("Chart");

        for(int i =0 ; i < amounts.size(); i++) {
        	String amountString = amounts.elementAt(i);
        	String company = companies.get(i);
        	
        	
        	String caption = company + " " + amountString + "   ";
        	double amount = NumberUtils.stringToMoney(amountString);
        	
        	if(amount < 0.001) {
        		continue;
        	}
            double[] values = new double[] { amount };
            String[] val = {caption};

            data.add(amountString);
            mSeries.add(val, values);
        }
        return mSeries;
    }
   
    /**
     * Number of slice colours execute(Context, double[]) copies from its two-colour palette.
     */
    static int count = 2;
	/**
	 * Draws a two-slice ring from amounts[0] and amounts[1], so the array needs at least two
	 * values. The slice labels are those two values as text.
	 */
	public static GraphicalView execute(Context context, double[] amounts) {
		int color_1 = Color.parseColor("#AF0606");
		int color_2 =  Color.parseColor("#666600");
        int[] Mycolors = {color_1, color_2};
		int color_zero = Color.parseColor("#CCCCCC");
		
		// When both values are zero the ring would have nothing to draw. Both slices therefore
		// turn grey and amounts[0] is set to 1 in the caller's own array: {0, 0} becomes {1, 0}
		// and shows as a full grey ring.
		if(amounts.length > 1)
		if(amounts[0] == 0 && amounts[1] == 0){
			Mycolors[0] = color_zero;
			Mycolors[1] = color_zero;
			amounts[0] = 1;
		}
		
        // Labels are built after the zero substitution, so {0, 0} gives the labels "1.0" and
        // "0.0".
        String[] categories = {Double.toString(amounts[0]), Double.toString(amounts[1])};
        int size = count;
        int[] colors = new int[size]; 
        for (int i = 0 ; i < size ; i++) { 
            colors[i] = Mycolors[i]; 
        } 
    	DefaultRenderer renderer = buildCategoryRenderer(colors);
    	
    	{
        	renderer.setShowLabels(false);
    		renderer.setInScroll(true);
    		// 270 degrees starts the first slice at the top of the ring.
    		renderer.setStartAngle(270);
    		renderer.setPanEnabled(false); 
    		renderer.setZoomEnabled(false); 
    		renderer.setScale(1.4f);
    		renderer.setApplyBackgroundColor(true); 
    		renderer.setBackgroundColor(Color.WHITE); 
    		renderer.setLegendTextSize(22);
    		renderer.setLegendHeight(32);
    		renderer.setFitLegend(false);
    		// The legend is off here, so the numbers appear only through setDisplayValues(true)
    		// below.
    		renderer.setShowLegend(false);
    		renderer.setFitLegend(false);
    		
    		
    		renderer.setMargins(new int[] {5, 5, 5, 5});
    		renderer.setLabelsColor(Color.BLACK);
    		renderer.setDisplayValues(true);
    	}
    	
    			
    		MultipleCategorySeries mSeries = new MultipleCategorySeries("");
            
    		mSeries.add(categories, amounts);

            return ChartFactory.getDoughnutChartView(context, mSeries, renderer);
	}
	
	/**
	 * Builds one slice per category, with each amount parsed as a double; an amount that fails to
	 * parse counts as 0. Slice colours alternate red and green by index, so three values come out
	 * red, green, red.
	 */
	public static GraphicalView execute(Context context, Vector<String> categories, Vector<String> amounts) {
		int color_1 = Color.parseColor("#FF0000");
		int color_2 =  Color.parseColor("#00FF00");
        int[] Mycolors = {color_1, color_2};
        String[] cats = categories.toArray(new String[] {null});
        double[] vals = new double[amounts.size()];
        for (int i = 0 ; i < amounts.size() ; i++) { 
        	double val = 0;
        	try {
        		val = Double.valueOf(amounts.elementAt(i));
        	}catch (Exception e) {
				
			}
            vals[i] = val; 
        } 
        
        int[] sliceColors = new int[vals.length];
        for (int i = 0 ; i < vals.length ; i++) {
            sliceColors[i] = Mycolors[i % Mycolors.length];
        }
    	DefaultRenderer renderer = buildCategoryRenderer(sliceColors);
    	
    	{
        	renderer.setShowLabels(true);
    		renderer.setInScroll(true);
    		renderer.setStartAngle(270);
    		renderer.setPanEnabled(false); 
    		renderer.setScale(1.4f);
    		renderer.setApplyBackgroundColor(true); 
    		renderer.setBackgroundColor(Color.WHITE); 
    		renderer.setLegendTextSize(32);
    		renderer.setLegendHeight(32);
    		// Unlike the array variant, this one shows labels and a fitted legend and uses wider
    		// margins.
    		renderer.setFitLegend(true);
    		renderer.setShowLegend(true);
    		renderer.setFitLegend(true);
    		
    		
    		renderer.setMargins(new int[] {10, 10, 10, 10});
    		renderer.setLabelsColor(Color.BLACK);
    		renderer.setDisplayValues(true);
    	}
    	
    			
    		MultipleCategorySeries mSeries = new MultipleCategorySeries("");
            
    		mSeries.add(cats, vals);

            return ChartFactory.getDoughnutChartView(context, mSeries, renderer);
	}
 	 /**
 	  * Creates one series renderer per given colour, in order, so the number of colours has to
 	  * match the number of slices. Every renderer also gets the same gradient settings and
 	  * highlighting, whatever colour it was given.
 	  */
 	 protected static DefaultRenderer buildCategoryRenderer(int[] colors) {
 		    DefaultRenderer renderer = new DefaultRenderer();
 		    for (int color : colors) {
 		      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
 		      r.setColor(color);
 		      r.setShowLegendItem(true);
  		      r.setGradientEnabled(true);
  		      r.setGradientStart(0, Color.RED);
  		      r.setGradientStop(80, Color.BLUE);
  		      r.setHighlighted(true);
 		      renderer.addSeriesRenderer(r);
 		    }
 		    return renderer;
 		  }
	
}
