/*
 * Tracks a drag over a 3 x 3 grid and adds each dot the finger enters, plus any dot jumped over in
 * a straight line, to an ordered pattern, with a used flag per cell. Touch events feed hitCell and
 * then addCell. On release, a non-empty pattern is reported as a copy of the cells and as their
 * index digits. onDraw draws the joined path, a trailing line to the finger while drawing, and
 * larger dots for used cells in the mode's colour. The pattern stays on screen until the next
 * press, a cancel or clearPattern.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.support.app.R;

/**
 * Gesture password pattern: a 3 x 3 grid of dots joined by dragging. When the finger lifts, the listener gets
 * the cells in order and the "simple pattern", the cells' indexes (row * 3 + column) as digits,
 * e.g. "0125" for an L shape. The display mode colours the pattern (wrong: red).
 */
public class MaterialLockView extends View {

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/** A dot of the grid. */
	public static class Cell {
		private final int row;
		private final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/** row * 3 + column */
		public int getIndex() {
			// For example, row 2 and column 1 give 7, so each cell maps to one digit from 0 to 8.
			return row * 3 + column;
		}
	}

	/** Told when a drawing ends; override what is needed. */
	public abstract static class OnPatternListener {
		/** The finger lifted: the cells in order and their indexes as text. */
		public void onPatternDetected(List<Cell> pattern, String simplePattern) {
		}
	}

	/**
	 * The pattern order and the used grid change together in addCell and clearPattern, so a cell
	 * is never added twice.
	 */
	private final List<Cell> pattern = new ArrayList<Cell>();
	private final boolean[][] used = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	/**
	 * The last touch position, used as the end of the trailing line; -1 until the first touch.
	 */
	private float touchX = -1;
	private float touchY = -1;
	private boolean drawing;

	public MaterialLockView(Context context) {
		this(context, null);
	}

	public MaterialLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		this.displayMode = mode;
		invalidate();
	}

	public List<Cell> getPattern() {
		// Returns a copy, so callers and the listener cannot change the drawn pattern.
		return new ArrayList<Cell>(pattern);
	}

	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : used) {
			java.util.Arrays.fill(row, false);
		}
		// Also resets a Wrong mode, so a new drawing starts in the normal colour.
		displayMode = DisplayMode.Correct;
		drawing = false;
		invalidate();
	}

	/** The cells as index digits. */
	private static String toSimplePattern(List<Cell> cells) {
		StringBuilder sb = new StringBuilder();
		for (Cell c : cells) {
			sb.append(c.getIndex());
		}
		return sb.toString();
	}

	private float cellSize() {
		// The grid is square: a 300 x 360 view without padding gives 100 px cells.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		float size = cellSize();
		// Centres the grid in the spare space. In the 300 x 360 example the top offset is 30, so
		// centerY(0) is 80 and centerX(1) is 150.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2f;
		return left + size * column + size / 2f;
	}

	private float centerY(int row) {
		float size = cellSize();
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2f;
		return top + size * row + size / 2f;
	}

	/** The cell whose dot area holds the point, or null. */
	Cell hitCell(float x, float y) {
		float size = cellSize();
		// A dot accepts touches within 35% of a cell size from its centre, which leaves gaps
		// between cells that hit nothing.
		float radius = size * 0.35f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c);
				float dy = y - centerY(r);
				if (dx * dx + dy * dy <= radius * radius) {
					// Creates a new instance each time; cells are matched by row and column
					// through used, not by identity.
					return new Cell(r, c);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (cell == null || used[cell.row][cell.column]) {
			return;
		}
		if (!pattern.isEmpty()) {
			// a dot passed over on a straight line between two dots is taken too
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row;
			int dc = cell.column - last.column;
			// On a 3 x 3 grid this holds only for a jump of two along a row, a column or a
			// diagonal. For example, (0,0) to (0,2) first adds (0,1), while a knight move such as
			// (0,0) to (1,2) adds nothing in between.
			if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
				int mr = last.row + dr / 2;
				int mc = last.column + dc / 2;
				if (!used[mr][mc]) {
					used[mr][mc] = true;
					pattern.add(new Cell(mr, mc));
				}
			}
		}
		used[cell.row][cell.column] = true;
		pattern.add(cell);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press drops the previous pattern and mode before starting.
			clearPattern();
			drawing = true;
			addCell(hitCell(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				addCell(hitCell(event.getX(), event.getY()));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				addCell(hitCell(event.getX(), event.getY()));
				drawing = false;
				// A release outside every dot still ends the drawing; nothing is reported if no
				// dot was hit.
				if (!pattern.isEmpty() && listener != null) {
					listener.onPatternDetected(getPattern(), toSimplePattern(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		default:
			break;
		}
		touchX = event.getX();
		touchY = event.getY();
		invalidate();
		// While enabled, the view consumes every event, so it keeps receiving the moves of the
		// drag.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = cellSize();
		if (size <= 0) {
			return;
		}
		int normal = getResources().getColor(R.color.oa_text_secondary);
		int active = getResources().getColor(displayMode == DisplayMode.Wrong ? R.color.oa_pattern_red : R.color.oa_main);
		// The stroke width and dot radii scale with the cell size, and the path runs from centre
		// to centre in pattern order.
		linePaint.setStrokeWidth(size * 0.06f);
		linePaint.setColor(active);
		if (!pattern.isEmpty()) {
			Path path = new Path();
			for (int i = 0; i < pattern.size(); i++) {
				Cell c = pattern.get(i);
				if (i == 0) {
					path.moveTo(centerX(c.column), centerY(c.row));
				} else {
					path.lineTo(centerX(c.column), centerY(c.row));
				}
			}
			if (drawing && touchX >= 0) {
				path.lineTo(touchX, touchY);
			}
			canvas.drawPath(path, linePaint);
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				dotPaint.setColor(used[r][c] ? active : normal);
				// Used dots are drawn larger (0.16 of a cell against 0.1) and in the active
				// colour.
				canvas.drawCircle(centerX(c), centerY(r), size * (used[r][c] ? 0.16f : 0.1f), dotPaint);
			}
		}
	}
}
