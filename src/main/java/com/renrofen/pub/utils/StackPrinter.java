/*
 * Logs the main looper thread's current stack at error level under the given tag, one frame per
 * line, and prints any exception raised while capturing it.
 */
package com.renrofen.pub.utils;

import android.os.Looper;
import android.util.Log;

public class StackPrinter {

    public static void printStack(String TAG){
        try {
            StringBuilder builder = new StringBuilder();
            for (StackTraceElement stackTraceElement : Looper.getMainLooper().getThread().getStackTrace()){
                builder.append(stackTraceElement.toString()+"\n");

            }
            Log.e(TAG,"\n"+builder.toString());
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
}
