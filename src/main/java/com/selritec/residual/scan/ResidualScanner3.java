/*
 * Loads cleanup rules from a bundled residual database and matches them against directories on a
 * storage volume. loadResultTree reads the root rules and arranges their dir segments into a tree;
 * selectExistingRecords walks the volume alongside that tree to keep the rules whose directory
 * exists. collectResiduals then expands those rules level by level through linked database rows,
 * resolving each path template against real directory names. Finally it fills in display labels
 * and package names by id. The RuleDef objects are shared and mutated throughout, so later steps
 * rely on fields set by earlier ones (fullPath, absolutePath, children, subdirs).
 */
package com.selritec.residual.scan;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selritec.cache.hash.CacheKeyHasher;
import com.selritec.cache.util.FileScanUtils;
import com.selritec.cache.util.PathUtils;
import com.selritec.cache.util.PathUtils2;
import com.selritec.database.SafeDatabase;
import com.selritec.database.archive.PkgCacheFiles;
import com.selritec.residual.model.CacheEntry;
import com.selritec.residual.model.RuleDef;
import com.selritec.storage.CollectionJoiner;
import com.selritec.storage.StorageVolumes.VolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 残留规则收集与过滤
 */
public final class ResidualScanner3 {

	/**
	 * Tree node for one dir segment. children is keyed by segment text, and record is set only on
	 * the node that ends a rule's path.
	 */
	public static final class PathNode{
		public String name;
		public HashMap<String,PathNode> children;
		public RuleDef record = null;
	}
	/**
	 * rootNodes and records hold the same RuleDef objects, so an absolutePath written through the
	 * tree is visible in the flat list.
	 */
	public static final class ScanResult{
		HashMap<String,PathNode> rootNodes;
		List<RuleDef> records;
	}

	/**
	 * Copies one pathquery row into rd, or into a new RuleDef when rd is null. Filling the
	 * caller's placeholder keeps its parent link and map entry pointing at the same object.
	 */
	private static RuleDef readRecord(Cursor c,RuleDef rd){
		int pathId = c.getInt(c.getColumnIndex("pathid"));
		String dir = c.getString(c.getColumnIndex("dir"));
		int resCode = c.getInt(c.getColumnIndex("rescode"));
		int cleanType = c.getInt(c.getColumnIndex("cleantype"));
		int contentType = c.getInt(c.getColumnIndex("contenttype"));
		int cleanAdvice = c.getInt(c.getColumnIndex("cleanadv"));
		String dirs = c.getString(c.getColumnIndex("dirs"));
		String pkgs = c.getString(c.getColumnIndex("pkgs"));
		String repkgs = c.getString(c.getColumnIndex("repkgs"));
		String langNameAlert = c.getString(c.getColumnIndex("langnamealert"));
		String subdir = c.getString(c.getColumnIndex("subdirs"));
		int cleantime = c.getInt(c.getColumnIndex("cleantime"));
		String note = c.getString(c.getColumnIndex("suffixinfo"));
		int flags = c.getInt(c.getColumnIndex("unincleantime"));

		RuleDef rule = rd;
		if(rule==null)
			rule = new RuleDef();

		rule.pathId = pathId;
		rule.dir = dir;
		rule.resCode = resCode;
		rule.cleanType = cleanType;
		rule.contentType = contentType;
		rule.cleanAdvice = cleanAdvice;
		rule.dirsRaw = dirs;
		// When dirsRaw is set, extraPaths becomes a non-null list even if nothing is added.
		// queryLinkedRecords uses its emptiness to tell a pathid list (empty) from a list of
		// literal subdirectory names (filled, resCode 5).
		if (!TextUtils.isEmpty(rule.dirsRaw)) {
			String[] ds = PathUtils2.splitCommaList(rule.dirsRaw);
			rule.extraPaths = new ArrayList<String>(ds.length);
			for (String s : ds) {
				if (!TextUtils.isEmpty(s)) {
					if (rule.resCode == 5) {
						rule.extraPaths.add(s);
					}
				}
			}
		}
		rule.langCodes = pkgs;
		// The set starts empty and is only a target: fillPkgNames later adds the package names for
		// the comma-separated ids in langCodes.
		if (!TextUtils.isEmpty(rule.langCodes)) {
			rule.langSet = new TreeSet<String>();
		}
		rule.alias = repkgs;
		rule.langNameAlert = langNameAlert;
		rule.subdirsRaw = subdir;
		rule.cleanTime = cleantime;
		rule.note = note;
		rule.flags = flags;

		rule.parseNameMapPipe();

		return rule;
	}

