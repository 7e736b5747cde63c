/*
 * Draws a 3x3 dot grid and turns a finger drag across it into an ordered list of cells. Touch
 * events feed hitCell and addCell, which fill the pattern list and the drawLookup grid together.
 * onDraw reads both, plus the in-progress finger position, to paint the dots and the connecting
 * line. On finger-up the listener gets a copy of the pattern and its digit string. A new
 * touch-down or clearPattern resets everything, including the display mode.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码盘。手指抬起时通过 OnPatternListener 回调所连的点及其简单串（按行优先的 1-9 序号连成的字符串）。
 */
public class MaterialLockView extends View {

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/**
	 * 手势盘上的一个点
	 */
	public static class Cell {
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	public static abstract class OnPatternListener {
		public void onPatternStart() {
		}

		public void onPatternCleared() {
		}

		public void onPatternDetected(List<Cell> pattern, String SimplePattern) {
		}
	}

	private static final int LOCK_COLOR = Color.rgb(0x33, 0x99, 0xff);
	private static final int CORRECT_COLOR = Color.rgb(0x4c, 0xaf, 0x50);
	private static final int WRONG_COLOR = Color.rgb(0xf4, 0x43, 0x36);

	private final Cell[][] cells = new Cell[3][3];
	/**
	 * drawLookup[row][col] is true exactly when that cell is in pattern, which keeps a cell from
	 * being added twice.
	 */
	private final boolean[][] drawLookup = new boolean[3][3];
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private OnPatternListener onPatternListener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean patternInProgress = false;
	/**
	 * The last finger position; the line is drawn to it only while a pattern is in progress.
	 */
	private float inProgressX = -1;
	private float inProgressY = -1;
	private long updateTime;

	public MaterialLockView(Context context) {
		this(context, null);
	}

	public MaterialLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				cells[i][j] = new Cell(i, j);
			}
		}
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				drawLookup[i][j] = false;
			}
		}
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	public void disableInput() {
		inputEnabled = false;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Each cell is a third of the padded area. A 300x300 view without padding has 100px cells,
	 * with centres at 50, 150 and 250.
	 */
	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/**
	 * The dot radius is a sixth of the shorter cell side, about 16.7px for 100px cells; unselected
	 * dots are drawn at half that.
	 */
	private float dotRadius() {
		return Math.min(cellWidth(), cellHeight()) / 6f;
	}

	private Cell hitCell(float x, float y) {
		// The touch radius is a third of the shorter side, twice the dot radius. Cells already in
		// the pattern are skipped, and the grid is scanned row by row, so the first unused cell in
		// range wins.
		float hitRadius = Math.min(cellWidth(), cellHeight()) / 3f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= hitRadius * hitRadius && !drawLookup[i][j]) {
					return cells[i][j];
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// 跨过中间点时把中间点也连上
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// A cell lies halfway only when each offset is two or zero. For example, going from
			// (0,0) to (2,2) adds (1,1) first, unless it is already used. A knight-like jump such
			// as (0,0) to (2,1) adds nothing extra.
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int midRow = last.row + dRow / 2;
				int midColumn = last.column + dColumn / 2;
				if (!drawLookup[midRow][midColumn]) {
					drawLookup[midRow][midColumn] = true;
					pattern.add(cells[midRow][midColumn]);
				}
			}
		}
		drawLookup[cell.row][cell.column] = true;
		pattern.add(cell);
	}

	private String simplePattern() {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			// Cells are numbered row by row from 1: (0,0) is 1, (1,2) is 6 and (2,2) is 9, so the
			// diagonal above yields "159".
			sb.append(cell.row * 3 + cell.column + 1);
		}
		return sb.toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to other views while input is off or the view is
		// disabled.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Every new touch starts from an empty pattern and Correct mode. onPatternStart
				// fires at once if the touch lands on a cell, and otherwise on the first cell
				// reached while moving.
				clearPattern();
				Cell first = hitCell(x, y);
				if (first != null) {
					patternInProgress = true;
					addCell(first);
					if (onPatternListener != null) {
						onPatternListener.onPatternStart();
					}
				}
				inProgressX = x;
				inProgressY = y;
				invalidate();
				// Returning true on down is what lets the view receive the move and up events that
				// follow.
				return true;
			case MotionEvent.ACTION_MOVE:
				Cell cell = hitCell(x, y);
				if (cell != null) {
					if (!patternInProgress) {
						patternInProgress = true;
						if (onPatternListener != null) {
							onPatternListener.onPatternStart();
						}
					}
					addCell(cell);
				}
				inProgressX = x;
				inProgressY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				patternInProgress = false;
				invalidate();
				if (!pattern.isEmpty() && onPatternListener != null) {
					// A copy is passed, so the listener's list does not change when the next touch
					// clears this one. A release that reached no cell reports nothing.
					onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern), simplePattern());
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				patternInProgress = false;
				clearPattern();
				if (onPatternListener != null) {
					onPatternListener.onPatternCleared();
				}
				return true;
			default:
				return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Wrong mode paints red. Otherwise the colour is blue while drawing or when the pattern is
		// empty, and green once a finished pattern is shown. Animate is painted the same as
		// Correct.
		int color = displayMode == DisplayMode.Wrong ? WRONG_COLOR
				: (pattern.isEmpty() || patternInProgress ? LOCK_COLOR : CORRECT_COLOR);
		float radius = dotRadius();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				dotPaint.setColor(drawLookup[i][j] ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(j), centerY(i), drawLookup[i][j] ? radius : radius / 2f, dotPaint);
			}
		}
		if (!pattern.isEmpty()) {
			pathPaint.setColor(color);
			// The line width is half the dot radius.
			pathPaint.setStrokeWidth(radius / 2f);
			path.rewind();
			for (int k = 0; k < pattern.size(); k++) {
				Cell cell = pattern.get(k);
				if (k == 0) {
					path.moveTo(centerX(cell.column), centerY(cell.row));
				} else {
					path.lineTo(centerX(cell.column), centerY(cell.row));
				}
			}
			if (patternInProgress) {
				path.lineTo(inProgressX, inProgressY);
			}
			canvas.drawPath(path, pathPaint);
		}
	}
}
