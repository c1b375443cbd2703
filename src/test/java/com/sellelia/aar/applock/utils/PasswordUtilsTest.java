package com.sellelia.aar.applock.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sellelia.aar.applock.j.AppLockPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The password check: the PIN and the pattern are each checked against their own stored value. */
@RunWith(RobolectricTestRunner.class)
public class PasswordUtilsTest {

    @Test
    public void pinAndPatternAreCheckedAgainstTheirOwnStoredValues() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PasswordUtils.checkPassword(context, "1234"));

        AppLockPrefs.putString(context, "k_l_p", UiUtils.encodeString("1234"));
        AppLockPrefs.putString(context, "k_l_pt", UiUtils.encodeString("0148"));
        assertTrue(PasswordUtils.checkPassword(context, "1234"));
        assertFalse(PasswordUtils.checkPassword(context, "1235"));
        assertFalse(PasswordUtils.checkPassword(context, "0148"));
        assertTrue(PasswordUtils.checkPasswordTip(context, "0148"));
        assertFalse(PasswordUtils.checkPasswordTip(context, "1234"));
    }
}
