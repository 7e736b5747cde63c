package cn.oa.android.lib.view.level;

import android.content.Context;

/**
 * Factory for level chart.
 */
public class LevelChartFactory {
	/**
	 * Static factory only; it has no instances.
	 */
	private LevelChartFactory(){
		
	}
    /**
     * Checks the validity of the parameters.
     * 
     * @param dataset
     *            the dataset
     * @param renderer
     *            the renderer
     */
    private static void checkParameters(LevelSeriesDataset dataset, LevelSeriesRenderer renderer) {
	// Both are required, so failure comes here rather than later during construction or drawing.
	if (dataset == null || renderer == null) {
	    throw new IllegalArgumentException("Dataset and renderer should be not null");
	}
    }
    
    /**
     * Returns the level chart view.
     * 
     * @param context
     *            the context
     * @param dataset
     *            the dataset to be represented by the chart
     * @param level
     *            the level renderer
     * @return a level chart view.
     */
    public static final LevelView getLevelChartView(Context context, LevelSeriesDataset dataset, LevelSeriesRenderer level) {
	// LevelView casts the context to Activity, so an Activity must be passed.
	checkParameters(dataset, level);
	LevelChart chart = new LevelChart(dataset, level);
	return new LevelView(context, chart);
    }
    	
}
