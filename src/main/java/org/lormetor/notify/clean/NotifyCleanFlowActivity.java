package org.lormetor.notify.clean;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.lormetor.notify.clean.text.TextStyler;
import org.lormetor.notify.clean.utils.MemorySizeUtils;

/**
 * Result screen after the boost: shows how much memory was freed (extra "total_free_memory",
 * bytes).
 */
public class NotifyCleanFlowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_flow);
        TextView resultText = (TextView) findViewById(R.id.result_des);
        long freeMemory = getIntent().getLongExtra("total_free_memory", 0L);
        float convertedMemory = MemorySizeUtils.bytesToMegabytes(freeMemory);
        if (resultText != null) {
            if (convertedMemory > 0) {
                resultText.setText(TextStyler.buildHighlightedString(this,
                        R.string.clean_icon_toast_layout_clean_finish_title,
                        R.color.clean_alert_yellow, convertedMemory + ""));
            } else {
                resultText.setText(getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title));
            }
        }
    }
}