	private static final String SQL_QUERY_ALL_RULES =
			"select * from pathquery where contenttype=101 and cleantype=1";

	/**
	 * The database file is closed before the tree is built, so the tree uses only the rules
	 * already read. An exception during the query is caught, leaving the rules read up to that
	 * point.
	 */
	public static ScanResult loadResultTree(final Context context) {
		String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(context);
		SafeDatabase helper = new SafeDatabase(context, dbPath);
		Cursor c = null;

		HashMap<String,PathNode> nodes = new HashMap<String,PathNode>();
		List<RuleDef> resultList = new ArrayList<RuleDef>();

		try {
				//加载所有数据库记录
				c = helper.query(SQL_QUERY_ALL_RULES);
				if(c!=null){
					if(c.moveToFirst()){
						do{
							RuleDef rule = readRecord(c, null);
							resultList.add(rule);
						}while(c.moveToNext());
					}//if
					c.close();
				}
		}catch(Exception ee) {

		}

		helper.close();

		//生成扫描树
		for(RuleDef rule : resultList) {
			String path = rule.dir;
			if(!TextUtils.isEmpty(path)) {
				// dir holds '+'-separated segments that are compared with CacheKeyHasher.hash of
				// real directory names in assignFileNames. For example, "h1+h2" produces root h1
				// with child h2, and the rule is attached to h2.
				String[] paths = path.split("\\+");
				if(paths!=null && paths.length!=0) {
					int deepth = 0;
					String p = null;
					HashMap<String,PathNode> parentNodeMap = nodes;
					PathNode node = null;
					while(deepth<paths.length) {
						p = paths[deepth];
						node = parentNodeMap.get(p);
						boolean last = (deepth==(paths.length-1));
						// A rule is attached only when its last node is created here. If an
						// earlier rule already created that node as an intermediate step, the
						// later rule is not attached to the tree.
						if(null==node) {
							node = new PathNode();
							node.name = p;
							if(last)
								node.record = rule;
							parentNodeMap.put(node.name, node);
						}
						parentNodeMap = node.children;
						// Every visited node gets a child map, even a leaf, so the next segment or
						// a later rule can descend into it without null checks.
						if(null==parentNodeMap) {
							parentNodeMap = new HashMap<String,PathNode>();
							node.children = parentNodeMap;
						}
						deepth++;
					}//while
				}
			}
		}

		ScanResult result = new ScanResult();
		result.rootNodes = nodes;
		result.records = resultList;
		return result;

	}

	/**
	 * Groups output targets by the ids still to be looked up. rs maps each version to the
	 * CacheEntry objects needing a label, and rs2 maps each package id to the sets needing that
	 * package name. A non-numeric id in langCodes throws NumberFormatException.
	 */
	private static void indexResiduals(Collection<RuleDef> list,Map<Long,List<CacheEntry>> rs,
									   Map<Long,List<TreeSet>> rs2) {
		if(null==list || list.isEmpty())
			return;

		for(RuleDef rd : list) {
			if(null!=rd.localizedNames && !rd.localizedNames.isEmpty()) {
				for(CacheEntry r : rd.localizedNames.values()) {
					List<CacheEntry> residuals = rs.get(r.version);
					if(null==residuals) {
						residuals = new ArrayList<CacheEntry>();
						rs.put(r.version, residuals);
					}
					residuals.add(r);
				}//for
			}//if
			if(null!=rd.langSet && !TextUtils.isEmpty(rd.langCodes)) {
				String[] ids = PathUtils2.splitCommaList(rd.langCodes);
				if(ids==null){
					throw new RuntimeException(rd.langCodes + " can't be transformed");
				}
				for(int i=0;i<ids.length;i++){
					long version = Long.parseLong(ids[i]);
					List<TreeSet> set = rs2.get(version);
					if(null==set) {
						set = new ArrayList<TreeSet>();
						rs2.put(version, set);
					}
					set.add(rd.langSet);
				}//for
			}//if
		}//for
	}

