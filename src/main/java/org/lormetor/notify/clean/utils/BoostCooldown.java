/*
 * Decides whether a boost may run again by comparing the time since the last recorded success with
 * a configurable cooldown in the notify-clean preferences. markBoostSuccess records the current
 * time, and isBoostCooldownOver reads it back, so the check only blocks after a success has been
 * marked.
 */
package org.lormetor.notify.clean.utils;

import android.content.Context;

public final class BoostCooldown {

    /**
     * 分钟与毫秒的换算 (秒*毫秒 1分钟＝ 60秒 * 1000毫秒 = 60000毫秒)
     */
    public static final long MINUTE_MS = 60 * 1000;

    public static final String LAST_BOOST_SUCCESS_TIME = "last_boost_success_time";
    public static final String CONFIG_BOOST_COOLDOWN_INTERVAL = "sp_key_boost_cd_interval";
    public static final long CUSTOM_BOOST_INTERVAL_DEFAULT = 1 * MINUTE_MS;
    public static final long CUSTOM_BOOST_INTERVAL_MIN = 30 * 1000;

    /**
     * 是否满足加速cd, true 则可加速, false 则不可加速
     */
    public static boolean isBoostCooldownOver(Context context) {
        /** 上次加速成功时间  */
        long lastBoostSuccessTime = PrefsHelper.getLong2(context, LAST_BOOST_SUCCESS_TIME, -1);
        /** 距离上次加速时间间隔毫秒数  */
        long timeInter = System.currentTimeMillis() - lastBoostSuccessTime;
        /** 配置的cd时间 */
        long customCd = PrefsHelper.getLong2(context, CONFIG_BOOST_COOLDOWN_INTERVAL, -1);
        // A stored value below CUSTOM_BOOST_INTERVAL_MIN, missing ones included, ends up as the
        // 60000 ms default in the next step: 10000 gives 60000, while 45000 is kept as 45000.
        customCd = customCd < 0 ? PrefsHelper.getLong2(context, CONFIG_BOOST_COOLDOWN_INTERVAL, CUSTOM_BOOST_INTERVAL_DEFAULT) : customCd;
        /** 基础cd时间 */
        long basicCd = customCd >= CUSTOM_BOOST_INTERVAL_MIN ? customCd : CUSTOM_BOOST_INTERVAL_DEFAULT;
        /** 加速cd结束 */
        return timeInter < 0 || timeInter >= basicCd;
    }

    /**
     * Writes the current time synchronously, so an immediate isBoostCooldownOver call already sees
     * this success and returns false.
     */
    public static void markBoostSuccess(Context context) {
        PrefsHelper.putLong(context, LAST_BOOST_SUCCESS_TIME, System.currentTimeMillis());
    }
}
