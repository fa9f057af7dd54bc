/*
 * Stores and reads single values in the private preferences file "share_data", choosing the typed
 * setter or getter from the runtime type of the value. put writes through the nested applier,
 * which uses apply() when reflection finds it and otherwise a blocking commit(). get picks the
 * getter from the type of the default, so the caller's default decides how a stored key is read.
 */
package com.talrelor;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class SharedPrefs {
    /**
     * Types other than String, Integer, Boolean, Float and Long are stored as their toString()
     * text, so a Double 1.5 is saved as the string "1.5".
     */
    public static void put(Context context, String key, Object data) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            editor.putString(key, data.toString());
        }
        EditorApplier.applyEditor(editor);
    }

    /**
     * Returns null when defaultObject is null or not one of the five handled types, even if the
     * key is stored.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String)defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean)defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float)defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long)defaultObject);
        } else {
            return null;
        }
    }

    private static class EditorApplier {
        /**
         * Resolved once, when the nested class is first used, and null if Editor has no public
         * apply().
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // 不存在则返回 null
            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                // 忽略异常，走备用逻辑
            }
            // Reached when apply() was not found or invoking it threw. commit() writes
            // synchronously.
            editor.commit();
        }
    }

}