	/**
	 * Returns null for null or empty input; otherwise it returns the same list after enriching its
	 * rules in place.
	 */
	public static List<RuleDef> collectResiduals(final Context context, final VolumeInfo apliVolume,List<RuleDef> results) {

		if(null==results || results.isEmpty())
			return null;

		//储存未和文件系统交互完的规则
		Set<RuleDef> sim = new HashSet<RuleDef>();

		//初始化数据
		final Map<Long,List<CacheEntry>> rs = new HashMap<Long,List<CacheEntry>>();
		final Map<Long,List<TreeSet>> rs2 = new HashMap<Long,List<TreeSet>>();

		//准备输出
		indexResiduals(results, rs, rs2);

		List<RuleDef> list = results;
		//deep
		while(null!=list && !list.isEmpty()) {

			// Each pass fetches the rows linked to the current level, keeps those that exist on
			// disk, and makes them the next level. The loop ends when a level yields no linked
			// rows or none of them exist.
			List<RuleDef> levelDomains = queryLinkedRecords(context, apliVolume, list, sim);
			if(levelDomains.isEmpty())
				break;

			resolveRecordPaths(apliVolume, levelDomains);

			//准备输出
			indexResiduals(list, rs, rs2);

			list = levelDomains;
		}//while

		// Subdirectory rules are resolved only after the walk, for rules that never got children
		// and for the final level.
		resolveAllPaths(apliVolume,sim);

		//准备输出
		indexResiduals(sim, rs, rs2);

		//完成输出
		if(null!=list) {
			resolveAllPaths(apliVolume, list);
			indexResiduals(list, rs, rs2);
		}

		// Both lookups throw if any collected id is missing from its table. They also empty rs and
		// rs2 as they go.
		fillLangNames(context, rs);
		fillPkgNames(context, rs2);

		for(RuleDef rd : results){
		}

		return results;
	}

	/**
	 * Builds three lookups for the pending children of results. map1 goes from pathid to a child
	 * rule placeholder, map2 from id to a SubDir, and map3 from encoded dir to a child rule built
	 * from a literal name. Both queries go through the same database file. Returns the child rules
	 * for which a row was found.
	 */
	private static List<RuleDef>  queryLinkedRecords(Context context, final VolumeInfo apliVolume,
				List<RuleDef> results,Set<RuleDef> sim) {
		String sql = null;
		Cursor c;

		HashMap<Integer, RuleDef> map1 = new HashMap<Integer, RuleDef>();
		HashMap<Integer, RuleDef.SubDir> map2 = new HashMap<Integer, RuleDef.SubDir>();
		HashMap<String, RuleDef> map3 = new HashMap<String, RuleDef>();

		sim.addAll(results);

		for (RuleDef rd : results) {
			//拆分可能的子目录
			if(!TextUtils.isEmpty(rd.subdirsRaw) && rd.subdirs==null){
				sql = rd.subdirsRaw;
				String[] ids = PathUtils2.splitCommaList(sql);
				if (ids != null && ids.length > 0) {
					if (rd.subdirs == null)
						rd.subdirs = new ArrayList<RuleDef.SubDir>();

					for (int i = 0; i < ids.length; i++) {
						RuleDef.SubDir sd = new RuleDef.SubDir();
						sd.minVersion = Integer.parseInt(ids[i]);
						map2.put(sd.minVersion, sd);
						rd.subdirs.add(sd);
					}//for

				}
			}
			// A non-null children list marks the rule as expanded, so its dirsRaw is never split a
			// second time.
			if(!TextUtils.isEmpty(rd.dirsRaw)
					&& (rd.extraPaths==null || rd.extraPaths.isEmpty())
					&& rd.children==null){//尚未拆分的模板子目录

				rd.children = new ArrayList<RuleDef>();

				sql = rd.dirsRaw;

				String[] ids = PathUtils2.splitCommaList(sql);
				if (ids != null && ids.length > 0) {
					for (int i = 0; i < ids.length; i++) {
						RuleDef rd2 = new RuleDef();
						rd2.pathId = Integer.parseInt(ids[i]);
						rd2.parent = rd;
						map1.put(rd2.pathId, rd2);
					}//for
				}
			}else if(!TextUtils.isEmpty(rd.dirsRaw)//没有模板
					&& (rd.extraPaths!=null && !rd.extraPaths.isEmpty())//存有默认子目录列表
					&& rd.children==null) {//尚未拆分模板子目录
				rd.children = new ArrayList<RuleDef>();

				for(String cs : rd.extraPaths) {
					if(".".equals(cs) || "..".equals(cs))
						continue;
					RuleDef rd2 = new RuleDef();
					rd2.parent = rd;
					// With parent fullPath "a" and entry "cache", the child gets fullPath
					// "a/cache" and absolutePath of volume path plus "a/cache/". Its dir is the
					// encoded form, which the second query matches against the dir column.
					rd2.fullPath = rd.fullPath + "/" + cs;
					rd2.absolutePath = PathUtils
							.addTrailingSlash(apliVolume.path + rd2.fullPath);
					rd2.dir = com.selritec.cache.abbrev.CacheEntry.PathCodec.joinPath(com.selritec.cache.abbrev.CacheEntry.PathCodec.encodePath(rd2.fullPath));
					map3.put(rd2.dir, rd2);
				}//for
			}
		}//for

		List<RuleDef> resultList = new ArrayList<RuleDef>();

		//查找无模板子模板

		//收集需要查询的pathid
		Set<Integer> ids = new HashSet<Integer>();
		// Subdir ids share the pathid query. A row that matches only map2 gets a fresh RuleDef,
		// which just supplies dir and cleantype to the SubDir and is not added to the results.
		ids.addAll(map1.keySet());
		ids.addAll(map2.keySet());
		//生成sql
		sql = "select * from pathquery where pathid in ("
				+ CollectionJoiner.join(ids, false)
				+")";
		String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(context);
		SafeDatabase helper = new SafeDatabase(context, dbPath);
			try {
					c = helper.query(sql);
					if(c!=null){
						if(c.moveToFirst()){
							do{
								RuleDef rule = readRecord(c,map1.get(c.getInt(c.getColumnIndex("pathid"))));
								RuleDef.SubDir sd = map2.get(rule.pathId);
								if(null!=sd) {
									sd.dirName = rule.dir;
									sd.maxVersion = rule.cleanType;
								}
								if(null!=map1.get(rule.pathId)){//添加进结果集
									resultList.add(rule);
									//sim
									sim.remove(rule);
									// Once a child row is found, both it and its parent are
									// dropped from sim, because they will be resolved through
									// resolveRecordPaths and later levels.
									sim.remove(rule.parent);
								}
							}while(c.moveToNext());
						}//if
						c.close();
					}
			}catch(Exception e) {

			}
			helper.close();

		//查找无模板子目录
		helper = new SafeDatabase(context, dbPath);
		sql = "select * from pathquery where dir in ("
				+ CollectionJoiner.join(map3.keySet(), true)
				+")";
			try{
				//加载所有数据库记录
				c = helper.query(sql);
				if(c!=null){
					if(c.moveToFirst()){
						do{
							String dir = c.getString(c.getColumnIndex("dir"));
							RuleDef rule = readRecord(c,map3.get(dir));
							if(null!=map3.get(dir)){//添加进结果集
								resultList.add(rule);
								//sim
								sim.remove(rule);
								sim.remove(rule.parent);
							}
						}while(c.moveToNext());
					}//if
					c.close();
				}
		}catch(Exception ee2) {

		}
		helper.close();

		return resultList;
	}

