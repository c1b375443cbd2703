/*
 * Inflates a lock screen that holds a pattern grid and a PIN pad, shows one of them according to
 * lockType, and forwards their input events to one LockViewCallback, along with clicks on back,
 * more and the switch-type text. Prompt text reaches contentText through a Handler, so each newly
 * posted text replaces any that is still pending. An optional three-step indicator shows progress
 * through a multi-step flow. It only responds after setStepNumberViewVisible(true) has looked up
 * its views. Until setLockViewCallback is called, every event is dropped.
 */
package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.j.AppLockPrefs;

import java.util.List;

public class LockView extends RelativeLayout implements View.OnClickListener {
    /**
     * LOCK_PATTERN is 1 and LOCK_PASSWORD is 2; setLockType and onClick act only on these two
     * values.
     */
    public static final int LOCK_PATTERN = 1;
    public static final int LOCK_PASSWORD = LOCK_PATTERN + 1;

    private MaterialLockView patternView;
    private PasswordRelative passwordView;
    /**
     * Public flag that LockViewResetListener clears when its animation ends; this class itself
     * neither reads nor sets it.
     */
    public boolean animating;
    private ImageView lockImageView;
    public TextView contentText;
    private TextView changeTypeText;
    private StepNumberView stepView1;
    private StepNumberView stepView2;
    private StepNumberView stepView3;
    private int lockType = LOCK_PATTERN;
    /**
     * Prompt shown on construction and whenever restoreState or refreshContentText runs;
     * setContentTextResId replaces it.
     */
    private int contentTextResId = R.string.applock_lockview_please_input_password;
    private Context context;
    private TextView titleText;
    private ImageView moreButton;
    private View stepLayout;
    private ImageView backButton;

    /**
     * Null until setLockViewCallback is called; every forwarding path checks it before use.
     */
    LockViewCallback callback;

