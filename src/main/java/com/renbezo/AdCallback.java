/*
 * Callback for an ad record request: gets either a resolved record or a skip signal.
 */
package com.renbezo;

import com.renbezo.model.AdRecord;

public interface AdCallback {
    void onResult(AdRecord record);

    void onSkipped();
}
