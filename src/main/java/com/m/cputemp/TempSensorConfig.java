package com.m.cputemp;

import android.content.Context;
import android.text.TextUtils;

import com.renrenor.global.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public final class TempSensorConfig {

	/** 
	 * Path */
	public String path = null; 
	/** 
	 * Sensor index
	 * */	
	public int index = -1;
	/** 
	 * Temperature unit
	 * */
	public int unit = 1;
	/** 
	 * Sequence */
	public int order = 0;
	/** 
	 * Sensor name
	 * */
	public String sensor = "";
	
	/** Sample date 
	 * */
	public String date = "0";
	/** 
	 * Collected temperature 
	 * */
	public float temperature = -1f;
	
	/**
	 * Save configuration in shared preferences
	 * @param context Current context
	 * @return Save result
	 */
	private boolean save(Context context) {
		SharedPrefsUtils.putString(context, "c_temp_path_" + order, path);
		SharedPrefsUtils.putInt(context, "c_temp_wi_" + order, index);
		SharedPrefsUtils.putInt(context, "c_temp_unit_" + order, unit);
		SharedPrefsUtils.putString(context, "c_temp_sensor_" + order, sensor);
		SharedPrefsUtils.putString(context, "c_temp_date_" + order, date);
		return true;
	}
	
	/**
	 * Save configurations in shared preferences
	 * @param context Current context
	 * @param configs Temperature configurations
	 * @return Save result
	 */
	public static boolean saveAll(Context context, List<TempSensorConfig> configs) {
		boolean saved = false;
		if (configs != null) {
			// The count is zeroed first so readers see no entries if saving stops partway.
			SharedPrefsUtils.putInt(context, "temp_config_count", 0);
			int count = 0;
			for (TempSensorConfig tc : configs) {
				// Entries without a path or with negative index or unit are skipped, and the rest
				// are renumbered without gaps, e.g. three configs with the middle one invalid are
				// stored as orders 0 and 1.
				if (!TextUtils.isEmpty(tc.path) && (tc.index >= 0) && (tc.unit >= 0)) {
					// Order is overwritten here, so any earlier value on the config is lost.
					tc.order = count;
					tc.save(context);
					count++;
				}
			}
			SharedPrefsUtils.putInt(context, "temp_config_count", count);
			saved = true;
		}
		
		return saved;
	}

	/**
	 * Load the configurations saved by saveAll
	 * @param context Current context
	 * @return Saved configurations, empty when none was saved
	 */
	public static List<TempSensorConfig> loadAll(Context context) {
		List<TempSensorConfig> configs = new ArrayList<TempSensorConfig>();
		int count = SharedPrefsUtils.getInt(context, "temp_config_count", 0);
		for (int order = 0; order < count; order++) {
			TempSensorConfig tc = new TempSensorConfig();
			tc.order = order;
			tc.path = SharedPrefsUtils.getString(context, "c_temp_path_" + order, null);
			tc.index = SharedPrefsUtils.getInt(context, "c_temp_wi_" + order, -1);
			tc.unit = SharedPrefsUtils.getInt(context, "c_temp_unit_" + order, 1);
			tc.sensor = SharedPrefsUtils.getString(context, "c_temp_sensor_" + order, "");
			tc.date = SharedPrefsUtils.getString(context, "c_temp_date_" + order, "0");
			if (!TextUtils.isEmpty(tc.path) && (tc.index >= 0) && (tc.unit > 0)) {
				configs.add(tc);
			}
		}
		return configs;
	}
}
