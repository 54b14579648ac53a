// Stands in for AChartEngine's MultipleCategorySeries (org.achartengine.model, served by no registry here): groups of named values.
package org.achartengine.model;

public class MultipleCategorySeries {
	/** The values of every group, in the order they were added. */
	private final CategorySeries all;

	public MultipleCategorySeries(String title) {
		all = new CategorySeries(title);
	}

	public void add(String[] categories, double[] values) {
		// Every group lands in one flat series, so group boundaries are lost; AChartEngine keeps
		// each group's categories and values apart.
		for (int i = 0; i < values.length; i++) all.add(categories[i], values[i]);
	}

	public CategorySeries toCategorySeries() {
		return all;
	}
}
