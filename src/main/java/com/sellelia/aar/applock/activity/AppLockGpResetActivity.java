/*
 * Lets the user choose and save how a forgotten app-lock password can be recovered: a Google
 * account e-mail, or a security question with an answer. onCreate binds the views and reads the
 * launch source and an optional next-activity component from the intent. applyRecoveryType then
 * lays out the screen for the stored method, and setupRecoveryViews fills the input and builds
 * that method's suggestion popup. Pressing OK validates the input, saves it to preferences, sets
 * RESULT_OK, and lets finishRecoverySetup either show a "changed" toast or start the lock service
 * and open the next activity. The recoveryType field is the shared state that decides which popup,
 * check and dismissal path apply.
 */
package com.sellelia.aar.applock.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.utils.DensityUtils;
import com.sellelia.aar.applock.utils.PasswordResetUtils;
import com.sellelia.aar.applock.utils.PopupUtils;
import com.sellelia.aar.applock.utils.RecoveryUtils;
import com.sellelia.aar.applock.utils.ToastUtils;
import com.sellelia.aar.applock.utils.UiUtils;
import com.sellelia.aar.applock.widget.StepNumberView;
import com.sellelia.aar.applock.widget.SuggestionPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener, so one onClick dispatches by view id for the spinner,
 * OK, switch-method and back views.
 */
public class AppLockGpResetActivity extends BaseLifeCycleActivity implements View.OnClickListener{

    /**
     * Only gates the recovery-type log in onResume.
     */
    private static final boolean DEBUG = AppConfig2.debug;

    private View statusLayout;
    private ImageView lockImage;

    private TextView titleText;
    private LinearLayout spinnerLayout;
    private View dividerLine;
    private EditText recoveryInput, answerInput;
    private View answerLayout;
    private View answerLine;
    private TextView tipsText;
    private TextView contentText;
    private TextView recoveryMethodText;

    private StepNumberView stepView1, stepView2, stepView3;

    private AccountManager accountManager;
    /**
     * Holds the e-mail stored before this OK press, so finishRecoverySetup can tell whether the
     * user changed it; it starts empty, not null.
     */
    private String savedEmail = "";

    /**
     * 1 when launched through start(); 2 when launched through startForResult() or when the extra
     * is missing; 2 hides the status layout and shows the lock image.
     */
    private int sourceType;
    private String nextPackageName, nextClassName;
    private SuggestionPopup accountPopup;
    private SuggestionPopup questionPopup;
    /**
     * The method currently shown, "recovery_type_question" or "recovery_type_google";
     * applyRecoveryType is the only place that sets it, and onClick and dismissPopup branch on it.
     */
    private String recoveryType;
    /**
     * These saved and typed snapshots are filled when OK is pressed and kept as fields so
     * finishRecoverySetup can compare old values with new ones.
     */
    private String savedQuestion = "";
    private String typedQuestion = "";
    private String savedAnswer = "";
    private String typedAnswer = "";
    private String typedEmail = "";

    /**
     * Uses request code 100 and null next-activity extras, so a successful save takes
     * finishRecoverySetup's toast-only branch and the caller receives RESULT_OK.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, AppLockGpResetActivity.class);
        intent.putExtra("source", 2);
        intent.putExtra("mNextActPackageName", (String)null);
        intent.putExtra("mNextActClassName", (String)null);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Source 1 with a target component; when both names are non-empty, a successful save continues
     * into that component.
     */
    public static void start(Activity mContext, String mNextActPackageName, String mNextActClassName) {
        Intent intent = new Intent(mContext, AppLockGpResetActivity.class);
        intent.putExtra("source", 1);
        intent.putExtra("mNextActPackageName", mNextActPackageName);
        intent.putExtra("mNextActClassName", mNextActClassName);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_gp_reset);
        setStatusBarColor(getResources().getColor(R.color.al_color_common_status_bar));
        StatisticsManager.logFunction(1048);

        titleText = (TextView) findViewById(R.id.lockview_bg_title_text);
        spinnerLayout = (LinearLayout)findViewById(R.id.recovery_spinner_layout);
        dividerLine = findViewById(R.id.v_line);
        recoveryInput = (EditText) findViewById(R.id.et_edittext);
        answerInput = (EditText)findViewById(R.id.et_answer_text);

        lockImage = (ImageView)findViewById(R.id.image_applock_lock);