	/**
	 * <ordinary>
	 * 1.根据模板路径条件获取所有相关全路径。
	 * 对于非列表全路径类型的目录，直接从模板中获取。
	 * 对于列表全路径类型的目录，从父目录枚举获取。
	 * </ordinary>
	 *
	 * @param list
	 */
	private static void resolveRecordPaths(final VolumeInfo apliVolume,List<RuleDef> list) {
		// Each item is checked against the previous item's parent. The name map is rebuilt only
		// when the parent differs, so consecutive children of the same parent reuse one map.
		RuleDef parent = null;
		HashMap<String, String> pathMap = new HashMap<String, String>();
		for (Iterator<RuleDef> iter = list.iterator(); iter.hasNext();) {
			RuleDef rd = iter.next();
			if(null==rd.parent){
				throw new RuntimeException("[parent] = null , "+rd);
			}

			//对子目录解析文件名
			if(parent != rd.parent){
				parent = rd.parent;
				buildNameMap(parent.fullPath, parent.absolutePath, pathMap); // 按照当前路径获取映射
			}

			if(TextUtils.isEmpty(rd.fullPath)) {
				// The template in dir is resolved through the hash-to-name map of the parent's
				// path. An empty result leaves fullPath empty, and the item is removed below.
				String absolutePath = ResidualDao.PathTemplate.fromTemplate(rd.dir).resolvePath(pathMap);
				if(!TextUtils.isEmpty(absolutePath)) {
					rd.fullPath = absolutePath;
					rd.absolutePath = PathUtils.addTrailingSlash(apliVolume.path+rd.fullPath);
				}
			}

			//解析父目录的子目录规则
			resolveSubdirs(apliVolume,parent, pathMap);

			// Items whose path did not resolve, or does not exist on the volume, are removed from
			// the caller's list. Survivors are appended to their parent's children.
			if(TextUtils.isEmpty(rd.fullPath)
					|| !new File(rd.absolutePath).exists()){
				iter.remove();
			}else{
				if(parent!=null){
					parent.children.add(rd);
				}

			}
		}
	}

