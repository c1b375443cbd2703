package com.sellelia.aar.applock.g;

import android.accounts.AccountManager;
import android.content.Context;

/**
 * Holds the {@link AccountManager} for the context it was created with.
 */
public final class AccountHelper {

    /** Shared instance of this helper. */
    public static AccountHelper instance;

    /** Context passed at construction. */
    public Context context;

    /** Android account manager obtained for the context. */
    public static AccountManager accountManager;

    /**
     * Every construction overwrites the static accountManager, so it follows the last context
     * given.
     */
    public AccountHelper(Context context) {
        this.context = context;
        accountManager = AccountManager.get(context);
    }
}
