/*
 * Serializable holder for a single LevelSeries, which starts null and is read and replaced through
 * its accessors.
 */
package cn.oa.android.lib.view.level;

import java.io.Serializable;

/**
 * Level Series Dataset
 */
public class LevelSeriesDataset implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private LevelSeries  series = null;

	public LevelSeries getmSeries() {
		return series;
	}

	public void setmSeries(LevelSeries mSeries) {
		this.series = mSeries;
	}
}
