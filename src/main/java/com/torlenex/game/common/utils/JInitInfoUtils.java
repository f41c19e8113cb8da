/*
 * Collects device, app and locale details for the SDK: build fields, time zone, package metadata,
 * screen size, CPU count and top frequency, total memory and a persistent device id. Init stores a
 * context in a static field. getJDid, getLanguage, getScreenResolution and getTotalMemory read
 * that field, so Init must run before them. The device id is cached through JLocalCacheManager in
 * the IdfaS preferences, so it stays the same across launches once written. Most failures are
 * caught and turned into "", null or -1 rather than thrown.
 */
package com.torlenex.game.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 系统信息工具类
 */
public class JInitInfoUtils {

    /**
     * Sentinel returned by the CPU methods when a value cannot be read.
     */
    public static  final  int  DEVICEINFO_UNKNOWN =  -1;
    private static Context appContext;
    private static String JgameVersion;

    /**
     * Starts as an empty string, so getAdvertId returns "" until setAdvertId is called.
     */
    public static  String advertId="";//广告id

    public  static  void setAdvertId(String advertId){
        JInitInfoUtils.advertId=advertId;
    }

    public  static  String getAdvertId(){
        return   JInitInfoUtils.advertId;
    }

    public  static  void setJgameVersion(String JgameVersion){
        JInitInfoUtils.JgameVersion=JgameVersion;
    }

    public  static  void  Init(Context context)
    {
        appContext=context;
    }

    public static String getGameVersion(){
        return  JgameVersion;
    }

    /**
     * Returns the time zone ID, for example "America/Toronto", not a country code.
     */
    public static String getCountry() {
        return  getTime();
    }

    /**
     * Gives the three-letter ISO country code of the default locale, for example "USA" for en_US.
     * A locale with no country gives "".
     */
    public static String getISOCountry() {
        Locale locale = Locale.getDefault();
        return locale.getISO3Country();
    }
    public static String getDName() {
        return  Build.DEVICE;
    }

    public static String getModelName() {
        return  Build.MODEL;
    }

    /**
     * Reads the locale tag through the context stored by Init, so Init must have run. The argument
     * passed here is not used.
     */
    public static String getLanguage(Context mContext) {
        return  JLocalLanguageClass.getLanTypeReturnStr(appContext);
    }

    //获取时区信息
    public static String getTimezone() {
        // Example result: "(America/Toronto).(EST)". Passing false to getDisplayName picks the
        // standard-time short name, even during daylight saving.
        TimeZone tz = TimeZone.getDefault();
        return "(" + tz.getID() + ")" + "."
                + "(" + tz.getDisplayName(false, TimeZone.SHORT) + ")";
    }

