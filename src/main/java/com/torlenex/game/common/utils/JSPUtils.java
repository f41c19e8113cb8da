/*
 * Persists typed values for the app through a singleton over two private SharedPreferences files:
 * FILE_NAME for general keys and SP_NAME_UID for a user id. init must run with a non-null Context
 * before the other methods, because only init assigns both stores and the shared editor. Every put
 * method writes through that one editor and commits at once. Arrays and string matrices are turned
 * into JSON text and kept under a single string key. The static uid methods read the Juid store
 * that init sets.
 */
package com.torlenex.game.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Set;

import org.json.JSONArray;

public class JSPUtils {

    private SharedPreferences mSharedPreferences;
    /**
     * Made once in init and reused by every put method and clearAll; each commit writes to disk
     * before it returns, so a later get sees the new value.
     */
    private SharedPreferences.Editor mEditor;
    private static final String FILE_NAME = "J_AD";
    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent first
     * calls still share one object.
     */
    private static JSPUtils instance;
    private static final int CONTEXT_MODE = Context.MODE_PRIVATE;
    /**
     * Static although init sets it, so getUid, saveUid and clearUid work only after init has run
     * on the instance.
     */
    private static SharedPreferences Juid;
    private static String SP_NAME_UID = "J_uid";

    //私有化构造方法
    private JSPUtils() {
    }

    //单例
    public static synchronized JSPUtils getInstance() {
        if (instance == null) {
            instance = new JSPUtils();
        }
        return instance;
    }

    //初始化
    public void init(Context context) {
        if (context == null) {
            return;
        }
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Juid = context.getSharedPreferences(SP_NAME_UID, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }


    /**
     * 清空
     **/
    public void clear() {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // Removes just this one key; clearAll erases the whole FILE_NAME store but never touches
        // the uid file.
        edit.remove("SAVE_ACCOUNT_KEY");
        edit.commit();
    }

    /**
     * 清空
     **/
    public void clear2() {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.remove("SAVE_USER_KEY");
        edit.commit();
    }


    /**
     * 清空全部
     **/
    public void clearAll() {
        // Before init mEditor is null and this does nothing.
        if (null != mEditor) {
            mEditor.clear();
            mEditor.commit();
        }
    }

    /**
     * String入参
     **/
    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value is stored as an empty string, so a later getString returns "" rather than
        // its default.
        if (value == null) {
            value = "";
        }
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * String出参
     **/
    public String getString(String key, String defaultValue) {
        if (mSharedPreferences == null) {
            return "";
        }
        if (key == null) {
            return "";
        }
        // Returns "" when the store is not initialized, when the key is null, or when the key is
        // missing and the default is null. For example, a missing key with default "x" gives "x",
        // and with default null gives "".
        if (mSharedPreferences.getString(key, defaultValue) == null) {
            return "";
        }
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * Int入参
     **/
    public void putInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * Int出参
     **/
    public int getInt(String key, int defaultValue) {
        // As with any SharedPreferences read, a key saved under another type throws
        // ClassCastException.
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Boolean入参
     **/
    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Boolean出参
     **/
    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Long入参
     **/
    public void putLong(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * Long出参
     **/
    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    /**
     * StringArray入参
     **/
    public void putStringArray(String key, String[] StringArray) {
        // For example, {"a", "b"} is saved as the text ["a","b"].
        JSONArray jsonArray = new JSONArray();
        for (String s : StringArray) {
            jsonArray.put(s);
        }
        mEditor.putString(key, jsonArray.toString());
        mEditor.commit();
    }

    /**
     * StringArray出参
     **/
    public String[] getStringArray(String key) {
        String[] StringArray = {};
        Arrays.fill(StringArray, "");
        try {
            // A missing key parses "[]" and yields an empty array; malformed stored text throws
            // before the new array is made, so the empty array is returned.
            JSONArray jsonArray = new JSONArray(mSharedPreferences.getString(key, "[]"));
            StringArray = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                StringArray[i] = jsonArray.getString(i);
            }
        } catch (Exception e) {

        }
        return StringArray;
    }

    /**
     * MatrixStringArray入参
     **/
    public void putStringMatrix(String key, String[][] StringArrayMultiple) {
        JSONArray jsonArray = new JSONArray();
        for (String[] s1 : StringArrayMultiple) {
            JSONArray j1 = new JSONArray();
            for (String s : s1) {
                j1.put(s);
            }
            jsonArray.put(j1);
        }
        mEditor.putString(key, jsonArray.toString());
        mEditor.commit();
    }

    /**
     * MatrixStringArray出参
     **/
    public String[][] getStringMatrix(String key) {
        String[][] StringArrayMultiple = {};

        try {
            JSONArray jsonArray = new JSONArray(mSharedPreferences.getString(key, "[]"));
            StringArrayMultiple = new String[jsonArray.length()][];
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each row is read back as its JSON text and parsed again. Rows may differ in
                // length: [["a"],["b","c"]] gives rows of length 1 and 2.
                JSONArray j1 = new JSONArray(jsonArray.getString(i));
                String[] StringArray = new String[j1.length()];

                for (int j = 0; j < j1.length(); j++) {
                    StringArray[j] = j1.getString(j);
                }

                StringArrayMultiple[i] = StringArray;
            }

        } catch (Exception e) {

        }
        return StringArrayMultiple;
    }

    /**
     * StringSet入参
     **/
    public void putStringSet(String key, Set<String> stringSet) {
        mEditor.putStringSet(key, stringSet);
        mEditor.commit();
    }

    /**
     * StringSet出参
     **/
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return mSharedPreferences.getStringSet(key, defaultValue);
    }


    /**
     * uid 存取
     **/
    public static String getUid() {
        // The value sits under the key J_uid in the file that is also named J_uid, and it is ""
        // until saveUid runs.
        return Juid.getString(SP_NAME_UID, "");
    }

    public static void saveUid(String uid) {
        SharedPreferences.Editor edit = Juid.edit();
        edit.putString(SP_NAME_UID, uid);
        edit.commit();
    }

    public static void clearUid(){
        SharedPreferences.Editor edit = Juid.edit();
        // Erases every key in the uid file, not only the uid.
        edit.clear();
        edit.commit();
    }


}
