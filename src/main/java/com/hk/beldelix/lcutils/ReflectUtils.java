package com.hk.beldelix.lcutils;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class ReflectUtils {
    /**
     * extra.Build 类中 VERSION 字段的值，从 dex.jar 中读取
     */
    public static int extraVersion = 0;

    /**
     * dex.jar 文件是否存在
     */
    public static boolean isExists = true;

    private static ClassLoader dexClassLoader = null;

    private static <T> Class<T> loadClass(Context context, String localKey, String dexpath, String packageName, Class<? extends T> oriClazz) {
        Class<T> clazz = null;
        try {
            if (dexClassLoader == null && isExists) {  //先最多加载一次
                File dexInternalStoragePath = new File(dexpath, packageName); //dex.jar in app storage
                File optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);
                String dexPath = dexInternalStoragePath.getAbsolutePath();
                String optDexPath = optimizedDexOutputPath.getAbsolutePath();
                if (isExists && dexInternalStoragePath.exists()) {  //再判断一次
                    dexClassLoader = new DexClassLoader(dexPath, optDexPath, null, context.getClassLoader());
                } else {  //先去加载内部的
                    isExists = false;
                    return (Class<T>) oriClazz;
                }
            } else if (!isExists) {
                return (Class<T>) oriClazz;
            }
            clazz = loadClass(localKey, (Class<T>) oriClazz);
        } catch (Exception e) {
            clazz = (Class<T>) oriClazz;
        }
        return clazz;
    }

    private static <T> Class<T> loadClass(String key, Class<T> oriClazz) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchFieldException {
        if (extraVersion == 0) {
            Class<?> kClass = dexClassLoader.loadClass("com.hk.provider.extra." + "Build");
            if (kClass != null) {
                Object ko = kClass.newInstance();
                extraVersion = (Integer) kClass.getDeclaredField("VERSION").get(ko);
            }
        }
        Class<T> clazz = (Class<T>) dexClassLoader.loadClass(key);
        return clazz;
    }

    public static <T> T newInstance(Context context, T oO, Class<?>[] cargs, Object... objs) {
        Class<T> kO = (Class<T>) oO.getClass();
        String PNAME = "com.longlong.provider.extra.";
        String localKey = PNAME + kO.getSimpleName();
        String dexpath = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();//应用私有目录
        String packageName = "dex.jar";
        Class<T> clazz = loadClass(context, localKey, dexpath, packageName, kO);
        T o = oO;
        try {
            if (clazz != oO.getClass()) {
                Constructor<T> c = clazz.getConstructor(cargs);
                o = (T) c.newInstance(objs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
