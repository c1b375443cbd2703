/*
 * Asks a server whether a survey is offered to this device and reports its link and title. submit
 * runs on a shared executor: buildParams gathers app and device details into a JSON string,
 * encrypt turns it into DES ciphertext that is Base64-encoded and sent by post, and the JSON reply
 * is parsed into a SurveyResult for the callback. A static running flag allows one request at a
 * time. Callbacks run on the executor thread, not the caller's.
 */
package com.renrenor.tools.booster.feedback.survey;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import com.renrenor.global.utils.ServerConfig;
import com.renrenor.global.utils.SharedPrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.guru.utils.TimeZoneUtils;
import org.interlaken.common.thread.ExecutorHolder;
import org.interlaken.common.utils.ClientInfo;
import org.interlaken.common.utils.CommonUtils;
import org.interlaken.common.utils.TelephonyUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.renrenor.tools.booster.common.SystemUtils;

public final class SurveyClient {

    /**
     * Set in submit before the task is queued and cleared in the task's finally block, so it stays
     * true until that request's callback has returned.
     */
    private static boolean running = false;

    /**
     * The key comes from seckey's bytes in the platform default charset; DESKeySpec uses the first
     * 8 bytes and rejects fewer, and any failure is swallowed, so null means encryption failed.
     * Plain "DES" uses the provider's default mode and padding.
     */
    public static byte[] encrypt(String clear, String seckey) {
        byte[] encryptedData = null;
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(seckey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
            encryptedData = cipher.doFinal(clear.getBytes());
        } catch (Throwable e) {
        }
        return encryptedData;
    }

