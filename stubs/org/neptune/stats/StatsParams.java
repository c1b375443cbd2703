// Stands in for the Neptune activation/update SDK's report-event extras.
package org.neptune.stats;

import android.os.Bundle;

public final class StatsParams {

    public static Bundle create(String content) {
        Bundle b = new Bundle();
        b.putString("content_s", content);
        return b;
    }

    public static Bundle create(String content, int resultCode, long duration, int count, boolean cached, int type) {
        Bundle b = create(content);
        b.putInt("result_code_l", resultCode);
        b.putLong("take_l", duration);
        b.putInt("count_l", count);
        b.putBoolean("cached_b", cached);
        b.putInt("type_l", type);
        return b;
    }
}