	private static void fillLangNames(Context context, Map<Long,List<CacheEntry>> rs) {
		String sql = "select * from langname where _id in ("
				+ CollectionJoiner.join(rs.keySet(), false)
				+")";

		String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(context);
		SafeDatabase helper = new SafeDatabase(context, dbPath);
				Cursor c = helper.query(sql);
				if(c!=null){
					if(c.moveToFirst()){
						do{
							// Each matched id gets its label applied and is then removed from rs.
							// Any key left afterwards means the langname table lacked that id,
							// which raises a RuntimeException.
							long id = c.getInt(c.getColumnIndex("_id"));
							String name = c.getString(c.getColumnIndex("name"));
							List<CacheEntry> residuals = rs.get(id);
							if(null!=residuals) {
								for(CacheEntry r : residuals) {
									r.label = name;
								}
							}
							rs.remove(id);
						}while(c.moveToNext());
					}//if
					c.close();
				}
			helper.close();

		if(!rs.isEmpty()) {
			throw new RuntimeException("Don't have enough "+rs);
		}

	}

	private static void fillPkgNames(Context context, Map<Long,List<TreeSet>> rs2) {
		String sql;Cursor c;
		sql = "select * from pkgresidual where pkgid in ("
				+ CollectionJoiner.join(rs2.keySet(), false)
				+")";

		String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(context);
		SafeDatabase helper = new SafeDatabase(context, dbPath);

				c = helper.query(sql);
				if (c != null) {
					if (c.moveToFirst()) {
						do {
							long id = c.getInt(c.getColumnIndex("pkgid"));
							String name = c.getString(c.getColumnIndex("pkg"));
							// Every TreeSet that asked for this package id receives the package
							// name, so a rule listing several ids collects several names.
							List<TreeSet> set = rs2.get(id);
							if (null != set) {
								for(TreeSet ts : set) {
									ts.add(name);
								}
							}
							rs2.remove(id);
						} while (c.moveToNext());
					}//if
					c.close();
				}
			helper.close();

		if(!rs2.isEmpty()){
			throw new RuntimeException("Don't have enough "+rs2);
		}

	}

	/**
	 * A single map is reused: buildNameMap clears and refills it for each rule before that rule's
	 * subdirectories are resolved.
	 */
	private static void resolveAllPaths(final VolumeInfo apliVolume,Collection<RuleDef> sim) {
		HashMap<String, String> map = new HashMap<String, String>();
		for(RuleDef rd : sim){
			map = buildNameMap(rd.fullPath, rd.absolutePath, map); // 按照当前路径获取映射
			resolveSubdirs(apliVolume,rd, map);
		}
	}

	/**
	 * <ordinary>
	 * 根据父目录的全路径和绝对路径构建指定路径
	 * 映射结果填充到给定pathMap中，已方便后续为其它路径映射
	 * </ordinary>
	 * @param fullPath - 相对路径 (例如com/tencent)
	 * @param absolutePath - 绝对路径 (例如/storage/sdcard0/com/tencent)
	 * @param pathMap - 路径映射表 hash->path
	 * @return 路径映射结果
	 */
	private static HashMap<String, String> buildNameMap(String fullPath, String absolutePath, HashMap<String, String> pathMap) {
		// Maps CacheKeyHasher.hash of each path segment to the segment. For example, "com/tencent"
		// yields two entries and no directory scan. A single-segment path such as "com" also adds
		// an entry for every name listed under absolutePath, so templates one level down can match
		// real names.
		pathMap.clear();
		String[] names = fullPath.split("/");
		if (names != null && names.length > 0) {
			for (int i = 0; i < names.length; i++) {
				pathMap.put(CacheKeyHasher.hash(names[i]), names[i]);
			}
		}
		if (names.length < 2) {
			String[] dirNames = FileScanUtils.scanFiles(new File(absolutePath));
			if (dirNames != null && dirNames.length > 0) {
				for (int i = 0; i < dirNames.length; i++) {
					pathMap.put(CacheKeyHasher.hash(dirNames[i]), dirNames[i]);
				}
			}
		}
		return pathMap;
	}

