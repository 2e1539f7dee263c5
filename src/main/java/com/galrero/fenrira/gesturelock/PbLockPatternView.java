/*
 * Lays out nine dots in a centred square sized by the view's shorter side and records, in order,
 * the dots a touch passes over into one pattern list that onDraw reads. A down clears the old
 * pattern and any Wrong mode, each move adds at most one new dot, an up reports the finished
 * pattern and a cancel discards it. Listeners always get copies, so they may keep them while the
 * view goes on changing its own list. The static methods turn a pattern into one digit character
 * per dot and back.
 */
package com.galrero.fenrira.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: a 3×3 grid of dots joined by the finger. Starting, each new dot, clearing and the
 * finished pattern go to OnPatternListener; a pattern is saved as the string of its dots' numbers
 * (row × 3 + column). DisplayMode.Wrong draws the last pattern in red until the next touch.
 */
public class PbLockPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** One dot of the grid; equal when row and column are. */
    public static final class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Gives 0 to 8, unique for cells inside the grid and consistent with equals.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    private final ArrayList<Cell> pattern = new ArrayList<>();
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean drawing;
    private float touchX;
    private float touchY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PbLockPatternView(Context context) {
        this(context, null);
    }

    public PbLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static String patternToString(List<Cell> cells) {
        StringBuilder sb = new StringBuilder();
        if (cells != null) {
            for (Cell cell : cells) {
                // Each dot becomes one character from '0' to '8'; for example, row 1, column 2
                // gives '0' + 5 = '5'.
                sb.append((char) ('0' + cell.row * 3 + cell.column));
            }
        }
        return sb.toString();
    }

    public static List<Cell> stringToPattern(String string) {
        ArrayList<Cell> cells = new ArrayList<>();
        if (string != null) {
            for (char c : string.toCharArray()) {
                int n = c - '0';
                // Characters outside '0'..'8' are dropped rather than rejected, so "1a2" reads as
                // two dots; a repeated digit gives a repeated cell, since nothing here checks for
                // repeats.
                if (n >= 0 && n < 9) {
                    // For example, '7' gives row 7 / 3 = 2, column 7 % 3 = 1.
                    cells.add(new Cell(n / 3, n % 3));
                }
            }
        }
        return cells;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void disableInput() {
        // While input is disabled, touches are ignored and the current pattern and mode stay as
        // they are.
        inputEnabled = false;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    private float cellSize() {
        // The division is done in float, so a 300 by 450 view gives cells of 100.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        // Centres the three-cell square horizontally. For example, width 400 with cell 100 puts
        // column 0's centre at (400 − 300) / 2 + 50 = 100.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    /** The dot whose hit circle holds x, y, or null. */
    private Cell hit(float x, float y) {
        // Hit circles cover 35% of a cell, so the gaps between dots select nothing, and no dot the
        // finger skipped over is filled in.
        float radius = cellSize() * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false lets the touch go elsewhere and leaves the pattern untouched.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                displayMode = DisplayMode.Correct;
                drawing = true;
                if (listener != null) {
                    listener.onPatternCleared();
                    // Cleared is sent before start on every down, even when the pattern was
                    // already empty.
                    listener.onPatternStart();
                }
                // The down point itself can select the first dot.
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A touch that never hit a dot reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // Unlike an up, a cancel also empties the pattern, so no partial pattern stays on
                // screen.
                pattern.clear();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
            default:
                break;
        }
        // Redraws after every event so the line to the finger follows each move.
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        Cell cell = hit(x, y);
        // contains relies on Cell.equals, so a dot can join the pattern only once.
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            if (listener != null) {
                listener.onPatternCellAdded(new ArrayList<>(pattern));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x2F, 0x7C, 0xF6);
        float dot = cellSize() * 0.12f;
        // The line width is half the dot radius.
        paint.setStrokeWidth(dot / 2);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // A new Cell is built for each dot and compared by value, which is why Cell
                // overrides equals.
                paint.setColor(pattern.contains(new Cell(row, column)) ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), dot, paint);
            }
        }
        paint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        // A tail from the last dot to the touch point is drawn only while the finger is down.
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
    }
}
