/*
 * Lets a user who forgot the app-lock password prove who they are, either by confirming a Google
 * account's credentials or by answering a stored security question; onCreate picks the path from
 * the saved recovery type. initViews shows only the widgets of the chosen path, and onClick drives
 * both paths. Success opens the password set-up screen through goToPasswordInit. A refused account
 * result, a failure, a cancel or going back ends in finishVerification, which unregisters
 * packageName with the data manager and closes the screen. The animating flag is shared between
 * doErrorAnim and its end listener, so only one shake runs at a time.
 */
package com.sellelia.aar.applock.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.utils.ForgetPasswordUtils;
import com.sellelia.aar.applock.utils.RecoveryUtils;
import com.sellelia.aar.applock.utils.ToastUtils;
import com.sellelia.aar.applock.utils.UiUtils;

import java.io.IOException;
import java.util.Locale;

public class AccountVerifyActivity extends BaseLifeCycleActivity implements View.OnClickListener {

    static final boolean debug = AppConfig2.debug;

    private LinearLayout topLayout;
    
    private ImageView backButton;
    private TextView titleText;

    private TextView contentText;
    private TextView verifyButton;

    private RelativeLayout questionLayout;
    private TextView questionText;
    private EditText answerEdit;
    private TextView confirmButton;
    private TextView errorText;

