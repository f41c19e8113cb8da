/*
 * Wraps one named SharedPreferences file chosen by init, which returns this so calls can be
 * chained. set and remove write with apply, and reads return the text "null" when nothing is
 * stored.
 */
package com.torlenex.game.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;


public class JSharedPreferencesUtil {
    // 数据文件
    String TAG = "JSharedPreferencesUtil";
    private String file_name2 = "";
    private Context context2 = null;
    private SharedPreferences sp = null;

    // SharedPreferences配置
    public enum JSPMode{
        un() {
            @Override
            public String toString() {
                return "un";
            }
        },
        Private() {
            @Override
            public String toString() {
                return "Private";
            }
        },
        Public() {
            @Override
            public String toString() {
                return "Public";
            }
        }
    }

    /**
     * 初始化数据文件
     **/
    public JSharedPreferencesUtil init(Context context, String file_name, JSPMode mode){
        file_name2 = file_name;
        context2 = context;
        // un matches neither branch, so sp keeps its earlier value, which is null on a new object;
        // set, get and getAll then log and return early.
        if (mode.equals(JSPMode.Private)){
            sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        }

        // Other apps may not read the file in either mode (world-readable files are refused).
        if (mode.equals(JSPMode.Public)){
            sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        }
        return this;
    }

    /**
     * 保存键值对
     **/
    public void set(String key, String values){
        if (sp == null){
            JLog.e(TAG, "");
            return;
        }

        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, values);
        // apply updates memory at once and writes to disk in the background, unlike the commit
        // used by the other stores.
        edit.apply();
    }

    /**
     * 移除键值对
     **/
    public void remove(String key){
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * 获取键值对
     **/
    public String get(String key){
        if (sp == null){
            JLog.e(TAG, "请先调用init方法");
            // The four-letter text "null", not a null reference, marks an uninitialized file here
            // and a missing key below.
            return "null";
        }
        return sp.getString(key, "null");
    }

    /**
     * 获取全部键值对
     **/
    public Map<String, ?> getAll(){
        if (sp == null){
            JLog.e(TAG, "请先调用init方法");
            // A real null is returned here, unlike get.
            return null;
        }
        return sp.getAll();
    }

}
