/*
 * Shows message as a short toast; Toast needs a Looper thread, usually the main one.
 */
package com.renrofen.libs.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
