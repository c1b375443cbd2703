package com.renrenor.tools.booster.ui;

/**
 * The one-tap hibernate of the desktop shortcut: the one-tap boost with the turbo force stop.
 */
public class OneTapTurboCleanWithoutLockActivity extends OneTapCleanActivity {

    @Override
    protected boolean useTurboBoost() {
        return true;
    }
}
