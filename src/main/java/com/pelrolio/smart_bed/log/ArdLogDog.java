/*
 * Writes tagged text to Android's log by reflection, so the class still loads where
 * android.util.Log is missing, and then every call does nothing. A null tag is replaced by the
 * caller's simple class name.
 */
package com.pelrolio.smart_bed.log;

import java.lang.reflect.Method;

public class ArdLogDog {

    public static final Class logClass;

    //static final 字段只能赋值一次，故先用局部变量接收
    static {
        Class c=null;
        try {
            c=Class.forName("android.util.Log");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        logClass=c;
    }

    public static void logDebug(String classTag, String data) {
        log(LogLevelEnum.D, classTag, data);
    }

    public static void log(LogLevelEnum level, String classTag, String data) {
        if (data != null && logClass != null) {
            //获取调用的 类的 名称
            String className = classTag;
            if (className == null) {
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                // Reads the frame a fixed depth up the stack, so a change to the chain of calls
                // leading into log changes which class is named; the split then keeps the last
                // part, e.g. "a.b.Foo" becomes "Foo".
                className = stackTrace[4].getClassName();
                String[] arr = className.split("\\.");
                if (arr.length != 0) className = arr[arr.length - 1];
            }
            String message = "[" + className + "]:" + data;
            try {
                // Finds the static Log method named by the level, e.g. "d" for D, taking a tag and
                // a message; every message goes out under the fixed tag ArdLogDog.
                Method logMethod = logClass.getDeclaredMethod(level.getLevelStr(), String.class, String.class);
                logMethod.setAccessible(true);
                //反射调用 Log 对应级别的方法
                logMethod.invoke(logClass, "ArdLogDog", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