    /**
     * Extras from the launching intent: resetEmail picks or builds the Google account to confirm,
     * and packageName is the value passed to unregisterApp whenever verification is abandoned or
     * fails.
     */
    private String resetEmail;
    private String packageName;
    /**
     * True while a shake animation is running; only doErrorAnim and its end listener change it.
     */
    private boolean animating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_verify2);
        Intent intent = getIntent();
        resetEmail = intent.getStringExtra("gp_reset_email");
        packageName = intent.getStringExtra("package_name");
        // Any recovery type other than recovery_type_google falls back to the security-question
        // layout.
        if (RecoveryUtils.getRecoveryType(getApplicationContext()).equals("recovery_type_google")) {
            initViews("recovery_type_google");
        } else {
            initViews("recovery_type_question");
        }
    }

    private void initViews(String key) {
        topLayout = (LinearLayout) findViewById(R.id.account_verify_top_layout);
        titleText = (TextView) findViewById(R.id.account_verify_title);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        // Installed on the whole top layout tree, so tapping anywhere outside a text field
        // dismisses the keyboard.
        setHideKeyboardListener(topLayout);
        if (key.equals("recovery_type_question")) {
            questionLayout = (RelativeLayout) findViewById(R.id.security_question_activity_layout);
            questionText = (TextView) findViewById(R.id.security_activity_question_textview);
            answerEdit = (EditText) findViewById(R.id.security_activity_answer_edittext);
            confirmButton = (TextView) findViewById(R.id.security_activity_confirm_btn);
            errorText = (TextView) findViewById(R.id.error_activity_textview);
            titleText.setText(getString(R.string.security_dialog_title));
            // The question is read from prefs under key_recovery_question; when nothing is stored,
            // the null default leaves the text blank.
            questionText.setText(AppLockPrefs.getString(getApplicationContext(), "key_recovery_question", null));
            questionLayout.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(this);
            // Asks for the soft keyboard to be shown when the window gains focus, since this path
            // starts with typing an answer.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            verifyButton = (TextView) findViewById(R.id.account_verify_btn);
            contentText = (TextView) findViewById(R.id.account_verify_content);
            verifyButton.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.reset_password_actionbar_text));
            verifyButton.setOnClickListener(this);
            String htmlFormat = getString(R.string.applock_gp_forget_password_content_text);
            if (debug) {
                Log.v("AccountVerifyActivity", "htmlFormat = " + htmlFormat);
            }

            // Locale.US keeps the formatting independent of the device language, and resetEmail
            // fills the placeholder in the content string.
            String content = String.format(Locale.US, htmlFormat, resetEmail);
            contentText.setText(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handled the same way: RESULT_OK just closes this screen, and any
        // other result goes through finishVerification so packageName is unregistered before
        // closing.
        if (resultCode == RESULT_OK) {
            finish();
        } else {
            finishVerification();
        }
    }

    final void goToPasswordInit() {
        // RESULT_OK and 2 are passed as they stand to the password set-up screen; finishing
        // afterwards removes this screen from the back stack.
        AppLockPasswordInitActivity.start(this, RESULT_OK, 2);
        finish();
    }

    final void finishVerification() {
        // A RemoteException from the data manager is swallowed so the activity still finishes.
        try {
            AppLockManager.getDataManager().unregisterApp(packageName);
        } catch (RemoteException e) {
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always ends through finishVerification, the same as the
        // on-screen back button.
        finishVerification();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UiUtils.onActivityStop(this);
    }

    private void setHideKeyboardListener(View view) {
        // EditText views are skipped so touching a field keeps its keyboard open; every other
        // view, buttons included, gets the listener.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent e) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view's normal handling.
                    return false;
                }
            });
        }
        // Recurses through every child, so the listener reaches each descendant of the starting
        // view.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                setHideKeyboardListener(childView);
            }
        }
    }

    private void showError(String text) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(text);
        doErrorAnim(errorText);
    }

    public void doErrorAnim(View view) {
        // A call made while a shake is running is ignored, so repeated wrong answers do not stack
        // animations.
        if (!animating) {
            animating = true;
            // Twelve keyframes give eleven equal segments over the 600 ms set below, about 55 ms
            // each, swinging 20 px either way and damping back to 0.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX"
                    , 0f, 20f, -20f, 20f, -20f, 10f, -10f, 5f, -5f, 3f, -3f, 0f);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setDuration(600);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
            objectAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_verify_btn) {
            Account[] accountArray = AccountManager.get(AccountVerifyActivity.this).getAccountsByType("com.google");
            Account account = null;
            if (accountArray.length > 0) {
                if (TextUtils.isEmpty(resetEmail)) {
                    account = accountArray[0];
                } else {
                    for (Account a : accountArray) {
                        if (resetEmail.equals(a.name)) {
                            account = a;
                            break;
                        }
                    }

                }
            }
            // With no matching account on the device, an Account is built from resetEmail; with
            // no e-mail either there is no account to verify.
            if (account == null) {
                if (TextUtils.isEmpty(resetEmail)) {
                    ToastUtils.showToastSafely(Toast.makeText(AccountVerifyActivity.this, getString(R.string.applock_gp_no_accounts), Toast.LENGTH_SHORT));
                    return;
                }
                account = new Account(resetEmail, "com.google");
            }
            // Passing the activity lets AccountManager start the credential prompt itself, and the
            // null handler makes the callback run on the main thread.
            AccountManager.get(AccountVerifyActivity.this).confirmCredentials(account, null, AccountVerifyActivity.this, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        // The callback runs after the operation has finished, so getResult returns
                        // at once or throws the failure.
                        Bundle result = future.getResult();
                        boolean bool = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                        // 通过Google认证
                        if (bool) {
                            goToPasswordInit();
                        } else {
                            finishVerification();
                        }
                        // Returning here keeps the success and refusal paths from reaching the
                        // finishVerification call after the catch blocks.
                        return;
                    } catch (OperationCanceledException e) {
                        if (debug) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        if (debug) {
                            e.printStackTrace();
                        }
                        ToastUtils.showToastSafely(Toast.makeText(AccountVerifyActivity.this, getString(R.string.applock_gp_error_no_network), Toast.LENGTH_SHORT));
                    } catch (AuthenticatorException e) {
                        if (debug) {
                            e.printStackTrace();
                        }
                        ToastUtils.showToastSafely(Toast.makeText(AccountVerifyActivity.this, getString(R.string.applock_gp_error_auth), Toast.LENGTH_SHORT));
                    } catch (Exception e) {
                        if (debug) {
                            e.printStackTrace();
                        }
                    }
                    finishVerification();
                }
            }, null);
        } else if (id == R.id.btn_back) {
            finishVerification();
        } else if (id == R.id.security_activity_confirm_btn) {
            String answer = answerEdit.getText().toString();
            // An empty answer is ignored here, with no error shown and no check made.
            if (getApplicationContext() != null && !TextUtils.isEmpty(answer)) {
                // On a match, a toast confirms it and the password set-up screen opens.
                if (ForgetPasswordUtils.checkRecoveryAnswer(getApplicationContext(), answer)) {
                    String toastText = getString(R.string.security_answer_correct)
                            + ". " + getString(R.string.security_answer_correct_proceed) + ".";
                    ToastUtils.showToastSafely(Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG));
                    goToPasswordInit();
                } else {
                    if (TextUtils.isEmpty(answer)) {
                        showError(getString(R.string.security_answer_empty));
                    } else {
                        showError(getString(R.string.applock_security_answer_wrong));
                        // A wrong answer shows the shaking error and clears the field for a new
                        // try.
                        answerEdit.setText("");
                    }
                }
            }
        }
    }
}