    /**
     * 获取时区信息
     */
    public static String getTime() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }


    /**
     * 获取操作系统版本
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns "" if the package lookup fails, whereas getBundleId and getAppName return null on
     * failure.
     */
    public static String getAppVersion(Context mContext){
        String versionName = "";
        try {
            String pkName=mContext.getPackageName();
            versionName=mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getBundleId(Context mContext)
    {
        String pkName = null;
        try {
            pkName=mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkName;
    }

    public static String getAppName(Context mContext){
        String AppName = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo=packageManager.getPackageInfo(mContext.getPackageName(),0);
            AppName = String.valueOf(packageManager.getApplicationLabel(packInfo.applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return AppName;
    }

    /** 获取设备标识，首次取 androidid 并缓存
     */
    public static String getJDid() {
        // The cache returns "" for a missing key, so an empty result means no id has been stored
        // yet. The literal "Jdid" matches JLocalCacheManager.Key_Jdid.
        String jdid=JLocalCacheManager.getValueWithCacheNameKeyCacheType(appContext, JLocalCacheManager.CacheName.IdfaS,"Jdid", JLocalCacheManager.CacheType.SP);
        if(jdid.equals(""))
        {
            // If getAndroidId falls back to its random id, that value is stored here as Jdid, so
            // the same random id is reused on later calls.
            jdid=getAndroidId(appContext);
            // The cache manager stores a null id as "", so in that case the lookup repeats on the
            // next call.
            JLocalCacheManager.setValueForKeyWithCacheType(appContext, JLocalCacheManager.CacheName.IdfaS,"Jdid",jdid, JLocalCacheManager.CacheType.SP);
        }
        return  jdid;
    }

    /** 获取设备ID
     * @param context
     */
    public static String getAndroidId (Context context) {

        try {
            // The android id is cached separately under "androidid", matching Key_androidid, so
            // later calls skip the settings lookup.
            String androidid=JLocalCacheManager.getValueWithCacheNameKeyCacheType(context,JLocalCacheManager. CacheName.IdfaS,"androidid", JLocalCacheManager.CacheType.SP);
            if(androidid.equals(""))
            {
                androidid= Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                JLocalCacheManager.setValueForKeyWithCacheType(context, JLocalCacheManager.CacheName.IdfaS,"androidid", androidid, JLocalCacheManager.CacheType.SP);
            }
            return  androidid;
        }
        catch (Exception e)
        {
            // The fallback is "noandroidid" plus a number from 0 to 9998, for example
            // "noandroidid4821". It is not written to the cache here; only getJDid stores it.
            Random rand = new Random();
            int randNum = rand.nextInt(9999);
            return  "noandroidid"+randNum;
        }
    }



    /**
     * 获得系统当前上下文环境
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * 获得可用CPU核心数量
     */
    public static int getCPU() {
        // On API 10 and older, one core is reported without reading sysfs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            //捕获异常
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = DEVICEINFO_UNKNOWN;
        } catch (NullPointerException e) {
            // listFiles returns null when the directory cannot be listed. Taking length of that
            // null throws NullPointerException, which lands here and gives -1.
            cores = DEVICEINFO_UNKNOWN;
        }
        return cores;
    }


    /**
     * 过滤出 cpu 加数字命名的目录
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by digits only
            String path = pathname.getName();
            // Example: cpu0 and cpu7 pass, while cpufreq and cpuidle fail at their fourth
            // character. A bare "cpu" also passes, because the digit loop runs zero times.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Reads each core's cpuinfo_max_freq, in kHz, and keeps the highest. getCPU is re-evaluated on
     * every loop pass. If it returns -1, the loop never runs and -1 is returned.
     */
    public static int getCPUMaxFreqKHz() {
        int maxFreq = DEVICEINFO_UNKNOWN;
        int freq = DEVICEINFO_UNKNOWN;
        try {
            for (int i = 0; i < getCPU(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        // Example: a file holding "1804800\n" stops at the newline and gives
                        // 1804800. A file that does not start with a digit gives "", whose parse
                        // failure is ignored, so that core is skipped.
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9'
                                && endIndex < buffer.length) endIndex++;
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > freq) freq = freqBound;
                    } catch (NumberFormatException e) {
                    } finally {
                        stream.close();
                    }
                }
            }
            // 读取全部成功后才返回结果
            maxFreq = freq;
        } catch (IOException e) {

        }
        // An IOException on any core discards the values already read and returns -1.
        return maxFreq;
    }



    /**
     *获取屏幕的分辨率
     */
    public static String getScreenResolution()
    {
        String resolution="";
        try {
            WindowManager windowManager = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Example result: "1080x2340". Any failure, including Init not having been called,
            // returns "".
            resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        }catch (Exception ex){}
        return resolution;
    }

    /**
     * 获取系统总内存
     */
    public static String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine="";
        String totalMemory="";
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            // The first meminfo line looks like "MemTotal:  3844356 kB". After splitting on
            // whitespace, index 1 holds the kilobyte count.
            String[] arrayOfString = firstLine.split("\\s+");
            // 单位是KB，乘以1024转换为Byte
            Long totalBytes = new Long( Integer.valueOf(arrayOfString[1]).intValue() * 1024L);
            localBufferedReader.close();
            // formatFileSize turns the byte count into a short, human-readable size string using
            // the stored context. An IOException leaves the result as "".
            totalMemory=Formatter.formatFileSize(appContext, totalBytes);
        }catch (IOException e) {

        }
        return totalMemory;
    }

    /**
     * 获取SDK版本
     *
     * */
    public static  String getSdkVersion()
    {
        // Returns a fixed string, not tied to the app version reported by getAppVersion.
        return "zjhcg_v2.0.0";
    }

}
