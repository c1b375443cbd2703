/*
 * Builds lists of running app processes in one of two ways: by scanning /proc for processes forked
 * from the same parent as the caller, or by asking ActivityManager for running services. Both ways
 * map a uid and a process name to a package through resolvePackageName, which also drops excluded
 * packages. The uid and parent pid are read through hidden Process methods, looked up by
 * reflection once and cached in static fields. The oom_adj value from /proc is reduced to a coarse
 * score by adjToScore.
 */
package com.obvabex.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.text.TextUtils;

import com.m.cputemp.util.SystemPropUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 进程信息
 */
public final class RunningProcessInfo {
	public int uid;
	public int pid;
	public String processName;
	public String packageName;
	/**
	 * Only listRunningServices sets this; entries from the /proc scan keep 0.
	 */
	public long activeSince = 0; // 该服务启动时间

	/**
	 * listProcesses replaces this with the result of oomScoreOf, which gives 500 whenever the file
	 * can't be read.
	 */
	public int oomScore = -10000; // 由 /proc/<pid>/oom_adj 换算得到

	/**
	 * Shared by all calls and filled on the first successful lookup, so getDeclaredMethod runs at
	 * most once per method.
	 */
	private static Method uidForPidMethod = null;
	private static Method parentPidMethod = null;
	
	public static List<RunningProcessInfo> listProcesses(
			PackageManager packageManager, //
			HashSet<String> excludePackages,
			HashMap<Integer, HashSet<String>> packagesOfUid) {
		System.currentTimeMillis();
		// The caller's own parent is the reference point: only its other children are kept. If the
		// lookup fails (-1) or gives 0, the result is an empty list.
		int myPpid = parentPid(Process.myPid());
		if (myPpid <= 0)
			return Collections.<RunningProcessInfo> emptyList();
		ArrayList<RunningProcessInfo> result = new ArrayList<RunningProcessInfo>(
				50);

		String dirProc = "/proc";
		File procDir = new File(dirProc);
		// Each numeric entry is a pid; entries such as "self" are skipped inside the loop.
		String[] pids = procDir.list();
		if (pids == null)
			return result;

		boolean isArm64 = false;
		// With the default "armeabi", or any value not starting with "arm64", no second parent is
		// searched for.
		String cpu_abi = SystemPropUtils.getProperty("ro.product.cpu.abi",
				"armeabi");
		if (!TextUtils.isEmpty(cpu_abi)) {
			String cpu_abi2_lc = cpu_abi.toLowerCase();
			isArm64 = cpu_abi2_lc.startsWith("arm64");
		}

		// Despite its name, this holds the pid of a second zygote-like parent once one is found,
		// and -1 until then.
		int myUid = -1;
		for (String filename : pids) {
			if (TextUtils.isEmpty(filename) || !TextUtils.isDigitsOnly(filename))
				continue;
			try {
				int pid = Integer.parseInt(filename);
				int uid = uidOf(pid);
				int ppid = parentPid(pid);
				/*
				 * ppid==1,并且uid==0, 只有zygote进程符合这个条件
				 */
				if (isArm64 && myUid <= 0 && uid == 0 && ppid == 1
						&& pid != myPpid) {
					// A root process whose parent is pid 1 and whose cmdline starts with "zygote"
					// is recorded as the second parent and skipped itself.
					String cmdline = readCmdline(pid);
					if (!TextUtils.isEmpty(cmdline)) {
						cmdline = cmdline.toLowerCase();
						if (cmdline.startsWith("zygote")) {
							// 记住第二个zygote进程的pid
							myUid = pid;
							continue;
						}
					}
				}

				// The second parent only counts for pids scanned after it was recorded, so the
				// order of /proc entries affects which children are kept.
				if (ppid != myPpid && (myUid <= 0 || ppid != myUid))
					continue; // not forked from zygote

				// A uid of -1 means the reflective lookup failed, and uid 0 is root; neither is
				// treated as an app.
				if (uid < 0 || uid == 0)
					continue;

				String cmdline = readCmdline(pid);
				if (TextUtils.isEmpty(cmdline))
					continue;
				System.currentTimeMillis();
				String packageName = resolvePackageName(packageManager, uid,
						cmdline, packagesOfUid, excludePackages);
				if (packageName == null || TextUtils.isEmpty(packageName))
					continue;
				RunningProcessInfo info = new RunningProcessInfo();
				info.uid = uid;
				info.pid = pid;
				info.packageName = packageName;
				info.processName = cmdline;
				info.oomScore = oomScoreOf(pid);
				result.add(info);
			} catch (Exception e) {
			}
		}

		// Any exception for one pid, such as a process exiting mid-scan, drops only that pid.
		return result;
	}

