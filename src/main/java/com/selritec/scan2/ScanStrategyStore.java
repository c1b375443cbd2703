/*
 * Stores scan strategies as rows of the "ScanStrategy" table reached through FileIndexProvider and
 * reads them back. save inserts one row per call. loadAll reads every row, deletes those that
 * isExpired rejects, and returns the rest indexed by rule type and then by rule string. Rows with
 * an empty rule are neither returned nor deleted.
 */
package com.selritec.scan2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selritec.cache.provider.FileIndexProvider;

import java.util.HashMap;

/**
 * 扫描策略数据缓存
 */
public final class ScanStrategyStore {

	public static final class ScanStrategy {
		/**
		 * 行标识
		 */
		public long id = -1;

		/**
		 * 策略规则Id
		 */
		public String rule = null;

		/**
		 * 策略规则类型
		 */
		public int ruleType = 10000;

		/**
		 * 策略扫描类型 ，扫描 过程中产生的分类的标记
		 */
		public int scanType = 0;

		/**
		 * 策略时效
		 */
		public long timestamp = -1;

		/**
		 * 时间戳在当前时间之后或已超过五天时视为过期
		 */
		private boolean isExpired() {
			// A row is valid only strictly between timestamp and timestamp + 432000000 ms, which
			// is five days of 86,400,000 ms. Example: saved at T and checked at T + 3 days, it is
			// kept. At T + 5 days or later, or at any time up to T (so a future timestamp), it is
			// expired.
			long now = System.currentTimeMillis();
			return now <= timestamp || now >= (timestamp + 432000000L);
		}

		/**
		 * 保存扫描策略
		 *
		 * @param context
		 * @param rule
		 *            策略规则
		 * @param ruleType
		 *            策略规则类型
		 * @param timestamp
		 *            策略时间戳
		 */
		public static void save(Context context, String rule, int ruleType, long timestamp) {
			// Null or empty rules are ignored, and insert failures are swallowed, so the caller
			// gets no signal either way.
			if (!TextUtils.isEmpty(rule)) {
				Uri u = FileIndexProvider.buildContentUri(context, "ScanStrategy");

				try {
					ContentValues content = new ContentValues();
					content.put("_rule", rule);
					content.put("_ruletype", ruleType);
					// Every saved row gets scan type 16, whatever the caller passes.
					content.put("_scantype", 16);
					content.put("_timestamp", timestamp);
					context.getContentResolver().insert(u, content);
				} catch (Exception e) {

				}
			}
		}

		/**
		 * 加载所有未过期的记录, 并删除过期的记录
		 */
		public static HashMap<Integer, HashMap<String, ScanStrategy>> loadAll(Context context) {
			HashMap<Integer, HashMap<String, ScanStrategy>> strategyMap = null;
			Uri u = FileIndexProvider.buildContentUri(context, "ScanStrategy");
			// The returned map is never null. A failing query leaves it empty, and an exception
			// partway returns whatever was collected before it.
			strategyMap = new HashMap<Integer, HashMap<String, ScanStrategy>>();
			Cursor c = null;
			try {
				c = context.getContentResolver().query(u, null, null, null, null);
				if (c != null && c.moveToFirst()) {
					do {
						// 取出记录
						long id = c.getLong(c
								.getColumnIndex("_id"));
						String rule = c
								.getString(c
										.getColumnIndex("_rule"));
						int ruleType = c
								.getInt(c
										.getColumnIndex("_ruletype"));
						int scanType = c
								.getInt(c
										.getColumnIndex("_scantype"));
						long timestamp = c
								.getLong(c
										.getColumnIndex("_timestamp"));

						ScanStrategy strategy = new ScanStrategy();
						strategy.id = id;
						strategy.rule = rule;
						strategy.ruleType = ruleType;
						strategy.scanType = scanType;
						strategy.timestamp = timestamp;

						if (!TextUtils.isEmpty(strategy.rule)) {
							if (strategy.isExpired()) {
								// 移除过时的规则
								if (!TextUtils.isEmpty(strategy.rule)) {
									Uri deleteUri = FileIndexProvider.buildContentUri(context, "ScanStrategy");
									if (strategy.isExpired()) {
										try {
											// 按规则和规则类型删除
											String selection = "_rule=? and _ruletype=?";
											String selectionArgs[] = { strategy.rule, String.valueOf(strategy.ruleType) };
											// The delete matches on rule and rule type rather than
											// _id, so every row sharing that pair is removed.
											context.getContentResolver().delete(deleteUri, selection, selectionArgs);
										} catch (Exception e) {
										}
									}
								}
							} else {
								HashMap<String, ScanStrategy> strategies = strategyMap.get(strategy.ruleType);
								if (strategies == null) {
									strategies = new HashMap<String, ScanStrategyStore.ScanStrategy>();
									strategyMap.put(strategy.ruleType, strategies);
								}
								// If one type has duplicate rules, the row read later in cursor
								// order replaces the earlier one.
								strategies.put(strategy.rule, strategy);
							}
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				// Closing in finally releases the cursor on both the normal path and the exception
				// path.
				if (c != null) {
					c.close();
				}
			}
			return strategyMap;
		}
	}
}
