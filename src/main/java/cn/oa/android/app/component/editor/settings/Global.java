/*
 * Shared mutable image size limits, read when inserting or loading images.
 */
package cn.oa.android.app.component.editor.settings;

public class Global {

	public static int defaultSize;
	/** 图片允许的最大宽度 */
	public static int maxWidth;
	/** 图片允许的最大高度 */
	public static int maxHeight;

}
