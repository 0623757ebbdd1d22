/*
 * Draws a 3x3 grid sized to a square and turns one touch gesture into an ordered list of cells.
 * ACTION_DOWN clears any old pattern and starts a new one. Every touch point, including batched
 * historical ones, is tested against circles around the cell centres, and a cell joins only once,
 * with a skipped middle cell inserted first. mPattern keeps the order and mPatternDrawLookup marks
 * the same cells, and only addCell and clearPattern change them, together.
 */
package com.velsabex.c1952d.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern view. A finger drag links cells; a cell jumped over on a straight line is
 * added too. On release the pattern is reported through OnPatternListener and stays drawn until
 * clearPattern().
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;

    /**
     * One dot of the grid, row and column from 0 to 2.
     */
    public static class Cell {
        private final int row;
        private final int column;

        /**
         * One shared instance per position, built once, so Cell.of returns the same object for the
         * same row and column and cells compare with ==. An index outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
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

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    /**
     * Capacity 9, the most cells a pattern can hold, since each cell is added only once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(SIZE * SIZE);
    /**
     * Marks the cells already in mPattern. hitCell uses it to refuse repeats, and onDraw uses it
     * to colour used cells.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[SIZE][SIZE];
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. MOVE and UP do nothing without it.
     */
    private boolean mPatternInProgress;
    /**
     * Last finger position, -1 before any touch. onDraw draws the trailing segment to it only
     * while a pattern is in progress.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Size of one grid cell, set in onSizeChanged. All centres and radii derive from it.
     */
    private float mSquareWidth;
    private float mSquareHeight;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths scale with density: at density 2 the ring is 4 px wide and the path 8 px.
        float density = getResources().getDisplayMetrics().density;
        mDotPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * density);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(4 * density);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setColor(0xFF3FA9F5);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void clearPattern() {
        // Resets both the ordered list and the lookup table so they stay in step, and ends any
        // gesture in progress.
        mPattern.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        mPatternInProgress = false;
        invalidate();
    }

    /**
     * The digits 1 to 9 (row * 3 + column + 1) of the cells in order, e.g. the top row is "123".
     */
    public String patternToString(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        // For example, cell (2,1) gives 2*3+1+1 = 8. A null pattern and an empty one both give the
        // empty string.
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            sb.append(cell.getRow() * SIZE + cell.getColumn() + 1);
        }
        return sb.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default side is 280 dp, and resolveSize honours an exact size or a smaller limit. At
        // density 2, with width exactly 1080 and height at most 1500, w is 1080 and h is 560, so
        // the view is 560 square.
        int def = (int) (280 * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Padding is taken off before dividing by 3. For 600 px and no padding, each cell is 200
        // px, centres sit at 100, 300 and 500, the dot radius is 24 and the hit radius 70.
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    private float dotRadius() {
        return Math.min(mSquareWidth, mSquareHeight) * 0.12f;
    }

    private float hitRadius() {
        // 0.35 of a cell keeps neighbouring hit circles apart, so a point lies in at most one of
        // them.
        return Math.min(mSquareWidth, mSquareHeight) * 0.35f;
    }

    /**
     * The cell under (x, y) that is not yet in the pattern, or null.
     */
    private Cell hitCell(float x, float y) {
        float radius = hitRadius();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                float dx = x - centerX(j);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    // Returns null when the hit cell is already used, so dragging back over a cell
                    // adds nothing.
                    return mPatternDrawLookup[i][j] ? null : Cell.of(i, j);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    private void detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell == null) {
            return;
        }
        if (!mPattern.isEmpty()) {
            // A cell lying exactly between the last one and this one is taken on the way.
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // Both steps must be 0 or ±2. From (0,0) to (0,2) the middle is (0,1), and from (0,0)
            // to (2,2) it is (1,1). A step such as (0,0) to (1,2) has no middle cell.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                int midRow = last.getRow() + dRow / 2;
                int midColumn = last.getColumn() + dColumn / 2;
                // A middle cell already in the pattern is not added a second time.
                if (!mPatternDrawLookup[midRow][midColumn]) {
                    addCell(Cell.of(midRow, midColumn));
                }
            }
        }
        // The middle cell goes in before the hit cell, which keeps the list in drag order.
        addCell(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view ignores touches and lets them pass on.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch discards the previous pattern, even one still drawn after its
                // release.
                clearPattern();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPatternInProgress = true;
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
                detectAndAddHit(x, y);
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPatternInProgress) {
                    return true;
                }
                // Batched points between two MOVE events are tested too, so a fast swipe does not
                // skip a cell it passed over.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(x, y);
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mPatternInProgress) {
                    return true;
                }
                // The release point is tested once more before the pattern is reported.
                detectAndAddHit(x, y);
                mPatternInProgress = false;
                invalidate();
                // A touch that never hit a cell is reported as cleared, not detected.
                if (mPattern.isEmpty()) {
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                } else if (mOnPatternListener != null) {
                    // Listeners get a copy, so changes they make do not reach mPattern.
                    mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the pattern entirely, unlike release, which keeps it drawn.
                if (mPatternInProgress) {
                    clearPattern();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dot = dotRadius();
        float ring = hitRadius();
        if (!mPattern.isEmpty()) {
            // The path is rebuilt from the cell list on every draw.
            mPath.reset();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = centerX(cell.getColumn());
                float cy = centerY(cell.getRow());
                if (i == 0) {
                    mPath.moveTo(cx, cy);
                } else {
                    mPath.lineTo(cx, cy);
                }
            }
            // While dragging, the path ends at the finger instead of at the last cell.
            if (mPatternInProgress) {
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            canvas.drawPath(mPath, mPathPaint);
        }
        // Dots are drawn after the path so they sit on top of it. Used cells get the path colour
        // and a ring at the hit radius.
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                float cx = centerX(j);
                float cy = centerY(i);
                boolean on = mPatternDrawLookup[i][j];
                mDotPaint.setColor(on ? 0xFF3FA9F5 : 0xFFCCCCCC);
                canvas.drawCircle(cx, cy, dot, mDotPaint);
                if (on) {
                    mRingPaint.setColor(0xFF3FA9F5);
                    canvas.drawCircle(cx, cy, ring, mRingPaint);
                }
            }
        }
    }
}