    private static final int HANDLER_MESSAGE_CONTENT_TEXT = 1;

    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * built the view. The text update therefore runs on that thread even when postContentText is
     * called elsewhere.
     */
    private Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_MESSAGE_CONTENT_TEXT:
                    if (contentText != null) {
                        contentText.setText((String) message.obj);
                    }
                    break;
            }
        }
    };

    public LockView(Context context) {
        super(context);
        initViews(context);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view first, so the
     * findViewById calls after it can find their children. patternView, passwordView and
     * changeTypeText are later used here and in setLockType without null checks.
     */
    private void initViews(Context context) {
        this.context = context;
        View.inflate(this.context, R.layout.activity_applock_password, this);

        stepLayout = (View) findViewById(R.id.lockview_layout_stepview);
        patternView = (MaterialLockView) findViewById(R.id.applock_password_pattern_view);
        passwordView = (PasswordRelative) findViewById(R.id.applock_password_password_view);
        backButton = (ImageView) findViewById(R.id.lockview_bg_btn_back);
        moreButton = (ImageView) findViewById(R.id.lockview_bg_btn_more);
        lockImageView = (ImageView) findViewById(R.id.image_applock_lock);
        changeTypeText = (TextView) findViewById(R.id.applock_password_text_change_type);
        contentText = (TextView) findViewById(R.id.lockview_content_text);
        titleText = (TextView) findViewById(R.id.lockview_bg_title_text);

        // The stored value is negated just as setPatternVisibility negates isShow, so a stored
        // true, the default, leaves stealth mode off.
        patternView.setInStealthMode(!AppLockPrefs.getBoolean(this.context, "key_is_in_stealth_mode", true));
        patternView.setTactileFeedbackEnabled(AppLockPrefs.getBoolean(this.context, "key_is_vibrate_enabled", false));

        patternView.setOnPatternListener(new MaterialLockView.PatternListener() {
            @Override
            public final void onPatternStart() {
                if (LockView.this.callback != null) {
                    LockView.this.callback.onInputStart();
                }
            }

            @Override
            public final void onPatternComplete(List<MaterialLockView.Cell> cells, String password) {
                if (LockView.this.callback != null) {
                    // Only the number of cells and the pattern string are passed on, not the cell
                    // list itself.
                    LockView.this.callback.onPatternComplete(cells.size(), password);
                }
            }
        });

        passwordView.setOnPassInputLinstener(new PasswordRelative.PasswordInputListener() {
            @Override
            public final void onPasswordComplete(String password) {
                // PasswordInputListener is extended as a class, so its own handling runs before
                // the callback is told.
                super.onPasswordComplete(password);
                if (LockView.this.callback != null) {
                    LockView.this.callback.onPasswordComplete(password);
                }
            }

            @Override
            public final void onInputStart() {
                super.onInputStart();
                if (LockView.this.callback != null) {
                    LockView.this.callback.onInputStart();
                }
            }
        });
        // Keyboard buttons, entry dots and digits all share the same grey tone.
        passwordView.setButtonBgRes(R.drawable.selector_applock_keyboard_bebebe);
        passwordView.setPointBgRes(R.drawable.selector_applock_point_bebebe);
        passwordView.setTextColor(Color.parseColor("#bebebe"));

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        changeTypeText.setOnClickListener(this);

        // Applies the default pattern type and posts the default prompt.
        restoreState();
    }

    /**
     * Reapplies the current lockType to the views and switch label, then reposts the stored
     * prompt. This overwrites any temporary text sent through postContentText.
     */
    private void restoreState() {
        setLockType(lockType);
        showContentText(contentTextResId);
    }

    public void setContentTextResId(int contentTextResId){
        this.contentTextResId = contentTextResId;
        refreshContentText();
    }

    public final void refreshContentText() {
        showContentText(contentTextResId);
    }

    public void setStepNumberViewVisible(boolean visible){
        if (visible){
            stepView1 = (StepNumberView) findViewById(R.id.lockview_stepview1);
            stepView2 = (StepNumberView) findViewById(R.id.lockview_stepview2);
            stepView3 = (StepNumberView) findViewById(R.id.lockview_stepview3);

            stepLayout.setVisibility(View.VISIBLE);
            setStepProgress(0,true);
        } else {
            stepLayout.setVisibility(View.GONE);
            stepView1 = null;
            stepView2 = null;
            stepView3 = null;
        }
    }

    /**
     * INVISIBLE keeps the text's space in the layout, while the more button and lock image use
     * GONE and collapse.
     */
    public void setChangeTypeButtonVisible(boolean visible) {
        if (changeTypeText != null) {
            changeTypeText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            changeTypeText.setClickable(visible);
        }
    }

    public void setMoreBtnVisible(boolean visible) {
        if (moreButton != null) {
            moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setLockImageViewVisible(boolean visible) {
        if (lockImageView != null) {
            lockImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionBarTitleText(String titleStr) {
        if (titleText != null) {
            titleText.setText(titleStr);
        }
    }

    /**
     * Passing true turns stealth mode off, so the drawn path stays visible.
     */
    public void setPatternVisibility(boolean isShow) {
        patternView.setInStealthMode(!isShow);
    }

    public void setVibrateMode(boolean isVibrate) {
        patternView.setTactileFeedbackEnabled(isVibrate);
    }

    public void setLockViewCallback(LockViewCallback l) {
        callback = l;
    }

    /**
     * The switch-type branch toggles the type, notifies the callback, resets the step indicator to
     * step one, clears both inputs and reposts the prompt. For example, with the pattern grid
     * showing, a tap hides the grid, shows the PIN pad and changes the label to the
     * switch-to-pattern text.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.lockview_bg_btn_back) {
            if (callback != null) {
                callback.onBack();
            }
        } else if (id == R.id.applock_password_text_change_type) {
            // Any lockType other than the two constants stays unchanged, but the callback is still
            // notified and the input is still reset.
            switch (getLockType()) {
                case LOCK_PATTERN:
                    setLockType(LOCK_PASSWORD);
                    break;
                case LOCK_PASSWORD:
                    setLockType(LOCK_PATTERN);
                    break;
            }
            if (callback != null) {
                callback.onTypeChanged();
            }
            setStepProgress(0,true);
            resetInput();
            restoreState();
        } else if (id == R.id.lockview_bg_btn_more) {
            if (callback != null) {
                callback.onMoreClicked(moreButton);
            }
        }
    }

    public int getLockType() {
        return lockType;
    }

    /**
     * Stores any int, but only LOCK_PATTERN and LOCK_PASSWORD change which input is visible. For
     * other values the views keep their state while getLockType returns the new value. The label
     * gets " >" appended to the localized string.
     */
    public void setLockType(int lockType) {
        this.lockType = lockType;
        switch (lockType) {
            case LOCK_PATTERN:
                passwordView.setVisibility(View.GONE);
                patternView.setVisibility(View.VISIBLE);
                String changeTypeText1 = context.getString(R.string.applock_lockview_switch_to_pin)
                        + " >";
                changeTypeText.setText(changeTypeText1);
                break;
            case LOCK_PASSWORD:
                patternView.setVisibility(View.GONE);
                passwordView.setVisibility(View.VISIBLE);
                String changeTypeText2 = context.getString(R.string.applock_lockview_switch_to_pattern)
                        + " >";
                changeTypeText.setText(changeTypeText2);
                break;
        }
    }

    /**
     * Resolves the string resource and sends it through the same queue as postContentText, so it
     * also cancels any pending text.
     */
    public final void showContentText(int resId) {
        postContentText(getResources().getString(resId));
    }

    /**
     * Pending text messages are removed first, so only the most recent text is shown. A delay of
     * zero still goes through the message queue, so even a call on the UI thread updates the view
     * after the current work finishes.
     */
    public final void postContentText(String text) {
        handler.removeMessages(HANDLER_MESSAGE_CONTENT_TEXT);
        Message message = Message.obtain();
        message.what = HANDLER_MESSAGE_CONTENT_TEXT;
        message.obj = text;
        handler.sendMessageDelayed(message, 0);
    }

    public void setContentTextColor(int color) {
        if (contentText != null) {
            contentText.setTextColor(color);
        }
    }

    /**
     * Clears both inputs, whichever one is visible, so a later type switch starts empty.
     */
    public final void resetInput() {
        if (passwordView != null) {
            passwordView.clearPassword();
        }
        if (patternView != null) {
            patternView.clearPattern();
        }
    }

    /**
     * Re-enables both inputs; callers need this after input has been disabled elsewhere.
     */
    public final void enableInput() {
        if (patternView != null) {
            patternView.enableInput();
        }
        if (passwordView != null) {
            passwordView.enableInput();
        }
    }

    /**
     * Progress 1 checks step one and leaves step three dimmed at 0.5. Progress 2 checks steps one
     * and two, and progress 3 checks all three, with every alpha at 1. Any other value, including
     * 0, shows the digits 1 to 3 with only the first at full alpha. Progress 1 does not redraw
     * steps two and three, so they keep whatever they last showed.
     */
    public final void setStepProgress(int progress,boolean animation) {
        // Returns without effect until setStepNumberViewVisible(true) has looked up the step
        // views, and again after they are hidden.
        if (stepView1 == null || stepView2 == null || stepView3 == null) {
            return;
        }

        if (progress == 1){
            stepView1.showChecked(animation);
            stepView1.setAlpha(1.0f);
            stepView2.setAlpha(1.0f);
            stepView3.setAlpha(0.5f);
        } else if (progress == 2){
            stepView1.showChecked(animation);
            stepView2.showChecked(animation);
            stepView1.setAlpha(1.0f);
            stepView2.setAlpha(1.0f);
            stepView3.setAlpha(1.0f);
        } else if (progress == 3){
            stepView1.showChecked(animation);
            stepView2.showChecked(animation);
            stepView3.showChecked(animation);
            stepView1.setAlpha(1.0f);
            stepView2.setAlpha(1.0f);
            stepView3.setAlpha(1.0f);
        } else {
            stepView1.showNumber("1", animation);
            stepView2.showNumber("2", animation);
            stepView3.showNumber("3", animation);
            stepView1.setAlpha(1.0f);
            stepView2.setAlpha(0.5f);
            stepView3.setAlpha(0.5f);
        }
    }

    /**
     * Receives every event from this view; onPatternComplete gets the cell count and pattern
     * string, and onMoreClicked gets the more button view itself.
     */
    public interface LockViewCallback {
        void onInputStart();

        void onPasswordComplete(String password);

        void onPatternComplete(int count, String password);

        void onMoreClicked(View v);

        void onTypeChanged();

        void onBack();
    }
}
