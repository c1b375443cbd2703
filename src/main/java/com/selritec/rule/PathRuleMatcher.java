/*
 * Decides whether a file-system path matches any rule of a given numeric type. Rules arrive as
 * "type|path|pattern|exact" strings. The first call to matches parses them all with
 * PathRule.parse, drops those that fail, and groups the rest by type in rulesByType, which later
 * calls reuse. Each lookup tries the rules of the requested type in input order and stops at the
 * first one whose PathRule.matches accepts the path.
 */
package com.selritec.rule;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路径规则匹配器
 */
public final class PathRuleMatcher {

	private List<String> ruleStrings = null;

	private HashMap<Integer, List<PathRule>> rulesByType = null;

	/**
	 * @param ruleStrings
	 *            规则字符串
	 */
	public PathRuleMatcher(List<String> ruleStrings) {
		this.ruleStrings = ruleStrings;
	}

	/**
	 * 给定的路径是否匹配指定类型的规则
	 * 
	 * @param path
	 *            路径
	 * @param type
	 *            类型
	 * @param isFolder
	 *            是否是文件夹
	 */
	public final boolean matches(String path, int type, boolean isFolder) {
		// Parsing runs only while the map is still null; a null rule list yields an empty map, so
		// every call returns false.
		if (rulesByType == null) {
			{
				if (ruleStrings == null) {
					rulesByType = new HashMap<Integer, List<PathRule>>();
				} else {
					rulesByType = new HashMap<Integer, List<PathRule>>();
					for (String ruleString : ruleStrings) {
						PathRule rule = PathRule.parse(ruleString);
						if (rule == null)
							continue; // 略过错误的规则

						// Rules of one type keep the order of the input list.
						List<PathRule> typedRules = rulesByType.get(rule.type);
						if (typedRules == null) {
							typedRules = new ArrayList<PathRule>();
							rulesByType.put(rule.type, typedRules);
						}
						{
							typedRules.add(rule);
						}
					}
				}
			}
		}
		{
			{
				List<PathRule> typedRules = rulesByType.get(type);
				if (typedRules != null) {
					for (PathRule rule : typedRules) {
						if (rule.matches(path, isFolder))
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 路径规则，支持正则路径匹配。
	 */
	public static final class PathRule {

		/**
		 * 规则类型
		 */
		public int type = 104;

		/**
		 * 规则的基本路径(路径起始部分,直到子路径匹配容易为止)
		 */
		public String path = null;

		/**
		 * 子路径匹配表达式
		 */
		public String pattern = null;

		/**
		 * 是否完全匹配
		 */
		public boolean exact = false;

		public PathRule() {
		}

		/**
		 * @param ruleString
		 *            规则的字符串形式, 格式为"type|path|pattern|exact", type 为规则类型,path 为规则的基础路径, pattern
		 *            为子路径匹配模式, exact 为是否完全匹配(1 完全匹配,0 非完全匹配)
		 * @return 解析失败时返回 null
		 */
		public static PathRule parse(String ruleString) {
			PathRule rule = null;
			if (!TextUtils.isEmpty(ruleString)) {
				// The pipe is escaped because split takes a regex. Trailing empty fields are
				// dropped, so "5|/a/||" has only two segments and is rejected, while "5|/a/||1"
				// keeps four with an empty pattern.
				String segments[] = ruleString.split("\\|");
				if (segments != null && segments.length >= 4) {
					try {
						rule = new PathRule();
						rule.type = Integer.parseInt(segments[0]);
						rule.path = segments[1];
						if (!TextUtils.isEmpty(rule.path)) {
							rule.path = rule.path.trim();
						} else {
							rule.path = null;
						}
						rule.pattern = segments[2];
						if (!TextUtils.isEmpty(rule.pattern)) {
							rule.pattern = rule.pattern.trim();
						} else {
							rule.pattern = null;
						}
						// Any exact value other than 1 means prefix mode. A non-numeric type or
						// exact field throws, and the result is null.
						rule.exact = Integer.parseInt(segments[3]) == 1;
					} catch (Exception e) {
						rule = null;
					}
				}
			}
			return rule;
		}

		/**
		 * @param path
		 *            待判断的路径字符串
		 * @param isFolder
		 *            是否是文件夹
		 */
		public final boolean matches(String path, boolean isFolder) {
			if (!exact) {
				// 规则 为{位置(具体入口),类型,子路径(pattern)} <br>
				// 只有当 给定路径 内容在入口子路径中时. 才判断<br>
				int entry = this.path != null && path.startsWith(this.path) ? this.path.length() : -1;

				// The given path must start with the rule's base path; a null base path never
				// matches in this branch.
				if (entry >= 0) {

					// 判断子路径通配符匹配
					String subPathPattern = this.path;
					if (!TextUtils.isEmpty(pattern)) {
						subPathPattern = this.path + pattern;
					}

					{
						Pattern regex = Pattern.compile(subPathPattern);
						int regexEnd = -1;

						// 遍历寻找是否有其它匹配子路径
						if (isFolder || path.endsWith("/")) {
							regexEnd = path.lastIndexOf("/");
						}

						if (regexEnd > 0) {
							path.substring(0, regexEnd);
						}

						if (regexEnd > 0) {
							// Each pass fully matches the prefix before the current '/', then
							// steps back to the previous '/', so longer prefixes are tried first.
							// Example: base "/sdcard/" with pattern "tmp" and folder
							// "/sdcard/tmp/x" tests "/sdcard/tmp" (a match) before "/sdcard"; a
							// prefix ending at index 0 is never tested.
							do {
								// 遍历每个子路径
								String path2 = path.substring(0, regexEnd);
								int end2 = path2.lastIndexOf("/");
								{
									Matcher rm = regex.matcher(path2);
									if (rm != null && rm.matches()) {
										return true;
									}
								}
								regexEnd = end2;

							} while (regexEnd > 0);
						}
					}
				}
			} else {
				// Exact rules accept only folders; files fall through to false.
				if (isFolder) {
					if (TextUtils.isEmpty(pattern)) {
						if (this.path != null && this.path.equals(path)) {
							return true;
						}
					} else {
						// The whole path must fully match the base path plus the pattern. For
						// example, "/sdcard/" with "cache\d*" accepts "/sdcard/cache12" but not
						// "/sdcard/cache12/a".
						Pattern regex = Pattern.compile(this.path + pattern);
						{
							Matcher rm = regex.matcher(path);
							if (rm != null && rm.matches()) {
								return true;
							}
						}
					}
				}
			}

			return false;
		}
	}

}
