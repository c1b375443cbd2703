package com.obvabex.accessibility.monitor;

import android.net.Uri;

/**
 * Content URIs whose paths match those registered in AccessibilityTaskHandler. Changing a path
 * here without changing it there leaves the request unmatched, and it returns 0.
 */
public final class MonitorUris {

    /**
     *	停止服务相关Uri
     */
    public static final Uri stopUri = Uri.parse("content://com.apus.accessibility.task/stop");

    /**
     *	跳转辅助功能设置界面对应的Uri
     */
    public static final Uri settingUri = Uri.parse("content://com.apus.accessibility.task/setting");

    /**
     *	增加指令对应的Uri
     */
    public static final Uri addCommandsUri = Uri.parse("content://com.apus.accessibility.task/addCommands");

    /**
     *	清空指令对应的Uri
     */
    public static final Uri clearCommandsUri = Uri.parse("content://com.apus.accessibility.task/clearcmds");

    /**
     *	卸载相关Uri
     */
    public static final Uri uninstallUri = Uri.parse("content://com.apus.accessibility.task/uninstall");

    /**
     *	清空任务相关Uri
     */
    public static final Uri emptyRepertoryUri = Uri.parse("content://com.apus.accessibility.task/emptyRepertory");

    /**
     *	检查是否含有命令相关Uri
     */
    public static final Uri hasCommandsUri = Uri.parse("content://com.apus.accessibility.task/hascmds");

    /**
     *	设置指令显示标记
     */
    public static final Uri setCmdShowFlagUri = Uri.parse("content://com.apus.accessibility.task/setCmdShowFlag");

    /**
     *	获取指令显示标记
     */
    public static final Uri getCmdShowFlagUri = Uri.parse("content://com.apus.accessibility.task/getCmdShowFlag");

    /**
     *	服务是否开启
     */
    public static final Uri isEnableUri = Uri.parse("content://com.apus.accessibility.task/isEnable");

    /**
     *	清理系统缓存
     */
    public static final Uri clearSysCacheUri = Uri.parse("content://com.apus.accessibility.task/clearsyscache");
}
