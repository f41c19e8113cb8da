/*
 * Stores and reads string values keyed by a CacheName group. Only the SP type is written: each
 * group maps to its own private SharedPreferences file. Both static entry points build a new
 * instance and delegate to its instance method. Reads also support ManifestXML, which takes the
 * value from the app's manifest meta-data. File and FileSD are ignored on write and return "" on
 * read.
 */
package com.torlenex.game.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class JLocalCacheManager {
    /**
     * Shared by all instances and reassigned on every SP call, so it only holds the file used
     * last.
     */
    private static SharedPreferences cache;

    public enum CacheType {
        SP, ManifestXML, File, FileSD
    }

    public enum CacheName {
        IdfaS, GPayOrders, LanType, AdJustAtt, Urls
    }

    /**
     * Key
     */
    public static final String Key_language_type = "language_type";                    //语言
    public static final String Key_idfa = "idfa";                        //设备标识
    public static final String Key_androidid = "androidid";                //设备标识
    public static final String Key_Jdid = "Jdid";                //设备标识
    public static final String Key_creative="creative";                  // 广告参数
    public static final String Key_network="network";                    // 广告参数
    public static final String Key_campaign="campaign";                  // 广告参数
    public static final String Key_adgroup="adgroup";                   // 广告参数
    public static final String Key_adid="adid";                 // 广告参数
    public static final String Key_pa="pa";
    public static final String Key_ux="ux";
    public static final String Key_clickLabel="clickLabel";

    public static final String Key_trackerName="trackerName";                  // 广告参数
    public static final String Key_trackerToken="trackerToken";      // 广告参数
    /**
     *
     * 先统一使用string 接口
     *
     */

    public static void setValueForKeyWithCacheType( Context mContext, CacheName cachename, String key, String value, CacheType cachetype) {
        new JLocalCacheManager().setValueForKeyWithCacheType2(mContext,cachename,key,value,cachetype);

    }

    /**
     * A null cache name, a null key or an empty key ends the call without writing. A null value is
     * stored as "".
     */
    public   void setValueForKeyWithCacheType2( Context mContext, CacheName cachename, String key, String value, CacheType cachetype) {

        if (cachetype == CacheType.SP) {
            if((cachename==null)|(key==null)){
                return;
            }
            if(key.equals("")){
                return;
            }

            if (value==null)
            {
                value="";
            }
            String sp_name ="default";
            // Group-to-file mapping: IdfaS to "idfas", GPayOrders to "gpayorders", LanType to
            // "lantype", AdJustAtt to "AdJustAtt". Urls has no case and uses "default". The same
            // mapping is repeated in the getter, and both must stay in step, or a value written to
            // one file would be read from another.
            switch (cachename) {
                case IdfaS:
                    sp_name ="idfas";
                    break;
                case GPayOrders:
                    sp_name ="gpayorders";
                    break;
                case LanType:
                    sp_name ="lantype";
                    break;
                case AdJustAtt:
                    sp_name ="AdJustAtt";
                default:
                    break;
            }
            cache = mContext.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = cache.edit();
            editor.putString(key, value);//存
            // apply updates the in-memory map at once and writes to disk in the background, so a
            // read straight after sees the new value.
            editor.apply(); //最后需要提交
        }
    }


    public static String getValueWithCacheNameKeyCacheType(Context mContext, CacheName cachename, String key, CacheType cachetype) {
        return new JLocalCacheManager().getValueWithCacheNameKeyCacheType2(mContext,cachename,key,cachetype);
    }


    /**
     * A null or empty key returns "" for every cache type, before the type is even checked.
     */
    public  String getValueWithCacheNameKeyCacheType2(Context mContext, CacheName cachename, String key, CacheType cachetype) {
        String sp_ReadString = "";
        if(key==null){return  "";}
        if(key.equals("")){return "";}
        if (cachetype == CacheType.SP) {
            if (cachename == null) {
                return "";
            }
            String sp_name ="default";
            switch (cachename) {
                case IdfaS:
                    sp_name ="idfas";
                    break;
                case GPayOrders:
                    sp_name ="gpayorders";
                    break;
                case LanType:
                    sp_name ="lantype";
                    break;
                case AdJustAtt:
                    sp_name ="AdJustAtt";
                default:
                    break;
            }
            cache = mContext.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
            // A missing key gives "" rather than null. Callers such as getJDid test for that empty
            // string.
            sp_ReadString = cache.getString(key, "");   //没有时返回空串
        }

        if (cachetype == CacheType.ManifestXML) {
            try {
                ApplicationInfo appInfo = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
                // Bundle.getString returns null when the key is absent from the meta-data, so this
                // path can return null, unlike the SP path.
                sp_ReadString = appInfo.metaData.getString(key);
            } catch (PackageManager.NameNotFoundException e) {
                sp_ReadString = "";
            }
        }

        return sp_ReadString;


    }





}