	/**
	 * 扫描系统中正运行服务
	 */
	public static List<RunningProcessInfo> listRunningServices(Context context,
			PackageManager packageManager, HashSet<String> exceptApkPkgName,
			HashMap<Integer, HashSet<String>> packagesOfUid) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningProcessInfo> serviceList = new ArrayList<RunningProcessInfo>(
				50);

			if (am == null)
				return serviceList;
			List<ActivityManager.RunningServiceInfo> servList = null;

			try {
				// At most 256 services are returned. A failing call leaves servList null, which
				// gives an empty list.
				servList = am.getRunningServices(256);
			} catch (Exception e) {
			}

			if (servList == null)
				return serviceList;
			for (ActivityManager.RunningServiceInfo service : servList) {
				RunningProcessInfo info = new RunningProcessInfo();
				info.processName = service.process;
				info.activeSince = service.activeSince;//该服务启动时间
				info.uid = service.uid;
				info.pid = service.pid;

				// The service's process name, not its component, decides the package, so two
				// services in one process each give an entry.
				info.packageName = resolvePackageName(packageManager, info.uid,
						info.processName, packagesOfUid, exceptApkPkgName);

				if (TextUtils.isEmpty(info.packageName)) {
					continue; // skip this service
				}

				serviceList.add(info);
			}

