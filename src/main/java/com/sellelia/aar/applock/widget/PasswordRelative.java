package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A four-digit PIN pad: a row of points over a 3x4 key grid (1-9, delete, 0).
 */
public class PasswordRelative extends RelativeLayout {

    public static abstract class PasswordInputListener {
        public void onInputStart() {
        }

        public void onPasswordComplete(String password) {
        }
    }

    private static final int PASSWORD_LENGTH = 4;

    private final StringBuilder input = new StringBuilder();
    private final View[] points = new View[PASSWORD_LENGTH];
    private final Button[] keys = new Button[12];
    private LinearLayout pointsRow;
    private PasswordInputListener listener;
    private boolean inputEnabled = true;

    public PasswordRelative(Context context) {
        super(context);
        init(context);
    }

    public PasswordRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        pointsRow = new LinearLayout(context);
        pointsRow.setGravity(Gravity.CENTER);
        int pointSize = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            points[i] = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
            lp.setMargins(pointSize, pointSize, pointSize, pointSize);
            pointsRow.addView(points[i], lp);
        }
        column.addView(pointsRow);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232b"};
        for (int i = 0; i < labels.length; i++) {
            final String label = labels[i];
            keys[i] = new Button(context);
            keys[i].setText(label);
            keys[i].setVisibility(label.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            keys[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(label);
                }
            });
            grid.addView(keys[i]);
        }
        column.addView(grid);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(column, lp);
        refreshPoints();
    }

    private void onKey(String label) {
        if (!inputEnabled) {
            return;
        }
        if ("\u232b".equals(label)) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
        } else if (input.length() < PASSWORD_LENGTH) {
            if (input.length() == 0 && listener != null) {
                listener.onInputStart();
            }
            input.append(label);
        }
        refreshPoints();
        if (input.length() == PASSWORD_LENGTH && listener != null) {
            listener.onPasswordComplete(input.toString());
        }
    }

    private void refreshPoints() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            points[i].setSelected(i < input.length());
            points[i].setAlpha(i < input.length() ? 1f : 0.3f);
        }
    }

    public void setOnPassInputLinstener(PasswordInputListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        input.setLength(0);
        inputEnabled = true;
        refreshPoints();
    }

    public void setPointsVisible(boolean visible) {
        pointsRow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shakes the points, clears the input and takes no keys until enableInput or clearPassword.
     */
    public void showInputError() {
        TranslateAnimation shake = new TranslateAnimation(-20, 20, 0, 0);
        shake.setDuration(60);
        shake.setRepeatCount(4);
        shake.setRepeatMode(TranslateAnimation.REVERSE);
        pointsRow.startAnimation(shake);
        clearPassword();
        inputEnabled = false;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void setButtonBgRes(int resId) {
        for (Button key : keys) {
            key.setBackgroundResource(resId);
        }
    }

    public void setPointBgRes(int resId) {
        for (View point : points) {
            point.setBackgroundResource(resId);
        }
    }

    public void setTextColor(int color) {
        for (Button key : keys) {
            key.setTextColor(color);
        }
    }
}
