/*
 * Collects stateless helpers: debug and main-thread checks, class lookup by name, conversions
 * between JSON, Map and Bundle, Base64 and MD5 text, and ping timing. The two ping methods parse
 * output the same way: they read the average from ping's summary line and answer 0.0 when none is
 * found. getMinDoubleNum then picks the smallest nonzero time from such results.
 */
package com.torlenex.game.common.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JUtils {

    //判断是否是debug模式
    public static Boolean isDebug(Activity context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests FLAG_DEBUGGABLE in the app's flags; any exception while reading them gives
            // false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断当前线程是否是主线程
     */
    public static Boolean isMainThread() {
        // A thread with no Looper has a null myLooper(), so it never counts as the main thread.
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    //防混淆查询类
    public static Class<?> checkClsExist(String packagePath, String ClsName) {
        try {
            // Joins the package and class names with a dot, so "a.b" and "C" load a.b.C; a missing
            // class is logged and gives null.
            return Class.forName(packagePath + "." + ClsName);
        } catch (ClassNotFoundException e) {
            JLog.e(ClsName + "适配器不存在 " + e.toString());
            return null;
        }
    }

    /**
     * Json格式数据格式转Map
     */
    public static Map<String, Object> jsonStringToMap(String jsonstring) {
        if (jsonstring == null) {
            return null;
        }
        Map<String, Object> jsonMap = new HashMap<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonstring);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // Only top-level keys are copied; nested objects and arrays stay as JSONObject and
                // JSONArray values. Malformed text gives null, not a partial map.
                value = jsonObject.get(key);
                jsonMap.put(key, value);
            }
        } catch (JSONException e) {
            return null;
        }
        return jsonMap;
    }

    /**
     * Map转Json格式数据
     */
    public static String mapToJsonstring(Map<String, Object> jsonMap) {
        if (jsonMap == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
            try {
                // putOpt skips an entry whose key or value is null. A NaN or infinite number
                // throws, and then the whole result is null.
                json.putOpt(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                return null;
            }
        }

        return json.toString();
    }

    /**
     * Map转JsonObject
     */
    public static JSONObject mapToJsonObject(Map<String, Object> jsonMap) {
        if (jsonMap == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
            try {
                // Same rules as mapToJsonstring, but the JSONObject itself is returned.
                json.putOpt(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                return null;
            }
        }
        return json;
    }

    /**
     * Map转Bundle格式数据
     */
    public static Bundle mapToBundle(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Only String, Integer, Double, Float and Long values are copied; any other type, such
            // as Boolean or a nested map, is left out without notice.
            if (entry.getValue() instanceof String) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
            if (entry.getValue() instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) entry.getValue());
            }
            if (entry.getValue() instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) entry.getValue());
            }
            if (entry.getValue() instanceof Float) {
                bundle.putFloat(entry.getKey(), (Float) entry.getValue());
            }
            if (entry.getValue() instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) entry.getValue());
            }
        }

        return bundle;
    }

    //字符串转base64
    public static String stringToBase64(String str) {
        // getBytes() uses the platform default charset, unlike stringToMD5, which fixes UTF-8.
        return Base64Util.encode(str.getBytes());
    }

    //获取当前时间戳
    public static String getTimeStame() {
        // Epoch milliseconds as decimal text.
        return String.valueOf(System.currentTimeMillis());
    }

    //字符串转MD5
    public static String stringToMD5(String str) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
        for (byte b : secretBytes) {
            // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255 and prints ff. A
            // value of 10 prints a and is padded to 0a, so 16 digest bytes give 32 lowercase hex
            // digits.
            int v = b & 0xff;
            /* 每个字节不足两位时前面补0 */
            if (v < 16) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(v));
        }
        return md5code.toString();
    }

    /**
     * 在子线程中执行命令行Ping，并通过回调返回平均时长
     *
     * @param pingNum  请求次数
     * @param Url      Host地址
     * @param callBack 结果回调
     */
    public static void getPingTimeThrad(int pingNum, String Url, final CommandThreadPingCallBack callBack) {
        // -c pingNum makes ping send that many requests and then end its output.
        String[] command = {"/system/bin/ping", "-c", String.valueOf(pingNum), String.valueOf(Url)};

        try {
            final Process process = Runtime.getRuntime().exec(command);
            InputStreamReader xInputReader = new InputStreamReader(process.getInputStream());
            final BufferedReader buf = new BufferedReader(xInputReader);
            // Output is read on a new thread, so callBack.pingTime runs on that thread, not the
            // caller's, once the output ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String line;
                    String result = "";
                    double ping = 0.0;
                    try {
                        while (true) {
                            line = buf.readLine();
                            if (line == null) {
                                break;
                            }
                            // 统计行形如 "... min/avg/max/mdev = a/b/c/d ms"
                            if (line.contains("avg")) {
                                String[] parts = line.split(" = ");
                                if (parts.length == 2) {
                                    String[] tokens = parts[1].split("/");
                                    if (tokens.length > 1) {
                                        // tokens[1] is the avg field, e.g. "rtt min/avg/max/mdev
                                        // = 10.1/12.3/15.0/1.2 ms" gives 12.3.
                                        result = tokens[1];
                                    }
                                }
                            }
                        }
                        if (!result.equals("")) {
                            ping = Double.parseDouble(result);
                        }
                    } catch (IOException e) {
                    }
                    // 0.0 here means no average line was found or reading failed; the process is
                    // destroyed only after the callback returns.
                    callBack.pingTime(ping);
                    process.destroy();
                }
            }).start();
        } catch (IOException e) {
            // The ping could not start: the caller still gets its 0.0 answer.
            callBack.pingTime(0.0);
        }
    }

    //回调接口
    public interface  CommandThreadPingCallBack {
        /**
         * time is the average round trip in ms taken from ping's summary, or 0.0.
         */
        abstract void pingTime(double time);
    }

    /**
     * 命令行Ping的返回
     *
     * @param pingNum 请求次数
     * @param Url     Host地址
     * @return Double Ping的平均时长
     */
    public static Double getPingTime(int pingNum, String Url) {
        String line = "";
        Double ping = 0.0;
        Process process = null;
        String[] command = {"/system/bin/ping", "-c", String.valueOf(pingNum), String.valueOf(Url)};

        try {
            // Blocks the calling thread until ping's output ends, which takes about pingNum
            // requests.
            process = Runtime.getRuntime().exec(command);
            InputStreamReader xInputReader = new InputStreamReader(process.getInputStream());
            BufferedReader buf = new BufferedReader(xInputReader);

            String result = "";
            while (true) {
                line = buf.readLine();
                if ( line == null){
                    break;
                }

                // The last line containing avg wins, and only the second slash-separated field
                // after " = " is kept.
                if (line.contains("avg")) {
                    String[] parts = line.split(" = ");
                    if (parts.length == 2) {
                        String[] tokens = parts[1].split("/");
                        if (tokens.length > 1) {
                            result = tokens[1];
                        }
                    }
                }
            }
            // If an avg line is not in the expected form, result stays empty and 0.0 is returned.
            if (!result.equals(""))
                ping = Double.parseDouble(result);
        } catch (IOException e) {
        }
        // process stays null when exec throws, hence the check.
        if (process != null) {
            process.destroy();
        }

        return ping;
    }

    //返回Double类型的连接延时的最小值
    public static Double getMinDoubleNum (ArrayList<Double> pingTimeArray) {
        // An empty list returns 9999.0. A 0.0 entry, which the ping helpers return on failure, is
        // passed over, so a list of failures alone also returns 9999.0.
        Double minDouble = 9999.0;
        // For example, [0.0, 35.2, 12.3] skips 0.0 and returns 12.3.
        for(Double v : pingTimeArray) {
            if (v == 0) {
                continue;
            } else if (minDouble > v) {
                minDouble = v;
            }
        }

        return minDouble;
    }




}
