/*
 * Records upload outcomes in PrefsStore. Result code 0 resets "u_s_f_c" and "AA_bundleEC" to 0;
 * any other code stores retryCount plus one under "u_s_f_c".
 */
package app.callback;

import app.storage.PrefsStore;
import app.upload.ResultCallbacks.ResultListener;

public final class UploadFailureCounter implements ResultListener {
    final UploadCallbacks callbacks;
    final int retryCount;

    public UploadFailureCounter(UploadCallbacks callbacks, int retryCount) {
        this.callbacks = callbacks;
        this.retryCount = retryCount;
    }

    @Override
    public final void onResult(int resultCode) {
        if (resultCode == 0) {
            PrefsStore.putInt("u_s_f_c", 0);
            PrefsStore.putInt("AA_bundleEC", 0);
            return;
        }
        // The count comes from the retryCount given at construction, not from the stored value, so
        // a counter built with 2 writes 3 on failure.
        PrefsStore.putInt("u_s_f_c", this.retryCount + 1);
    }
}
