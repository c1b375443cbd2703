package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.sellelia.aar.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The pattern is handed on as the list of its cells and as the string of
 * their indexes (row * 3 + column), e.g. "0125".
 */
public class MaterialLockView extends View {

    public static final class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public final int getIndex() {
            return row * 3 + column;
        }
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern, String stringPattern);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[] selected = new boolean[9];
    private PatternListener listener;
    private boolean stealthMode;
    private boolean tactileFeedback;
    private boolean inputEnabled = true;
    private boolean wrong;
    private float touchX = -1, touchY = -1;
    private int lockColor = 0xffffffff;
    private int wrongColor = 0xffff5252;
    private int correctColor = 0xffffffff;

    public MaterialLockView(Context context) {
        super(context);
    }

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialLockView);
        lockColor = a.getColor(R.styleable.MaterialLockView_LOCK_COLOR, lockColor);
        wrongColor = a.getColor(R.styleable.MaterialLockView_WRONG_COLOR, wrongColor);
        correctColor = a.getColor(R.styleable.MaterialLockView_CORRECT_COLOR, correctColor);
        a.recycle();
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /**
     * In stealth mode the drawn path and the chosen dots are not shown.
     */
    public void setInStealthMode(boolean stealthMode) {
        this.stealthMode = stealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < 9; i++) {
            selected[i] = false;
        }
        wrong = false;
        inputEnabled = true;
        touchX = touchY = -1;
        invalidate();
    }

    /**
     * Shows the last pattern in the wrong colour and takes no input until enableInput or
     * clearPattern.
     */
    public void showWrongPattern() {
        wrong = true;
        inputEnabled = false;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    private float cellCenterX(int column) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        return getPaddingLeft() + cell * column + cell / 2f;
    }

    private float cellCenterY(int row) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        return getPaddingTop() + cell * row + cell / 2f;
    }

    private Cell hitCell(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - cellCenterX(column);
                float dy = y - cellCenterY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (cell != null && !selected[cell.getIndex()]) {
            selected[cell.getIndex()] = true;
            pattern.add(cell);
            if (tactileFeedback) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(hitCell(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(hitCell(event.getX(), event.getY()));
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                addCell(hitCell(event.getX(), event.getY()));
                touchX = touchY = -1;
                if (!pattern.isEmpty() && listener != null) {
                    StringBuilder sb = new StringBuilder();
                    for (Cell cell : pattern) {
                        sb.append(cell.getIndex());
                    }
                    listener.onPatternComplete(new ArrayList<>(pattern), sb.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 30f;
        int pathColor = wrong ? wrongColor : correctColor;
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = !stealthMode && selected[row * 3 + column];
                paint.setColor(on ? pathColor : lockColor);
                canvas.drawCircle(cellCenterX(column), cellCenterY(row), on ? radius * 1.6f : radius, paint);
            }
        }
        if (stealthMode || pattern.isEmpty()) {
            return;
        }
        paint.setColor(pathColor);
        paint.setStrokeWidth(radius / 2f);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(cellCenterX(a.column), cellCenterY(a.row), cellCenterX(b.column), cellCenterY(b.row), paint);
        }
        if (touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(cellCenterX(last.column), cellCenterY(last.row), touchX, touchY, paint);
        }
    }
}