        stepView1 = (StepNumberView) findViewById(R.id.lockview_stepview1);
        stepView2 = (StepNumberView) findViewById(R.id.lockview_stepview2);
        stepView3 = (StepNumberView) findViewById(R.id.lockview_stepview3);
        stepView3.setAlpha(0.5f);

        statusLayout = findViewById(R.id.ll_status);

        contentText = (TextView) findViewById(R.id.lockview_content_text);
        answerLayout = findViewById(R.id.answer_edittext_layout);

        answerLine = findViewById(R.id.answer_v_line);

        tipsText = (TextView) findViewById(R.id.tv_tips);

        recoveryMethodText = (TextView) findViewById(R.id.applock_recovery_method_text);
        recoveryMethodText.setOnClickListener(this);
        spinnerLayout.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.lockview_bg_btn_back).setOnClickListener(this);
        findViewById(R.id.applock_recovery_method_text).setOnClickListener(this);

        // Every non-EditText view under the top layout hides the keyboard when touched, so tapping
        // outside an input closes it.
        setOnTouchListenerForAllViews(findViewById(R.id.applock_gp_reset_top_layout));
        Intent intent = getIntent();
        // The default of 2 makes a missing extra behave like the startForResult path.
        sourceType = intent.getIntExtra("source", 2);
        nextPackageName = intent.getStringExtra("mNextActPackageName");
        nextClassName = intent.getStringExtra("mNextActClassName");

        if (sourceType == 2) {
            statusLayout.setVisibility(View.GONE);
            lockImage.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(getString(R.string.applock_app_name));
        }

        stepView1.setChecked(false);
        stepView2.setChecked(false);
        stepView3.setNumber("3", false);
        stepView1.setAlpha(1f);
        stepView2.setAlpha(1f);
        stepView3.setAlpha(1f);

        // The first layout follows the method already stored by RecoveryUtils; the user can then
        // toggle it through the method text.
        applyRecoveryType(RecoveryUtils.getRecoveryType(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG) {
            Log.d("AppLockGpResetActivity", "Recovery type: " + RecoveryUtils.getRecoveryType(getApplicationContext()));
        }
        // Reports the stored method, not the one on screen, so toggling without saving does not
        // change which event is logged on resume.
        if (RecoveryUtils.getRecoveryType(getApplicationContext()).equals("recovery_type_google")) {
            StatisticsManager.logFunction(1058);
        } else if (RecoveryUtils.getRecoveryType(getApplicationContext()).equals("recovery_type_question")) {
            StatisticsManager.logFunction(1059);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the soft keyboard so it does not stay open after the activity leaves the screen.
        UiUtils.hideKeyboard(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the popup for the current method; a popup stays null when setupRecoveryViews had
        // no items to offer, and then the tap does nothing.
        if (id == R.id.recovery_spinner_layout) {
            if ("recovery_type_question".equals(recoveryType)) {
                if (spinnerLayout != null) {
                    if (questionPopup != null) {
                        questionPopup.show(spinnerLayout);
                    }
                }
            } else {
                if (spinnerLayout != null) {
                    if (accountPopup != null) {
                        accountPopup.show(spinnerLayout);
                    }
                }
            }
        } else if (id == R.id.tv_ok) {
            if (recoveryType.equals("recovery_type_question")) {
                // The old question and answer are read before the new ones overwrite the
                // preferences, so finishRecoverySetup can still compare them.
                savedQuestion = AppLockPrefs.getString(getApplicationContext(), "key_recovery_question", null);
                savedAnswer = RecoveryUtils.getRecoveryAnswer(getApplicationContext());
                typedQuestion = recoveryInput.getText().toString().trim();
                typedAnswer = answerInput.getText().toString().trim();
                // Both trimmed fields must be non-empty; when both are empty, the toast asks for
                // the question first.
                if (!TextUtils.isEmpty(typedQuestion) && !TextUtils.isEmpty(typedAnswer)) {
                    AppLockPrefs.putString(getApplicationContext(), "key_recovery_question", typedQuestion);
                    // The answer is stored base64-encoded through UiUtils, while the question is
                    // stored as typed.
                    AppLockPrefs.putString(getApplicationContext(), "key_recovery_answer", UiUtils.base64Encode(typedAnswer));
                    StatisticsManager.logFunction(1069);
                    // The data for the method is written before key_recovery_type is set to it,
                    // and finishRecoverySetup runs before finish() so it can still start the next
                    // activity from this one.
                    AppLockPasswordInitActivity.onRecoverySet(this);
                    setResult(Activity.RESULT_OK);
                    finishRecoverySetup(recoveryType);
                    AppLockPrefs.putString(getApplicationContext(), "key_recovery_type", recoveryType);
                    finish();
                } else if (TextUtils.isEmpty(typedQuestion)) {
                    showToast(getApplicationContext(), getString(R.string.security_question_empty));
                } else {
                    showToast(getApplicationContext(), getString(R.string.security_answer_empty));
                }
            } else if (recoveryType.equals("recovery_type_google")) {
                savedEmail = PasswordResetUtils.getSavedEmail(getApplicationContext());
                // The e-mail is matched untrimmed, unlike the question, so leading or trailing
                // spaces make it fail the check.
                typedEmail = recoveryInput.getText().toString();
                // Basic e-mail address format check
                String strEMailRegular = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                // A one-character local part fails, because the group after the first character
                // needs at least one more character; a last domain label of one letter fails too,
                // because it needs two or more letters.
                Pattern p = Pattern.compile(strEMailRegular);
                Matcher m = p.matcher(typedEmail);
                if (m.matches()) {
                    PasswordResetUtils.saveEmail(this, typedEmail);
                    StatisticsManager.logFunction(1069);
                    AppLockPasswordInitActivity.onRecoverySet(this);
                    setResult(Activity.RESULT_OK);
                    finishRecoverySetup(recoveryType);
                    AppLockPrefs.putString(getApplicationContext(), "key_recovery_type", recoveryType);
                    finish();
                } else {
                    showToast(getApplicationContext(), getString(R.string.applock_gp_reset_email_error));
                }
            }
        } else if (id == R.id.applock_recovery_method_text) {
            // Switches to the other method; setupRecoveryViews then refills the input, so text
            // typed for the previous method is replaced.
            switch (recoveryType) {
                case "recovery_type_google":
                    applyRecoveryType("recovery_type_question");
                    break;
                case "recovery_type_question":
                    applyRecoveryType("recovery_type_google");
                    break;
            }
        } else if (id == R.id.lockview_bg_btn_back) {
            finish();
        }
    }

    /**
     * With no next activity (the startForResult path) it only reports a change; with one, it
     * confirms the first setup, starts the lock service and opens the next screen.
     */
    private void finishRecoverySetup(String type) {
        if (TextUtils.isEmpty(nextPackageName) || TextUtils.isEmpty(nextClassName)) {
            if (type.equals("recovery_type_google")) {
                // A null saved e-mail suppresses the toast; any difference shows it, including
                // when the saved value is empty and a new address was typed.
                if (savedEmail != null && savedEmail.compareTo(typedEmail) != 0) {
                    showToast(getApplicationContext(), getString(R.string.gp_email_reset_done));
                }
            } else {
                // A change to either the question or the answer is enough to show the reset toast.
                if ((savedQuestion != null && savedQuestion.compareTo(typedQuestion) != 0) ||
                        (savedAnswer != null && savedAnswer.compareTo(typedAnswer) != 0)) {
                    showToast(getApplicationContext(), getString(R.string.security_question_reset_done));
                }
            }
        } else {
            if (type.equals("recovery_type_google")) {
                showToast(getApplicationContext(), getString(R.string.gp_email_set_done));
            } else {
                showToast(getApplicationContext(), getString(R.string.security_question_set_done));
            }

            // A failure to start the lock service is ignored, so the navigation below still
            // happens.
            try {
                AppLockManager.getDataManager().startLockService();
            } catch (Exception ignored) {
            }
            // The permission guide is opened through its own starter; any other class is launched
            // by its explicit component.
            if (AppLockPermissionGuideActivity.class.getName().equals(nextClassName)) {
                AppLockPermissionGuideActivity.start(this, false);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(nextPackageName, nextClassName));
                startActivity(intent);
            }
        }
    }

    /**
     * Sets recoveryType, refills the inputs, then adjusts side margins: 35, 30 and 35 dp for the
     * spinner, divider and tips with the question method, 50, 47 and 50 dp with Google; the
     * spinner's top margin always comes from the dimen resource. A type matching neither case
     * changes nothing.
     */
    private void applyRecoveryType(String type) {
        int margin = getResources().getDimensionPixelSize(R.dimen.applock_gp_reset_edittext_margin_top);
        switch (type) {
            case "recovery_type_question":
                recoveryType = "recovery_type_question";
                setupRecoveryViews(recoveryType);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spinnerLayout.getLayoutParams();
                int pxMargin = DensityUtils.dipToPx(getApplicationContext(), 35);
                params.setMargins(pxMargin, margin, pxMargin, 0);
                spinnerLayout.setLayoutParams(params);

                LinearLayout.LayoutParams lineParam = (LinearLayout.LayoutParams) dividerLine.getLayoutParams();
                pxMargin = DensityUtils.dipToPx(getApplicationContext(), 30);
                lineParam.setMargins(pxMargin, 0, pxMargin, 0);
                dividerLine.setLayoutParams(lineParam);

                LinearLayout.LayoutParams tipsParam = (LinearLayout.LayoutParams)tipsText.getLayoutParams();
                pxMargin = DensityUtils.dipToPx(getApplicationContext(), 35);
                tipsParam.setMargins(pxMargin, 0, pxMargin, 0);
                tipsText.setLayoutParams(tipsParam);

                contentText.setText(getString(R.string.applock_question_recovery_title));
                // Puts the cursor at the end of the text setupRecoveryViews just set.
                recoveryInput.setSelection(recoveryInput.getText().length());
                // Only the question method shows the answer row.
                answerLayout.setVisibility(View.VISIBLE);
                answerLine.setVisibility(View.VISIBLE);
                // The description strings carry HTML markup, which Html.fromHtml renders as styled
                // text.
                tipsText.setText(Html.fromHtml(getString(R.string.applock_question_recovery_desc)));
                recoveryMethodText.setText(getString(R.string.recovery_change_to_google));

                break;
            case "recovery_type_google":
                recoveryType = "recovery_type_google";
                setupRecoveryViews(recoveryType);

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) spinnerLayout.getLayoutParams();
                int pxMargin1 = DensityUtils.dipToPx(getApplicationContext(), 50);
                params1.setMargins(pxMargin1, margin, pxMargin1, 0);
                spinnerLayout.setLayoutParams(params1);

                LinearLayout.LayoutParams lineParam1 = (LinearLayout.LayoutParams) dividerLine.getLayoutParams();
                pxMargin1 = DensityUtils.dipToPx(getApplicationContext(), 47);
                lineParam1.setMargins(pxMargin1, 0, pxMargin1, 0);
                dividerLine.setLayoutParams(lineParam1);

                LinearLayout.LayoutParams tipsParam1 = (LinearLayout.LayoutParams)tipsText.getLayoutParams();
                pxMargin1 = DensityUtils.dipToPx(getApplicationContext(), 50);
                tipsParam1.setMargins(pxMargin1, 0, pxMargin1, 0);
                tipsText.setLayoutParams(tipsParam1);

                contentText.setText(getString(R.string.applock_gp_reset_title));
                recoveryInput.setSelection(recoveryInput.getText().length());
                answerLayout.setVisibility(View.GONE);
                answerLine.setVisibility(View.GONE);
                tipsText.setText(Html.fromHtml(getString(R.string.applock_gp_reset_desc)));
                recoveryMethodText.setText(getString(R.string.recovery_change_to_question));
                break;
        }
    }

    /**
     * Prefills the input for the given method and builds its suggestion popup once; the popup
     * keeps the list captured when it was created.
     */
    private void setupRecoveryViews(String recoveryType) {
        switch (recoveryType) {
            case "recovery_type_question":
                String[] items = getResources().getStringArray(R.array.questions_group);
                final List<CharSequence> questions = new ArrayList<>();
                if(items.length > 0){
                    Collections.addAll(questions, items);
                }
                // The first preset question is shown only when both the stored answer and the
                // stored question are empty; otherwise the stored pair is restored and the cursor
                // is put after the answer.
                if (TextUtils.isEmpty(RecoveryUtils.getRecoveryAnswer(getApplicationContext())) &&
                        TextUtils.isEmpty(AppLockPrefs.getString(getApplicationContext(), "key_recovery_question", null))) {
                    recoveryInput.setText(questions.get(0));
                    answerInput.setText("");
                } else {
                    recoveryInput.setText(AppLockPrefs.getString(getApplicationContext(), "key_recovery_question", null));
                    answerInput.setText(RecoveryUtils.getRecoveryAnswer(getApplicationContext()));
                    answerInput.setSelection(answerInput.getText().toString().length());
                }
                // A preset question locks the field so only the popup can change it, while a
                // stored custom question outside the array stays editable.
                boolean recovery = !questions.contains(recoveryInput.getText().toString());
                recoveryInput.setEnabled(recovery);
                // Built only on the first visit to this method; later toggles reuse the same
                // popup.
                if (questions.size() > 0 && questionPopup == null) {
                    questionPopup = new SuggestionPopup(this, questions, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String questionString = questions.get(position).toString();
                            // Item 3 lets the user type a custom question
                            if (position == 3) {
                                recoveryInput.setEnabled(true);
                                recoveryInput.setText("");
                                recoveryInput.requestFocus();
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            } else {
                                // The answer is cleared only when a different question is picked,
                                // so choosing the current question again keeps the answer.
                                if (!recoveryInput.getText().toString().equals(questionString)){
                                    answerInput.setText("");
                                }
                                recoveryInput.setEnabled(false);
                                recoveryInput.setText(questionString);
                                answerInput.requestFocus();
                            }
                            dismissPopup();
                        }
                    });
                }
                break;
            case "recovery_type_google":
                accountManager = AccountManager.get(this);
                // Device accounts of the "com.google" type are offered as suggestions; the two
                // logged events tell whether any were found.
                Account[] accounts = accountManager.getAccountsByType("com.google");
                final List<CharSequence> googleAccounts = new ArrayList<>();
                String storedEmail = PasswordResetUtils.getSavedEmail(this);
                if (accounts.length > 0) {
                    for (Account account : accounts) {
                        googleAccounts.add(account.name);
                    }
                    StatisticsManager.logFunction(1049);
                } else {
                    StatisticsManager.logFunction(1050);
                }
                // A stored e-mail that is not a device account is appended, so it can still be
                // picked from the popup.
                if (!TextUtils.isEmpty(storedEmail) && !googleAccounts.contains(storedEmail)) {
                    googleAccounts.add(storedEmail);
                }

                recoveryInput.setEnabled(true);
                // The prefill order is the stored e-mail, then the first device account, then
                // empty; for example, with nothing stored and two accounts, the first account name
                // is shown.
                if (TextUtils.isEmpty(storedEmail)) {
                    if (googleAccounts.size() > 0) {
                        recoveryInput.setText(googleAccounts.get(0));
                    } else {
                        recoveryInput.setText("");
                    }
                } else {
                    recoveryInput.setText(PasswordResetUtils.getSavedEmail(this));
                }
                // With no suggestions, the user gets a toast and the popup stays null, so the
                // spinner does nothing.
                if (googleAccounts.size() > 0) {
                    if (accountPopup == null) {
                        accountPopup = new SuggestionPopup(this, googleAccounts, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String email = googleAccounts.get(position).toString();
                                recoveryInput.setText(email);
                                recoveryInput.setSelection(email.length());
                                dismissPopup();
                            }
                        });
                    }
                } else {
                    showToast(getApplicationContext(), getString(R.string.applock_gp_no_accounts));
                }
                break;
        }
    }

    /**
     * One Toast is reused so a new message replaces the text of the current one rather than
     * queuing another; the context passed on the first call is the one kept.
     */
    private void showToast(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        ToastUtils.showToastSafely(toast);
    }
    private Toast toast;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the open popup so its window does not outlive the activity.
        dismissPopup();
    }

    /**
     * Dismisses only the popup of the current method; item clicks and onDestroy call it.
     */
    public final void dismissPopup() {
        if ("recovery_type_question".equals(recoveryType)) {
            if (questionPopup != null) {
                PopupUtils.dismissPopup(questionPopup.popupWindow);
            }
        } else {
            if (accountPopup != null) {
                PopupUtils.dismissPopup(accountPopup.popupWindow);
            }
        }
    }

    /**
     * Walks the view tree recursively, skipping EditTexts so touching an input keeps the keyboard;
     * returning false lets each touch go on to the view's normal handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setOnTouchListenerForAllViews(View v) {
        if (!(v instanceof EditText)) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    UiUtils.hideKeyboard(AppLockGpResetActivity.this);
                    return false;
                }
            });
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setOnTouchListenerForAllViews(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