	/**
	 * <ordinary>
	 * 根据子目录规则筛选出存在的子目录
	 * 并且构建每个子目录的完整路径
	 * </ordinary>
	 * @param rd        规则对象
	 * @param pathMap   路径映射表
	 */
	private static void resolveSubdirs(final VolumeInfo apliVolume,RuleDef rd, HashMap<String, String> pathMap) {
		if (rd.subdirs != null && !rd.subdirs.isEmpty()) {
			for (Iterator<RuleDef.SubDir> iter = rd.subdirs.iterator(); iter.hasNext();) {
				RuleDef.SubDir sd = iter.next();

				//尚未处理
				if (TextUtils.isEmpty(sd.langCode)) {

					//检查合法性
					if(TextUtils.isEmpty(sd.dirName)){
						// dirName is filled only when the subdir id's row was found in
						// queryLinkedRecords. An unresolved SubDir without it throws.
						throw new RuntimeException("subdirs for "+rd.dir+" is illegal");
					}

					//解析实际路径
					String absolutePath = ResidualDao.PathTemplate.fromTemplate(sd.dirName).resolvePath(pathMap);
					// The relative path is stored in langCode, and the volume-prefixed path with a
					// trailing slash in suffix and pkgName. Entries that resolve to nothing or to
					// a missing directory are removed from rd.subdirs.
					sd.langCode = absolutePath;
					sd.suffix = PathUtils.addTrailingSlash(apliVolume.path + absolutePath);
					if(TextUtils.isEmpty(absolutePath)) {// 空路径
						iter.remove();
					}else{
						sd.pkgName = PathUtils.addTrailingSlash(apliVolume.path+absolutePath);
						if (!new File(sd.pkgName).exists()) { //目录不存在
							iter.remove();
							continue;
						}
					}
				}
			}
		}
	}

	/**
	 * <ordinary>
	 * 根据扫描结果筛选出当前目录中存在的规则。
	 * 使用指定的文件列表或者遍历目录获取文件列表。
	 * 指定的文件列表用hash算法编码。
	 * </ordinary>
	 */
	public static List<RuleDef> selectExistingRecords(Context context,final VolumeInfo apliVolume,
			ScanResult result, String[] children) {
		if(null==context)
			return null;
		if(null==apliVolume)
			return null;
		if(null==result)
			return null;
		if(null==result.records || result.records.isEmpty())
			return null;

		//生成每个记录的绝对路径, 如果子目录存在里面就会生成
		assignFileNames(apliVolume.path, result.rootNodes, children);

		// Only rules that assignFileNames gave an absolutePath are kept. With volume path "/sd/"
		// and absolutePath "/sd/a/b/", fullPath becomes "a/b/".
		List<RuleDef> resultList = new ArrayList<RuleDef>();
		for(RuleDef rd : result.records){
			if(!TextUtils.isEmpty(rd.absolutePath)){
				rd.fullPath = rd.absolutePath.substring(apliVolume.path.length());
				resultList.add(rd);
			}
		}

		return resultList;
	}

	/**
	 * 判断指定的路径是否存在，不存在时不用添加。
	 * 存在时再判断下子目录是否存在，递归判断防层次，没有子目录时也不添加。
	 * 存在子规则说明需要继续判断，否则说明直接匹配到规则，不再判断直接添加。
	 * @param apliRoot
	 * @param nodes
	 * @param children
	 */
	private static void assignFileNames(final String apliRoot,HashMap<String, PathNode> nodes,
					   String[] children) {
		File root = new File(apliRoot);// 根
		if(!root.exists())
			return;
		// children is used only for the top level; deeper levels always list their own directory.
		if(null==children) // 遍历当前路径
			children = FileScanUtils.scanFiles(root);
		if(null!=children) {
			for(int i=0;i<children.length;i++) {
				final File sub = new File(root,children[i]);//当前路径下的目录
				if(!sub.isFile()) {//跳过文件
					final String name = children[i];
					final String key = CacheKeyHasher.hash(name); //生成hash
					final PathNode node = nodes.get(key); //命中指定结构

					if(null!=node) {//当前结构命中
						final File next = new File(root,children[i]); //生成下级资源定位目录
						// A node that carries a rule stops the descent, even if it also has child
						// nodes. Only nodes without a rule are followed into their children.
						if(null!=node.record) {
							node.record.absolutePath = PathUtils.addTrailingSlash(next.getAbsolutePath());
						}else if(null!=node.children && !node.children.isEmpty()) {//存在子规则
							assignFileNames(PathUtils.addTrailingSlash(next.getAbsolutePath())
								, node.children, null);
						}
					}
				}
			}//for
		}
	}

}
