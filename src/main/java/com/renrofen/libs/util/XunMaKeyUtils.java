/*
 * For the xunma flavor, rewrites an Escape key event into a Back event in place, so later handlers
 * see Back.
 */
package com.renrofen.libs.util;

import android.view.KeyEvent;

import com.renrofen.libs.Libs;

import java.lang.reflect.Field;

/**
 * 遥控器按键处理
 */
public class XunMaKeyUtils {
    public static void key(KeyEvent event) {
        if (Libs.get().getFlavor().equals("xunma")) {
            // 将 ESCAPE 键(111) 改为 BACK 键(4)
            if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                Field field;
                // KeyEvent offers no setter for its key code, so the field is written by
                // reflection. On failure the trace is printed and the event stays unchanged.
                try {
                    field = event.getClass().getDeclaredField("mKeyCode");
                    field.setAccessible(true);
                    field.set(event, KeyEvent.KEYCODE_BACK);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
