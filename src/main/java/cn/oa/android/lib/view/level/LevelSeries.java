package cn.oa.android.lib.view.level;

import java.io.Serializable;

/**
 * Class that represents the levelgraph series.
 */
public class LevelSeries implements Serializable {
	/**
	 * Serializable holder with no state of its own.
	 */
	private static final long serialVersionUID = 1L;
}
