/*
 * Child row that shows the CPU temperature. The constructor finds its views and connects to a
 * remote temperature service, refreshing it once. bind reads the temperature through fillTempInfo,
 * writes it into the ProcessItem and fills the icon and text. Clicking the temperature button
 * opens the detector activity with the last reading.
 */
package com.renrenor.tools.booster.model.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.m.cputemp.CpuTempManager;
import com.m.cputemp.ICpuTemp;
import com.m.cputemp.TempLevelHelper;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.model.ProcessItem;

public final class CpuTempHolder extends BoostChildHolder {
    private TextView contentView;
    private TextView descriptionView;
    private TextView iconView;
    private ProcessItem tempInfo;
    private ICpuTemp tempSensor;
    private TextView tempButton;
    /**
     * Last reading; it stays 0, or keeps the previous value, whenever the service is missing or
     * throws.
     */
    private int temperature;

    public CpuTempHolder(Context context, View view, int number) {
        super(context, view, number);
        this.temperature = 0;
        this.iconView = (TextView)view.findViewById(R.id.boost_main_layout_cpu_textview_icon);
        this.contentView = (TextView)view.findViewById(R.id.boost_main_layout_cpu_textview_content);
        this.tempButton = (TextView)view.findViewById(R.id.boost_main_layout_cpu_textview_btn_temperature);
        this.descriptionView = (TextView)view.findViewById(R.id.boost_main_layout_cpu_textview_description);
        // Failures here are swallowed, so the holder still works without a sensor and shows the
        // default reading.
        try {
            this.tempSensor = CpuTempManager.getRemoteService(this.context.getApplicationContext());
            if (this.tempSensor != null) {
                this.tempSensor.refresh();
            }
        } catch (Exception e1) {
            ;
        }
        if (this.tempButton != null) {
            this.tempButton.setOnClickListener(this);
        }
    }

    @Override
    public final void bind(Object data, Object item, int groupIndex, int childIndex) {
        super.bind(data, item, groupIndex, childIndex);
        if (data != null
        && item != null) {
            this.tempInfo = (ProcessItem)item;
            if ((this.iconView != null)) {
                // fillTempInfo overwrites pid with the temperature, so the check below tests the
                // reading itself. Only a reading of -1 shows the thermometer drawable; any other
                // reading shows the text.
                this.fillTempInfo(this.tempInfo);
                if (this.tempInfo.pid == -1) {
                    this.iconView.setText(null);
                    this.iconView.setBackgroundResource(R.drawable.icon_therometer);
                } else {
                    // packageName holds the formatted temperature text here, not a package.
                    this.iconView.setText(this.tempInfo.packageName);
                }
            }
            // Without an iconView, fillTempInfo is skipped and this shows the item's existing
            // name.
            if (this.contentView != null) {
                this.contentView.setText(this.tempInfo.name);
            }
        }
    }

    /**
     * Reuses the item's fields as display slots. packageName gets the text with a unit sign, pid
     * and memory get the integer reading, and name gets the level's message. Returns the same
     * object.
     */
    private ProcessItem fillTempInfo(ProcessItem tempInfo) {
        if (this.tempSensor != null) {
            try {
                this.temperature = (int)this.tempSensor.getTemp();
            } catch (Exception e1) {
                ;
            }
        }
        tempInfo.packageName = this.temperature + "\u2103";
        tempInfo.pid = this.temperature;
        int tempLevel = TempLevelHelper.getTempLevel(this.context, this.temperature);
        tempInfo.memory = this.temperature;
        // Levels 0 and 4 share the normal message, and any level not listed leaves name unchanged.
        switch (tempLevel) {
            case 0: {
                tempInfo.name = this.context.getString(R.string.cpu_temperature_ok);
                break;
            }
            case 2: {
                tempInfo.name = this.context.getString(R.string.cpu_temperature_midiate);
                break;
            }
            case 1: {
                tempInfo.name = this.context.getString(R.string.cpu_temperature_heat);
                break;
            }
            case 4: {
                tempInfo.name = this.context.getString(R.string.cpu_temperature_ok);
                break;
            }
        }
        // Example: a reading of 15 reports 10053 and 10055, and 80 reports 10054 and 10055. A
        // reading of 45 reports nothing, and 0 or below reports 10033 once.
        if (this.temperature <= 0.0f) {
            StatsManager.reportOnce(this.context, 10033);
        }
        else if (this.temperature < 20.0f) {
            StatsManager.report(this.context.getApplicationContext(), 10053, 1);
            StatsManager.report(this.context.getApplicationContext(), 10055, 1);
        } else if (this.temperature > 70.0f) {
            StatsManager.report(this.context.getApplicationContext(), 10054, 1);
            StatsManager.report(this.context.getApplicationContext(), 10055, 1);
        }
        return tempInfo;
    }

    @Override
    public final void onClick(View view) {
        // Row-click handling in the base class runs first.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.boost_main_layout_cpu_textview_btn_temperature: {
                // Records under sp_key_show_cpu_guide_point that the button was used.
                SharedPrefsUtils.putInt(this.context.getApplicationContext(), "sp_key_show_cpu_guide_point", 1);
                Intent intent = new Intent(this.context.getApplicationContext(), CpuTempDetectorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The reading is sent as a float, alongside from=1.
                intent.putExtra("temp", (float) this.temperature);
                intent.putExtra("from", 1);
                this.context.startActivity(intent);
                EventTracker.logSimpleClick("CPU Cooler", "MemoryBoostPage");
                break;
            }
        }
    }
}
