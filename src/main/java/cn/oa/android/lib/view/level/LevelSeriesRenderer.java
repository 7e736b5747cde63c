/*
 * Holds the drawing settings for a level chart as plain fields. These are the overall width and
 * height, the per-segment colours, the split points with their printed values, the value and
 * description strings, and a set of sizes for the level text, top margin, arrow, bar, segment
 * labels, description text and text box. Only width, height, the three arrays and the two strings
 * can be changed. Every size keeps its starting value and can only be read through its getter.
 */
package cn.oa.android.lib.view.level;

/**
 * Settings of the level chart: segment colours and bounds, the value and description texts and
 * the sizes used when drawing. Defaults match those of LevelChart.
 */
public class LevelSeriesRenderer extends LevelDefaultRenderer {
	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	/**
	 * Kept and returned by reference: setColor stores the caller's array and getColor hands back
	 * that same array, so later edits to it show through.
	 */
	private int[] color;
	/**
	 * Neither setter checks that part, partValue and color have matching lengths; whatever reads
	 * them relies on that.
	 */
	private float[] part;
	private float[] partValue;
	private String textValue;
	private String textDesc;
	private int textlevelIndex = 0;
	private int textLevelSize = 30;
	private int marginTop = 30;
	private int arrowWidth = 20;
	private int arrowHeight = 10;
	private int levelHeight = 20;
	private int arrowMarginTop = 10;
	private int partTextSize = 15;
	private int textDescSize = 22;
	private int textRectWidth = 80;
	private int textRectHeight = 40;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int[] getColor() {
		return color;
	}

	public float[] getPart() {
		return part;
	}

	public float[] getPartValue() {
		return partValue;
	}

	public String getTextValue() {
		return textValue;
	}

	public String getTextDesc() {
		return textDesc;
	}

	public int getTextlevelIndex() {
		return textlevelIndex;
	}

	public int getTextLevelSize() {
		return textLevelSize;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public int getArrowWidth() {
		return arrowWidth;
	}

	public int getArrowHeight() {
		return arrowHeight;
	}

	public int getLevelHeight() {
		return levelHeight;
	}

	public int getArrowMarginTop() {
		return arrowMarginTop;
	}

	public int getPartTextSize() {
		return partTextSize;
	}

	public int getTextDescSize() {
		return textDescSize;
	}

	public int getTextRectWidth() {
		return textRectWidth;
	}

	public int getTextRectHeight() {
		return textRectHeight;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setColor(int[] color) {
		this.color = color;
	}

	public void setPart(float[] part) {
		this.part = part;
	}

	public void setPartValue(float[] partValue) {
		this.partValue = partValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public void setTextDesc(String textDesc) {
		this.textDesc = textDesc;
	}
}