    public static void submit(final Context context,
            final SurveyCallback callback) {
        // A call made while a request is in flight gets null instead of a SurveyResult, so
        // callbacks must handle null.
        if (running) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        running = true;

        ExecutorHolder.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SurveyResult ret = new SurveyResult();
                    String params = buildParams(context);
                    // buildParams gives null when there is no client id or the JSON cannot be
                    // built; the callback then gets finished true and success false.
                    if (TextUtils.isEmpty(params)) {
                        ret.errorMessage = "invalid params";
                        ret.finished = true;
                        if (callback != null) {
                            callback.onResult(ret);
                        }
                        return;
                    }
                    // NO_WRAP keeps the encoded body on one line with no line breaks.
                    String enParams = Base64.encodeToString(
                            encrypt(params, "DES_KEY_PLACEHOLDER"),
                            Base64.NO_WRAP);
                    // post returns null on a non-200 status or any exception, which leads to the
                    // invalid-response path below.
                    byte[] data = post(
                            context,
                            "http://api.example/v2/fb/ginfo",
                            enParams.getBytes());
                    boolean valid = false;
                    if (data != null) {
                        try {
                            String strRet = new String(data);
                            JSONObject jsonRet = new JSONObject(strRet);
                            // A usable reply looks like
                            // {"error_code":0,"data":{"url":...,"title":...}} with the title as
                            // Base64 of UTF-8 text; any other code, a missing field or a decode
                            // failure leaves valid false.
                            if (jsonRet.getInt("error_code") == 0) {
                                ret.url = jsonRet.getJSONObject("data")
                                        .getString("url");
                                ret.title = jsonRet.getJSONObject("data")
                                        .getString("title");
                                ret.title = new String(Base64.decode(ret.title,
                                        Base64.NO_WRAP), "utf-8");
                                Uri uri = Uri.parse(ret.url);
                                // valid only means the reply was well formed; success also needs
                                // both fields non-empty, so error_code 0 with an empty url gives
                                // success false with finished left false.
                                if (!TextUtils.isEmpty(ret.url)
                                        && !TextUtils.isEmpty(ret.title)) {
                                    ret.success = true;
                                }
                                valid = true;
                            }
                        } catch (Exception e) {

                        }
                    }
                    if (!valid) {
                        ret.errorMessage = "repsone is invalid";
                        ret.finished = true;
                        if (callback != null) {
                            callback.onResult(ret);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(ret);
                        }
                    }
                } finally {
                    // Clears the flag even if buildParams or the callback throws, so later submits
                    // are not blocked.
                    running = false;
                }
            }
        });
    }

    /**通过Post方式同步发送数据*/
    private static byte[] post(Context context, String url, byte[] data) {
        HttpURLConnection httpConn = null;
        OutputStream out = null;
        ByteArrayOutputStream bao = null;
        InputStream in = null;
        try {
            // The URL passes through ServerConfig.resolveHost before the connection opens.
            httpConn = (HttpURLConnection) new URL(ServerConfig.getInstance(context).resolveHost(url)).openConnection();
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);
            // Fixed-length streaming sends the body with a Content-Length of data.length instead
            // of buffering it first.
            httpConn.setFixedLengthStreamingMode(data.length);
            httpConn.setReadTimeout(20000);
            httpConn.setConnectTimeout(20000);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            out = httpConn.getOutputStream();
            out.write(data);
            out.flush();
            out.close();
            int status = httpConn.getResponseCode();
            // Written once any status code comes back, 200 or not; an exception before this point
            // skips it.
            SharedPrefsUtils.putBoolean(context, "show_questionnaire_before", true);
            if (status != HttpURLConnection.HTTP_OK) {
                return null;
            }
            int ret = 0;
            bao = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            in = httpConn.getInputStream();
            // read returns -1 at end of stream; the body is copied in 1 KB chunks and zero-length
            // reads add nothing.
            while ((ret = in.read(buff)) >= 0) {
                if (ret > 0) {
                    bao.write(buff, 0, ret);
                }
            }
            return bao.toByteArray();
        } catch (Throwable e) {
            return null;
        } finally {
            CommonUtils.closeQuietly(out);
            CommonUtils.closeQuietly(bao);
            CommonUtils.closeQuietly(in);
        }
    }

    /**
     * Returns null when the client id is empty, since every other field is added only alongside
     * it. The channel falls back to the default channel when none is set.
     */
    private static String buildParams(Context context) {
        String params;
        String channel = ClientInfo.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = ClientInfo.getDefaultChannel(context);
        }
        if (!TextUtils.isEmpty(channel)) {
            channel = CommonUtils.formatChannel(channel);
        }
        String client_id = ClientInfo.getClientId(context, null);
        final String pname = context.getPackageName();
        String language2 = getLanguage2();
        String country2 = getCountry2();
        String lang = null;
        // Builds lang as lowercase language plus an optional underscore and lowercase country:
        // "EN" and "US" give "en_us", "en" alone gives "en", and no language omits lang even if a
        // country is known.
        if (!TextUtils.isEmpty(language2)) {
            lang = language2;
            if (!TextUtils.isEmpty(country2)) {
                country2 = country2.toLowerCase();
            }
            lang = lang.toLowerCase();
            if (!TextUtils.isEmpty(country2)) {
                lang += "_" + country2;
            }
        }
        String versionCode = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pname, 0);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
        }
        String mccode = TelephonyUtils.getMccCode(context);
        // Divided by 1000 and truncated: a total of 4,000,500 is sent as 4000.
        long totalMemorySize = (long)(SystemUtils.getTotalMemory() / 1000f);
        int screenWidth = 0;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        }
        // Only the first element is sent, so getTimeZoneInfo must return at least one.
        String[] tzone = TimeZoneUtils.getTimeZoneInfo();
        try {
            JSONObject paramsObj = new JSONObject();
            if (!TextUtils.isEmpty(client_id)) {
                paramsObj.put("client_id", client_id);
                if (!TextUtils.isEmpty(channel)) {
                    paramsObj.put("channel", channel);
                }
                if (!TextUtils.isEmpty(versionCode)) {
                    paramsObj.put("vc", versionCode);
                }
                if (!TextUtils.isEmpty(lang)) {
                    paramsObj.put("lang", lang);
                }
                paramsObj.put("pname", pname);
                paramsObj.put("pid", 560);
                paramsObj.put("os", Build.VERSION.SDK_INT);
                if (!TextUtils.isEmpty(mccode)) {
                    paramsObj.put("mccode", mccode);
                }
                if (screenWidth != 0) {
                    paramsObj.put("screen_width", screenWidth);
                }
                paramsObj.put("memory_total", totalMemorySize);
                if (Build.MANUFACTURER != null) {
                    paramsObj.put("manu_facturer", Build.MANUFACTURER);
                }
                if (Build.MODEL != null) {
                    paramsObj.put("model", Build.MODEL);
                }
                paramsObj.put("local_zone", tzone[0]);
                paramsObj.put("time", System.currentTimeMillis());
                params = paramsObj.toString();
            } else {
                params = null;
            }
        } catch (JSONException e) {
            params = null;
        }
        return params;
    }
    
    /**
     * Default locale's language, or null if reading it throws.
     */
    private static String getLanguage2() {
        String language = null;
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
        }
        return language;
    }
    
    private static String getCountry2() {
        String country = null;
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
        }
        return country;
    }

    public static interface SurveyCallback {

        public void onResult(SurveyResult result);
    }

    /**
     * Fields are package-private and read by code in this package; finished is set true only on
     * the failure paths of submit.
     */
    public static final class SurveyResult {
        boolean finished = false;

        String errorMessage = null;

        boolean success;

        String url;

        String title;

    }
}
