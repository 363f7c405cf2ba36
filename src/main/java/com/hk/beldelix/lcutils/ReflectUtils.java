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

    private static <T> Class<T> loadClass(Context context, String localKey, String dexDir, String archiveName, Class<? extends T> oriClazz) {
        Class<T> clazz = null;
        try {
            if (dexClassLoader == null && isExists) {  //先最多加载一次
                File dexInternalStoragePath = new File(dexDir, archiveName); //dex.jar in app storage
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
            Class<?> buildClass = dexClassLoader.loadClass("com.hk.provider.extra." + "Build");
            if (buildClass != null) {
                Object build = buildClass.newInstance();
                extraVersion = (Integer) buildClass.getDeclaredField("VERSION").get(build);
            }
        }
        return (Class<T>) dexClassLoader.loadClass(key);
    }

    public static <T> T newInstance(Context context, T original, Class<?>[] argTypes, Object... args) {
        Class<T> originalClass = (Class<T>) original.getClass();
        String providerPackage = "com.longlong.provider.extra.";
        String localKey = providerPackage + originalClass.getSimpleName();
        String dexDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();//应用私有目录
        String archiveName = "dex.jar";
        Class<T> clazz = loadClass(context, localKey, dexDir, archiveName, originalClass);
        T o = original;
        try {
            if (clazz != original.getClass()) {
                Constructor<T> c = clazz.getConstructor(argTypes);
                o = (T) c.newInstance(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
