package com.hk.beldelix.lcutils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.hk.torranor.ConfigData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreferencesUtil {

    private SharedPreferences sp;
    private SharedPreferences.Editor spe;

    @SuppressLint("CommitPrefEdits")
    private PreferencesUtil(Context context, String configxml) {
        this.sp = context.getApplicationContext().getSharedPreferences(configxml, Context.MODE_PRIVATE);
        this.spe = sp.edit();
    }


    private static Map<String, PreferencesUtil> mInstances = new HashMap<String, PreferencesUtil>();

    private static PreferencesUtil mInstance;


    public static void init(Context context) {
        mInstance = new PreferencesUtil(context, ConfigData.SHAREDPREFERENCES_NAME);
        mInstances.put(ConfigData.SHAREDPREFERENCES_NAME, mInstance);
    }

    public static PreferencesUtil getInstance() {
        return mInstance;
    }

    public static PreferencesUtil getInstance(Context context, String configxml) {
        PreferencesUtil spu = mInstances.get(configxml);
        if (spu == null) {
            spu = new PreferencesUtil(context, configxml);
            mInstances.put(configxml, spu);
        }
        return spu;
    }

    /**
     * 清空SharedPreferences
     */
    public void clearSp() {
        spe.clear();
        spe.commit();
    }

    /**
     * The Editor put value
     *
     * @param key   Obtaining the value corresponding to the key
     * @param value to put value
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void put(String key, Object value) {
        if (value != null) {
            if (value instanceof Boolean) {
                spe.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                spe.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                spe.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                spe.putLong(key, (Long) value);
            } else if (value instanceof String) {
                spe.putString(key, (String) value);
            } else if (value instanceof Set<?>) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    spe.putStringSet(key, (Set<String>) value);
                }
            } else {
                return;
            }
            spe.commit();
        }
    }

    /**
     * By using the SharedPreferences get get value
     *
     * @param key      Obtaining the value corresponding to the key
     * @param defValue Default
     * @return Value data type
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public <T> T get(String key, T defValue) {
        T value;
        if (defValue instanceof Boolean) {
            value = (T) (Boolean) sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            value = (T) (Float) sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Integer) {
            value = (T) (Integer) sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = (T) (Long) sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof String) {
            value = (T) sp.getString(key, (String) defValue);
        } else if (defValue instanceof Set<?>) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                value = (T) sp.getStringSet(key, (Set<String>) defValue);

            } else {

                return null;

            }
        } else {

            return null;

        }
        return value;
    }
}