		return serviceList;
	}

	private static String resolvePackageName(PackageManager packageManager,
			int uid, String processName,
			HashMap<Integer, HashSet<String>> packagesOfUid,
			HashSet<String> exceptApkPkgName) {
		String[] packages = null;
		HashSet<String> pkgs = new HashSet<String>();
		// Without a map, PackageManager is queried on every call. pkgs keeps the full package set
		// of the uid, while packages keeps only the packages that aren't excluded.
		if (packagesOfUid == null) {
			packages = packageManager.getPackagesForUid(uid);
			if (packages != null && packages.length > 0) {
				HashSet<String> pkgs2 = new HashSet<String>();
				for (int i = 0; i < packages.length; ++i) {
					String pn = packages[i];
					pkgs2.add(pn);
				}
				pkgs.addAll(pkgs2);
				// If every package of the uid is excluded, the process is dropped. For example, a
				// shared uid with {a, b}, both excluded, gives null.
				pkgs2.removeAll(exceptApkPkgName);

				if (pkgs2.isEmpty())
					return null;
				else {
					packages = new String[pkgs2.size()];
					pkgs2.toArray(packages);
				}
			}
		} else {
			HashSet<String> pkgs2 = packagesOfUid.get(uid);
			if (pkgs2 == null) {
				return null;
			}
			pkgs.addAll(pkgs2);
			pkgs2 = new HashSet<String>(pkgs2);
			pkgs2.removeAll(exceptApkPkgName);
			if (pkgs2.isEmpty())
				return null;
			packages = new String[pkgs2.size()];
			pkgs2.toArray(packages);
		}
		if (packages == null || packages.length == 0)
			return null;

		// A process named exactly after an excluded package of this uid is ignored.
		if (pkgs.contains(processName) && exceptApkPkgName.contains(processName))
			return null; // excludePackages ,忽略此进程

		// For example, "com.x:remote" gives "com.x", which is accepted only if it is one of the
		// uid's packages. Index 0 is rejected, so a leading colon skips this step.
		int firstColonIndex = processName.indexOf(":");
		if (firstColonIndex > 0) {
			String androidPossibleAppName = processName.substring(0, firstColonIndex);

			if (pkgs.contains(androidPossibleAppName)) {
				if (exceptApkPkgName.contains(androidPossibleAppName))
					return null; // excludePackages ,忽略此进程
				return androidPossibleAppName;
			}
		}
		PackageInfo object = null;
		// Fallback: a package matches if its name equals the process name, or if one of its
		// activities or services declares that process name.
		for (int i = 0; i < packages.length; ++i) {
			if (packages[i] == null)
				continue;
			if (packages[i].equals(processName))
				return packages[i];
			try {
				// A lookup failure for one package is swallowed, and the next package is tried.
				object = packageManager.getPackageInfo(packages[i],
						PackageManager.GET_ACTIVITIES
								| PackageManager.GET_SERVICES);
				ActivityInfo[] activities = object.activities;
				if (activities != null) {
					for (int j = 0; j < activities.length; ++j) {
						ActivityInfo activityInfo = activities[j];
						if (processName.equals(activityInfo.processName))
							return packages[i];
					}
				}

				ServiceInfo[] services = object.services;
				if (services != null) {
					for (int j = 0; j < services.length; ++j) {
						ServiceInfo serviceInfo = services[j];
						if (processName.equals(serviceInfo.processName))
							return packages[i];
					}
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	private static int uidOf(int pid) {
		int ret = -1;
		try {
			if (uidForPidMethod == null) {
				uidForPidMethod = Process.class.getDeclaredMethod(
						"getUidForPid", int.class);
				uidForPidMethod.setAccessible(true);
			}
			// The unboxing cast runs inside the try, so any failure gives -1.
			ret = (Integer) uidForPidMethod.invoke(null, pid);
		} catch (Exception e) {
			return -1;
		}

		return ret;
	}

	private static int oomScoreOf(int pid) {
		if (pid <= 0) {
			return adjToScore(-10000);
		}
		File adjFile = new File("/proc/" + pid + "/oom_adj");

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(adjFile));
			String line = br.readLine();
			// An empty file makes line null; the resulting exception is caught and gives the
			// default 500.
			String adjStr = line.trim();
			int adj = Integer.parseInt(adjStr);

			return adjToScore(adj);
		} catch (Exception e) {
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception e) {
			}
		}
		return adjToScore(-10000);
	}

	// 未知值(-32, -10000)及 oom_adj >= 9 均得 500
	private static int adjToScore(int oomAdj) {

		// Worked values: adj 0 or -17 gives 200, adj 4 gives 130, adj 6 gives 300, and adj 9, 15,
		// -32 or -10000 gives 500.
		int oomScore = 500;
		if (oomAdj != -32 && oomAdj != -10000 && oomAdj < 9) {
			if (oomAdj >= 5)
				oomScore = 300;     //缓存进程
			else if (oomAdj >= 3)      //后台进程
				oomScore = 130;
			else
				oomScore = 200;         //前台、可见、感知进程
		}
		return oomScore;
	}

	public static String readCmdline(int pid) {
		if (pid <= 0)
			return null;
		File file = new File("/proc/" + pid + "/cmdline");
		BufferedReader br = null;
		String ret = null;
		try {
			br = new BufferedReader(new FileReader(file));
			// Arguments in cmdline are separated by NUL bytes, not newlines, so one readLine gets
			// them all. trim strips NULs only at the ends, so "com.x\0" becomes "com.x". An empty
			// file gives null.
			String line = (br.readLine());
			ret = line.trim();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception e2) {
			}
		}
		return ret;
	}

	private static int parentPid(int pid) {
		int ret = -1;
		try {
			if (parentPidMethod == null) {
				parentPidMethod = Process.class.getDeclaredMethod(
						"getParentPid", int.class);
				parentPidMethod.setAccessible(true);
			}
			// Returns -1 on any reflection failure, which makes listProcesses return an empty list
			// for the caller's own pid.
			ret = (Integer) parentPidMethod.invoke(null, pid);
		} catch (Exception e) {
			return -1;
		}

		return ret;
	}

	/**
	 * 读取进程启动时间
	 */
	public static final long readStartTime(int pid) {
		// Returns 0 if the stat file is missing or has fewer than 22 space-separated fields.
		long startTime = 0L;
		String f = "/proc/" + pid + "/stat";
		FileInputStream is = null;
		InputStreamReader ir = null;
		// 打开输入文件流
		try {
			is = new FileInputStream(f);
		} catch (FileNotFoundException e1) {
		}
		if (is != null) {
			BufferedReader br = null;
			try {
				ir = new InputStreamReader(is, "UTF-8");
				br = new BufferedReader(ir);
				String line;
				while ((line = br.readLine()) != null) {
					line = line.trim();
					String[] tempArray = line.split(" ");
					if (tempArray.length >= 22) {
						// The 22nd field is the process start time, counted in clock ticks since
						// boot. The last line read with enough fields wins.
						startTime = Long.valueOf(tempArray[21]);
					}
				}
			} catch (Exception e) {
			} finally {
				// 关闭IO流
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (ir != null) {
						ir.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return startTime;
	}

}
